// Stand-in for NeoForge's net.neoforged.neoforge.client...RenderTypeGroup: only what control_engineering calls, written from its calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

public record RenderTypeGroup(RenderType block, RenderType entity) {
    public static final RenderTypeGroup EMPTY = new RenderTypeGroup(null, null);
}
