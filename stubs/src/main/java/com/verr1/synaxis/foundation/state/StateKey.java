// Stand-in for Synaxis's com.verr1.synaxis.foundation.state.StateKey: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.state;

public class StateKey<T> {
}
