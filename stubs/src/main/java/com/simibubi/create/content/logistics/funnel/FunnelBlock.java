// Stand-in for Create's com.simibubi.create.content.logistics.funnel.FunnelBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.logistics.funnel;

public class FunnelBlock {
}
