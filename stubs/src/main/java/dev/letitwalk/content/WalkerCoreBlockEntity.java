// Stand-in for Let It Walk's dev.letitwalk.content.WalkerCoreBlockEntity: only what control_engineering calls, written from its calls.
package dev.letitwalk.content;

public class WalkerCoreBlockEntity {
}
