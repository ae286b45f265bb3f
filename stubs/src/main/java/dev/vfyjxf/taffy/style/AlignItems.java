// Stand-in for Taffy's dev.vfyjxf.taffy.style.AlignItems: only what control_engineering calls, written from its calls.
package dev.vfyjxf.taffy.style;

public enum AlignItems {
    START,
    END,
    CENTER,
    STRETCH
}
