// Stand-in for Iris's net.irisshaders.iris.Iris: only what control_engineering calls, written from its calls.
package net.irisshaders.iris;

public class Iris {
}
