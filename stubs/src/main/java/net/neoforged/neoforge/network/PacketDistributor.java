// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
