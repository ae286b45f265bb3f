// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceProvider: only what control_engineering calls, written from its calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    /** Opens the resource; throws FileNotFoundException when there is none. */
    InputStream open(ResourceLocation location) throws IOException;
}
