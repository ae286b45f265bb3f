// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: only what control_engineering calls, written from its calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // Host may switch this before the mod is constructed.
    public static Dist dist = Dist.CLIENT;
}
