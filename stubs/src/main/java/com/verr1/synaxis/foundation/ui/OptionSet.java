// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.OptionSet: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui;

public class OptionSet<T> {
}
