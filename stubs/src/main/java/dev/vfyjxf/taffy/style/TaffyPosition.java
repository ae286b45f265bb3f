// Stand-in for Taffy's dev.vfyjxf.taffy.style.TaffyPosition: only what control_engineering calls, written from its calls.
package dev.vfyjxf.taffy.style;

public enum TaffyPosition {
    RELATIVE,
    ABSOLUTE
}
