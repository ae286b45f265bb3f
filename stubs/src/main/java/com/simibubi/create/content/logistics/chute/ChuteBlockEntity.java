// Stand-in for Create's com.simibubi.create.content.logistics.chute.ChuteBlockEntity: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.logistics.chute;

public class ChuteBlockEntity {
}
