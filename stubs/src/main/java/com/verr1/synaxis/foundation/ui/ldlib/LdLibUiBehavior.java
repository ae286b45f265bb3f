// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.ldlib.LdLibUiBehavior: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui.ldlib;

@FunctionalInterface
public interface LdLibUiBehavior {
    void attach(LdLibUiContext context);
}
