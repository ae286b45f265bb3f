// Stand-in for NeoForge's net.neoforged.api.distmarker.OnlyIn: only what control_engineering calls, written from its calls.
package net.neoforged.api.distmarker;

public @interface OnlyIn {
}
