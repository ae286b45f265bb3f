// Stand-in for Synaxis's com.verr1.synaxis.foundation.lua.SynaxisLuaScriptLoader: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.lua;

public class SynaxisLuaScriptLoader {
}
