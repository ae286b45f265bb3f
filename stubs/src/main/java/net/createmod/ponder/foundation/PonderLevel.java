// Stand-in for Ponder's net.createmod.ponder.foundation.PonderLevel: only what control_engineering calls, written from its calls.
package net.createmod.ponder.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The block states a scene has placed, plus its bounds. */
public class PonderLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private BoundingBox bounds;

    /** Places a structure file's blocks, read through the client's resources: each entry's palette state at its pos. */
    public void loadSchematic(ResourceLocation location) throws IOException {
        try (InputStream stream = Minecraft.getInstance().getResourceManager().open(location)) {
            CompoundTag root = NbtIo.readCompressed(stream, NbtAccounter.unlimitedHeap());
            ListTag palette = root.getList("palette", Tag.TAG_COMPOUND);
            for (Tag tag : root.getList("blocks", Tag.TAG_COMPOUND)) {
                CompoundTag block = (CompoundTag) tag;
                ListTag pos = block.getList("pos", Tag.TAG_INT);
                setBlockState(new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2)), NbtUtils.readBlockState(
                        RegistryAccess.BUILT_IN.lookupOrThrow(Registries.BLOCK), palette.getCompound(block.getInt("state"))));
            }
        }
    }

    public void setBounds(BoundingBox bounds) {
        this.bounds = bounds;
    }

    public BoundingBox getBounds() {
        return bounds;
    }

    public BlockState getBlockState(BlockPos pos) {
        // An unset position gives null in this stub, unlike a Minecraft level, which answers air
        // there.
        return blocks.get(pos);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
    }
}
