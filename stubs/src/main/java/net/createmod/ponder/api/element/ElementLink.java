// Stand-in for Ponder's net.createmod.ponder.api.element.ElementLink: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.element;

public class ElementLink<T> {
}
