// Stand-in for Synaxis's com.verr1.synaxis.foundation.config.SynaxisServerConfig: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.config;

public class SynaxisServerConfig {
}
