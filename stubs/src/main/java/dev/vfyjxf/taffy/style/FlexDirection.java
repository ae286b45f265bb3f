// Stand-in for Taffy's dev.vfyjxf.taffy.style.FlexDirection: only what control_engineering calls, written from its calls.
package dev.vfyjxf.taffy.style;

public enum FlexDirection {
    ROW,
    COLUMN
}
