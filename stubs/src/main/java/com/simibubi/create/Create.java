// Stand-in for Create's com.simibubi.create.Create: only what control_engineering calls, written from its calls.
package com.simibubi.create;

public class Create {
}
