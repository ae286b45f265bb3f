// Stand-in for Create's com.simibubi.create.infrastructure.config.AllConfigs: only what control_engineering calls, written from its calls.
package com.simibubi.create.infrastructure.config;

public class AllConfigs {
}
