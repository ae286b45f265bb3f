// Stand-in for Synaxis's com.verr1.synaxis.foundation.network.SynaxisPackets: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.network;

public class SynaxisPackets {
}
