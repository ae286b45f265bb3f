// Stand-in for Ponder's net.createmod.ponder.api.scene.SceneBuilder: only what control_engineering calls, written from its calls.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.element.ParrotPose;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Records a scene's instructions into its PonderScene; block placements act on the scene's PonderLevel. */
public class SceneBuilder {
    protected final PonderScene scene;
    private final WorldInstructions world;
    private final OverlayInstructions overlay;
    private final SpecialInstructions special;
    private final EffectInstructions effects;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
        this.world = new WorldInstructions(scene);
        this.overlay = new OverlayInstructions(scene);
        this.special = new SpecialInstructions(scene);
        this.effects = new EffectInstructions(scene);
    }

    public PonderScene getScene() {
        return scene;
    }

    public WorldInstructions world() {
        return world;
    }

    public OverlayInstructions overlay() {
        return overlay;
    }

    public SpecialInstructions special() {
        return special;
    }

    public EffectInstructions effects() {
        return effects;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    /**
     * Ignored here; Ponder sizes and offsets the scene's base plate from these values.
     */
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
    }

    /**
     * No-op; Ponder fades the base plate in.
     */
    public void showBasePlate() {
    }

    public void idle(int ticks) {
        scene.addIdle(ticks);
    }

    public void addKeyframe() {
        scene.addKeyframe();
    }

    public void markAsFinished() {
        scene.markAsFinished();
    }

    public void addInstruction(Consumer<PonderScene> callback) {
        scene.addInstruction(callback);
    }

    public void addInstruction(TickingInstruction instruction) {
        scene.addInstruction(instruction);
    }

    public static class WorldInstructions {
        protected final PonderScene scene;

        public WorldInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public HolderLookup.Provider getHolderLookupProvider() {
            return RegistryAccess.BUILT_IN;
        }

        /**
         * Does nothing here, so the section stays hidden; Ponder fades the selected blocks into
         * view from the given direction.
         */
        public void showSection(Selection selection, Direction fadeInDirection) {
        }

        public void hideSection(Selection selection, Direction fadeOutDirection) {
        }

        /**
         * spawnParticles is ignored; Ponder can show block-break particles on replacement.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            BlockPos target = pos.immutable();
            scene.addInstruction((Consumer<PonderScene>) s -> s.getWorld().setBlockState(target, state));
        }

        public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            scene.addInstruction((Consumer<PonderScene>) s -> selection.positions()
                    .forEach(pos -> s.getWorld().setBlockState(pos, state)));
        }

        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean spawnParticles) {
            BlockPos target = pos.immutable();
            scene.addInstruction((Consumer<PonderScene>) s -> {
                BlockState current = s.getWorld().getBlockState(target);
                if (current != null) {
                    s.getWorld().setBlockState(target, stateFunc.apply(current));
                }
            });
        }

        /**
         * No-op; Ponder runs the callback on the block entity at pos when it has the given type.
         */
        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> beType, Consumer<T> entityCallBack) {
        }

        public void modifyBlockEntityNBT(Selection selection, Class<? extends BlockEntity> beType,
                                         Consumer<CompoundTag> consumer) {
            modifyBlockEntityNBT(selection, beType, consumer, false);
        }

        /**
         * No-op; Ponder rewrites each selected block entity's NBT through the consumer and reloads
         * it.
         */
        public void modifyBlockEntityNBT(Selection selection, Class<? extends BlockEntity> beType,
                                         Consumer<CompoundTag> consumer, boolean reDrawBlocks) {
        }

        /**
         * Spawns nothing and returns a fresh link; Ponder adds an item entity to the scene.
         */
        public ElementLink<EntityElement> createItemEntity(Vec3 location, Vec3 motion, ItemStack stack) {
            return new ElementLink<>(EntityElement.class);
        }

        /**
         * No-op; Ponder applies the callback to the linked entity.
         */
        public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> entityCallBack) {
        }
    }

    public static class OverlayInstructions {
        protected final PonderScene scene;

        public OverlayInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public TextElementBuilder showText(int duration) {
            TextElementBuilder builder = new TextElementBuilder(duration);
            scene.addInstruction(builder);
            return builder;
        }

        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            InputElementBuilder builder = new InputElementBuilder(sceneSpace, direction, duration);
            scene.addInstruction(builder);
            return builder;
        }

        /**
         * The duration is ignored here; Ponder keeps the outline for that many ticks.
         */
        public void chaseBoundingBoxOutline(PonderPalette color, Object slot, AABB boundingBox, int duration) {
            scene.addInstruction((Consumer<PonderScene>) s -> s.getOutliner().chaseAABB(slot, boundingBox)
                    .colored(color.getColor()));
        }
    }

    public static class TextElementBuilder {
        private final int duration;
        private String text;
        private Vec3 pointAt;
        private boolean nearTarget;

        public TextElementBuilder(int duration) {
            this.duration = duration;
        }

        public TextElementBuilder text(String defaultText) {
            this.text = defaultText;
            return this;
        }

        public TextElementBuilder pointAt(Vec3 vec) {
            this.pointAt = vec;
            return this;
        }

        public TextElementBuilder placeNearTarget() {
            this.nearTarget = true;
            return this;
        }

        public int getDuration() {
            return duration;
        }

        public String getText() {
            return text;
        }

        public Vec3 getPointAt() {
            return pointAt;
        }

        public boolean isNearTarget() {
            return nearTarget;
        }
    }

    public static class InputElementBuilder {
        private final Vec3 location;
        private final Pointing direction;
        private final int duration;
        private boolean rightClick;
        private boolean sneaking;
        private ItemStack item = ItemStack.EMPTY;

        public InputElementBuilder(Vec3 location, Pointing direction, int duration) {
            this.location = location;
            this.direction = direction;
            this.duration = duration;
        }

        public InputElementBuilder rightClick() {
            rightClick = true;
            return this;
        }

        public InputElementBuilder whileSneaking() {
            sneaking = true;
            return this;
        }

        public InputElementBuilder withItem(ItemStack stack) {
            item = stack;
            return this;
        }

        public Vec3 getLocation() {
            return location;
        }

        public Pointing getDirection() {
            return direction;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isRightClick() {
            return rightClick;
        }

        public boolean isSneaking() {
            return sneaking;
        }

        public ItemStack getItem() {
            return item;
        }
    }

    public static class SpecialInstructions {
        protected final PonderScene scene;

        public SpecialInstructions(PonderScene scene) {
            this.scene = scene;
        }

        public void movePointOfInterest(BlockPos location) {
            BlockPos target = location.immutable();
            scene.addInstruction((Consumer<PonderScene>) s -> s.setPointOfInterest(target));
        }

        /**
         * Spawns no parrot; Ponder adds one with the given pose.
         */
        public ElementLink<EntityElement> createBirb(Vec3 location, Supplier<? extends ParrotPose> pose) {
            return new ElementLink<>(EntityElement.class);
        }
    }

    public static class EffectInstructions {
        protected final PonderScene scene;

        public EffectInstructions(PonderScene scene) {
            this.scene = scene;
        }

        /**
         * No-op; Ponder shows success particles at pos.
         */
        public void indicateSuccess(BlockPos pos) {
        }
    }
}
