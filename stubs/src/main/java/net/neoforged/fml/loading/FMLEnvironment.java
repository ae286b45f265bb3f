// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: only what control_engineering calls, written from its calls.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
