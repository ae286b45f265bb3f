// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.common;

public class NeoForge {
}
