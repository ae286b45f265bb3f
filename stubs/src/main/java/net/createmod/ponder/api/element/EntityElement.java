// Stand-in for Ponder's net.createmod.ponder.api.element.EntityElement: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.element;

public class EntityElement {
}
