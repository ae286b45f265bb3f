// Stand-in for Create's com.simibubi.create.AllPartialModels: only what control_engineering calls, written from its calls.
package com.simibubi.create;

public class AllPartialModels {
}
