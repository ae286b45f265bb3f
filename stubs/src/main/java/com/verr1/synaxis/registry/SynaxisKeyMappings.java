// Stand-in for Synaxis's com.verr1.synaxis.registry.SynaxisKeyMappings: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.registry;

public class SynaxisKeyMappings {
}
