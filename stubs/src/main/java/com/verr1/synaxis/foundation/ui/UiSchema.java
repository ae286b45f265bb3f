// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.UiSchema: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui;

public class UiSchema {
    public static class Builder {
    }
}
