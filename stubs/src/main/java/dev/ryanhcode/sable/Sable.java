// Stand-in for Sable's dev.ryanhcode.sable.Sable: only what control_engineering calls, written from its calls.
package dev.ryanhcode.sable;

public class Sable {
}
