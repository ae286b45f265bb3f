// Stand-in for Create's com.simibubi.create.content.logistics.chute.ChuteBlock: only what control_engineering calls, written from its calls.
package com.simibubi.create.content.logistics.chute;

public class ChuteBlock {
    public static class Shape {
    }
}
