// Stand-in for Iris's net.irisshaders.iris.api.v0.IrisApi: only what control_engineering calls, written from its calls.
package net.irisshaders.iris.api.v0;

public class IrisApi {
}
