// Stand-in for Synaxis's com.verr1.synaxis.foundation.input.ClientControlChairManager: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.input;

public class ClientControlChairManager {
}
