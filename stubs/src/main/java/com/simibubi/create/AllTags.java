// Stand-in for Create's com.simibubi.create.AllTags: only what control_engineering calls, written from its calls.
package com.simibubi.create;

public class AllTags {
    public static class AllBlockTags {
    }
}
