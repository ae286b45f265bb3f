// Stand-in for Let It Walk's dev.letitwalk.walker.WalkerFlight: only what control_engineering calls, written from its calls.
package dev.letitwalk.walker;

public class WalkerFlight {
}
