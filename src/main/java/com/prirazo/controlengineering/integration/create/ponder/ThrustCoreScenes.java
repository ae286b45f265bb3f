/*
 * Builds the Ponder tutorial scenes for the Thrust Core. Each public method takes the SceneBuilder
 * and SceneBuildingUtil, wraps the builder in a CreateSceneBuilder and queues instructions in
 * playback order, with idle() spacing them in ticks. The private helpers do the shared work:
 * writing block entity fields or NBT for the core's crystal slot, nozzle defaults, jet and rudder
 * controls, and lever and link power. Some helpers also call idle() and so move the timeline
 * forward. loadControlLayout reads a compressed structure file from the client resources and
 * copies its blocks into the scene, after clearEquipment has emptied the equipment area.
 */
package com.prirazo.controlengineering.integration.create.ponder;

import com.prirazo.controlengineering.ControlEngineering;
import com.prirazo.controlengineering.block.ThrustCoreBlock;
import com.prirazo.controlengineering.block.ThrustCoreBlockEntity;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlock;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmBlockEntity;
import com.simibubi.create.content.logistics.chute.ChuteBlock;
import com.simibubi.create.content.logistics.chute.ChuteBlockEntity;
import com.simibubi.create.content.logistics.funnel.FunnelBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;
import com.verr1.synaxis.content.blocks.jet.JetBlockEntity;
import com.verr1.synaxis.content.blocks.jet.JetRudderBlockEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holder for static scene builders; the private constructor keeps it from being instantiated.
 */
public final class ThrustCoreScenes {
    private ThrustCoreScenes() {
    }

    /**
     * Introduces the core on its own: it shows the block, mimes turning it with a wrench and
     * points to the sneak-click settings. The world is edited only by changing the block state.
     */
    public static void basics(SceneBuilder ponderBuilder, SceneBuildingUtil ponderUtil) {
        CreateSceneBuilder builder = new CreateSceneBuilder(ponderBuilder);
        builder.title("thrust_core_basics", "Basic Operations");
        builder.configureBasePlate(0, 0, 5);
        builder.showBasePlate();

        // Centre of the 5×5 base plate set up just above, one block above the plate layer; the
        // same spot is used as the core position in basics and consumables.
        BlockPos core = ponderUtil.grid().at(2, 1, 2);
        // The wrench is looked up by registry id when the scene is built and only serves as the
        // icon in the control hint.
        ItemStack wrench = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", "wrench")).getDefaultInstance();

        builder.world().showSection(ponderUtil.select().position(core), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(80)
                .text("This is a Thrust Core. Its thrust points in the same direction as the crystal at its center.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        builder.idle(90);

        builder.overlay().showText(60)
                .text("Use a Wrench to rotate it.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        // The hint points from the west face for 35 ticks; the 20 idle ticks that follow make the
        // rotation land while the icon is still on screen.
        builder.overlay().showControls(ponderUtil.vector().blockSurface(core, Direction.WEST), Pointing.RIGHT, 35)
                .rightClick()
                .withItem(wrench);
        builder.idle(20);
        // Rotation is shown by turning whatever FACING the block already has one quarter turn
        // about the X axis. The trailing false skips the particle burst that a plain placement
        // would show.
        builder.world().modifyBlock(core, state -> state.setValue(
                ThrustCoreBlock.FACING,
                state.getValue(ThrustCoreBlock.FACING).getClockWise(Direction.Axis.X)
        ), false);
        builder.effects().indicateSuccess(core);
        builder.idle(50);

        // Keyframe so the viewer can jump straight to the settings hint.
        builder.addKeyframe();
        builder.overlay().showText(60)
                .text("Sneak and right-click to open its settings.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        builder.overlay().showControls(ponderUtil.vector().topOf(core), Pointing.DOWN, 40)
                .rightClick()
                .whileSneaking();
        builder.idle(70);
        builder.markAsFinished();
    }

    /**
     * Covers the ways a crystal gets into the core: by hand (insert, swap, remove), then dropped
     * in from above a hopper, down a chute, and by a mechanical arm through a funnel. In every
     * case the slot is written directly with setCrystal, and the item movement is only staged
     * around it.
     */
    public static void consumables(SceneBuilder ponderBuilder, SceneBuildingUtil ponderUtil) {
        CreateSceneBuilder builder = new CreateSceneBuilder(ponderBuilder);
        builder.title("thrust_core_consumables", "Consumable Input");
        builder.configureBasePlate(0, 0, 5);
        builder.showBasePlate();

        BlockPos core = ponderUtil.grid().at(2, 1, 2);
        // West of the core; this spot is only revealed, never set, so it shows whatever the scene
        // structure holds there.
        BlockPos hopper = ponderUtil.grid().at(1, 1, 2);
        BlockPos chute = ponderUtil.grid().at(2, 2, 2);
        ItemStack crystal = ControlEngineering.CUT_FORCE_CRYSTAL.get().getDefaultInstance();

        // Empties the slot before the core is revealed, so the scene starts with no crystal
        // whatever the structure data contains.
        setCrystal(builder, ponderUtil, core, false);
        builder.world().showSection(ponderUtil.select().position(core), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(70)
                .text("Thrust Cores need Actuation Crystals to operate.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        builder.idle(80);

        // The 170-tick text spans the whole hand sequence below: idles of 20+35+20+5+30+20+40 add
        // up to exactly 170.
        builder.overlay().showText(170)
                .text("Right-click to insert, replace, or remove a Cut Actuation Crystal.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        builder.overlay().showControls(ponderUtil.vector().topOf(core), Pointing.DOWN, 35)
                .rightClick()
                .withItem(crystal);
        builder.idle(20);
        setCrystal(builder, ponderUtil, core, true);
        builder.effects().indicateSuccess(core);
        builder.idle(35);
        builder.overlay().showControls(ponderUtil.vector().topOf(core), Pointing.DOWN, 35)
                .rightClick()
                .withItem(crystal);
        builder.idle(20);
        // A swap is shown as an empty slot for 5 ticks before the new crystal appears, so the
        // viewer sees the change happen.
        setCrystal(builder, ponderUtil, core, false);
        builder.idle(5);
        setCrystal(builder, ponderUtil, core, true);
        builder.effects().indicateSuccess(core);
        builder.idle(30);
        // A right-click with no item stands for taking the crystal out.
        builder.overlay().showControls(ponderUtil.vector().topOf(core), Pointing.DOWN, 35)
                .rightClick();
        builder.idle(20);
        setCrystal(builder, ponderUtil, core, false);
        builder.idle(40);

        builder.addKeyframe();
        builder.world().showSection(ponderUtil.select().position(hopper), Direction.DOWN);
        builder.idle(15);
        builder.overlay().showText(40)
                .text("Or......")
                .pointAt(ponderUtil.vector().centerOf(hopper))
                .placeNearTarget();
        builder.idle(10);
        // The dropped item entity is discarded after 6 ticks, and only then is the slot filled;
        // the item never really passes through the hopper.
        dropCrystal(builder, ponderUtil, hopper, crystal);
        setCrystal(builder, ponderUtil, core, true);
        builder.idle(25);

        builder.addKeyframe();
        // clearEquipment also airs the core's own position, because its region starts at y=1. That
        // is why the core has to be placed again right after.
        clearEquipment(builder, ponderUtil);
        placeCore(builder, ponderUtil, core);
        // A downward chute with the window shape directly above the core.
        builder.world().setBlocks(ponderUtil.select().position(chute),
                createBlock("chute")
                        .setValue(ChuteBlock.FACING, Direction.DOWN)
                        .setValue(ChuteBlock.SHAPE, ChuteBlock.Shape.WINDOW)
                        .setValue(BlockStateProperties.WATERLOGGED, false),
                false
        );
        // Reveals the core and the chute together as one column.
        builder.world().showSection(ponderUtil.select().fromTo(2, 1, 2, 2, 2, 2), Direction.DOWN);
        builder.idle(15);
        builder.overlay().showText(40)
                .text("Or......")
                .pointAt(ponderUtil.vector().centerOf(chute))
                .placeNearTarget();
        builder.idle(10);
        dropCrystal(builder, ponderUtil, chute, crystal);
        // The chute is given a copy of the crystal at item position 1f, then emptied 6 ticks
        // later, so its window shows the crystal passing through before the core slot is filled.
        builder.world().modifyBlockEntity(chute, ChuteBlockEntity.class, be -> be.setItem(crystal.copy(), 1f));
        builder.idle(6);
        builder.world().modifyBlockEntity(chute, ChuteBlockEntity.class, be -> be.setItem(ItemStack.EMPTY));
        setCrystal(builder, ponderUtil, core, true);
        builder.idle(25);

        builder.addKeyframe();
        clearEquipment(builder, ponderUtil);
        // The depot, funnel and core sit in one row along x at z=2. The arm is two blocks south of
        // the funnel, and the large cogwheel sits diagonally next to the arm, with a shaft below
        // it in the base plate layer.
        BlockPos depot = ponderUtil.grid().at(0, 1, 2);
        BlockPos funnel = ponderUtil.grid().at(1, 1, 2);
        BlockPos arm = ponderUtil.grid().at(1, 1, 4);
        BlockPos cog = ponderUtil.grid().at(0, 1, 5);
        BlockPos shaft = ponderUtil.grid().at(0, 0, 5);
        placeCore(builder, ponderUtil, core);
        builder.world().setBlocks(ponderUtil.select().position(depot),
                createBlock("depot").setValue(BlockStateProperties.WATERLOGGED, false),
                false);
        // The funnel faces west toward the depot side with EXTRACTING off. The arm's DEPOSIT point
        // is set to this spot.
        builder.world().setBlocks(ponderUtil.select().position(funnel),
                createBlock("brass_funnel")
                        .setValue(FunnelBlock.FACING, Direction.WEST)
                        .setValue(FunnelBlock.EXTRACTING, false)
                        .setValue(BlockStateProperties.POWERED, false)
                        .setValue(BlockStateProperties.WATERLOGGED, false),
                false);
        builder.world().setBlocks(ponderUtil.select().position(arm),
                createBlock("mechanical_arm").setValue(ArmBlock.CEILING, false),
                false);
        builder.world().setBlocks(ponderUtil.select().position(cog),
                createBlock("large_cogwheel")
                        .setValue(BlockStateProperties.AXIS, Direction.Axis.Y)
                        .setValue(BlockStateProperties.WATERLOGGED, false),
                false);
        builder.world().setBlocks(ponderUtil.select().position(shaft),
                createBlock("shaft")
                        .setValue(BlockStateProperties.AXIS, Direction.Axis.Y)
                        .setValue(BlockStateProperties.WATERLOGGED, false),
                false);
        // The arm must know its take and deposit points before instructArm asks it to search them.
        configureArm(builder, ponderUtil, arm, depot, funnel);
        // The crystal starts on the depot; the stack object is handed over as is, unlike the
        // copies used elsewhere.
        builder.world().createItemOnBeltLike(depot, Direction.DOWN, crystal);
        // -48 is twice 24 with the sign flipped. That matches a large cogwheel at 24 driving the
        // arm's small cog through the diagonal mesh between them.
        builder.world().setKineticSpeed(ponderUtil.select().position(arm), -48f);
        builder.world().setKineticSpeed(ponderUtil.select().fromTo(0, 0, 5, 0, 1, 5), 24f);
        // This box starts at y=1, so the shaft at y=0 has to be revealed by the next line on its
        // own.
        builder.world().showSection(ponderUtil.select().fromTo(0, 1, 0, 4, 2, 5), Direction.DOWN);
        builder.world().showSection(ponderUtil.select().position(shaft), Direction.DOWN);
        builder.idle(15);
        builder.overlay().showText(80)
                .text("Or......")
                .pointAt(ponderUtil.vector().centerOf(arm))
                .placeNearTarget();
        builder.idle(10);
        // The arm is choreographed step by step: reach the depot empty-handed, take the item off
        // the belt, search for the output and then move there holding the crystal. Once the funnel
        // flaps, the core slot is filled and the arm goes back to searching inputs. Each 24-tick
        // idle gives a move phase time to animate.
        builder.world().instructArm(arm, ArmBlockEntity.Phase.MOVE_TO_INPUT, ItemStack.EMPTY, 0);
        builder.idle(24);
        builder.world().removeItemsFromBelt(depot);
        builder.world().instructArm(arm, ArmBlockEntity.Phase.SEARCH_OUTPUTS, crystal, -1);
        builder.idle(20);
        builder.world().instructArm(arm, ArmBlockEntity.Phase.MOVE_TO_OUTPUT, crystal, 0);
        builder.idle(24);
        // false flaps the funnel inward, as when it takes an item in.
        builder.world().flapFunnel(funnel, false);
        setCrystal(builder, ponderUtil, core, true);
        builder.world().instructArm(arm, ArmBlockEntity.Phase.SEARCH_INPUTS, ItemStack.EMPTY, -1);
        builder.idle(25);
        builder.markAsFinished();
    }

    /**
     * Compares the core with a Synaxis jet and rudder placed beside it: thrust, steering through
     * four poses, thrust centre offsets and the afterburner. The core is driven by writing fields
     * on its block entity, and the jet and rudder through setJetControls.
     */
    public static void appearanceAndControl(SceneBuilder ponderBuilder, SceneBuildingUtil ponderUtil) {
        CreateSceneBuilder builder = new CreateSceneBuilder(ponderBuilder);
        builder.title("thrust_core_appearance_1", "Appearance and Control #1");
        builder.configureBasePlate(0, 0, 5);
        builder.showBasePlate();

        BlockPos core = ponderUtil.grid().at(1, 1, 2);
        BlockPos jet = ponderUtil.grid().at(3, 1, 2);
        BlockPos rudder = ponderUtil.grid().at(3, 1, 1);
        // Resets every visual and control field the scene later changes, so a replay starts from
        // the same state. Both offset sets are zeroed for all three axes, and the afterburner
        // stays off until configureControlDemoCore turns it on.
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> {
            be.setHideBody(false);
            be.setAfterburnerEnabled(false);
            be.setVisualizeThrustCenter(false);
            be.setThrust(0.0);
            be.setHorizontalAngle(0.0);
            be.setVerticalAngle(0.0);
            for (int element = 0; element < 3; ++element) {
                be.setOffset(false, element, 0.0);
                be.setOffset(true, element, 0.0);
            }
        });
        setJetControls(builder, jet, rudder, 0, 0, 0);

        builder.world().showSection(ponderUtil.select().fromTo(1, 1, 1, 3, 1, 2), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(70)
                .text("This is a Synaxis jet...")
                .pointAt(ponderUtil.vector().centerOf(jet))
                .placeNearTarget();
        builder.idle(80);

        setJetControls(builder, jet, rudder, 100, 0, 0);
        builder.overlay().showText(80)
                .text("It can exert enormous thrust...")
                .pointAt(ponderUtil.vector().centerOf(jet))
                .placeNearTarget();
        builder.idle(90);

        builder.addKeyframe();
        builder.overlay().showText(90)
                .text("And change the direction of that thrust.")
                .pointAt(ponderUtil.vector().centerOf(rudder))
                .placeNearTarget();
        // Each pose is a (horizontal, vertical) pair in radians: +30° horizontal, +30° vertical,
        // then the two negatives. At 20 ticks each, one round takes 80 ticks, within the 90-tick
        // text.
        double rudderAngle = Math.toRadians(30.0);
        double[][] rudderPoses = new double[][]{
                {rudderAngle, 0.0},
                {0.0, rudderAngle},
                {-rudderAngle, 0.0},
                {0.0, -rudderAngle}
        };
        for (double[] rudderPose : rudderPoses) {
            setJetControls(builder, jet, rudder, 100, rudderPose[0], rudderPose[1]);
            builder.idle(20);
        }
        setJetControls(builder, jet, rudder, 100, 0, 0);
        builder.idle(20);
        builder.overlay().showText(70)
                .text("But it needs a Jet Rudder to do so.")
                .pointAt(ponderUtil.vector().centerOf(rudder))
                .placeNearTarget();
        builder.idle(80);
        // The rudder is hidden and then replaced with air, so only the core demonstrates steering.
        // setJetControls is not called again until a new rudder is placed at the same spot.
        builder.world().hideSection(ponderUtil.select().position(rudder), Direction.UP);
        builder.idle(20);
        builder.world().setBlocks(ponderUtil.select().position(rudder), Blocks.AIR.defaultBlockState(), false);

        builder.addKeyframe();
        builder.overlay().showText(100)
                .text("A Thrust Core works similarly, but can redirect its thrust without a Jet Rudder.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        // Full thrust is set once; the loop below then changes only the angles, reusing the same
        // four 30° poses as the jet.
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> be.setThrust(100.0));
        for (double[] rudderPose : rudderPoses) {
            setCoreAngles(builder, core, rudderPose[0], rudderPose[1]);
            builder.idle(20);
        }
        setCoreAngles(builder, core, 0.0, 0.0);
        builder.idle(30);

        builder.addKeyframe();
        builder.overlay().showText(140)
                .text("Its thrust center can also be shown and moved.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        // Each call writes an offset into the false offset set, draws an outline there and waits
        // 40 ticks. The three calls (centre, one block up, one block toward −x) take 120 of the
        // 140 text ticks.
        showThrustCenter(builder, ponderUtil, core, Vec3.ZERO, 40);
        showThrustCenter(builder, ponderUtil, core, new Vec3(0.0, 1.0, 0.0), 40);
        showThrustCenter(builder, ponderUtil, core, new Vec3(-1.0, 0.0, 0.0), 40);
        // Removes the outline by the key showThrustCenter draws under, so no marker is left on the
        // screen.
        builder.addInstruction((Consumer<PonderScene>) scene ->
                scene.getOutliner().remove("thrust_core_center"));
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> {
            for (int element = 0; element < 3; ++element) {
                be.setOffset(false, element, 0.0);
            }
            be.setThrust(0.0);
        });
        builder.idle(30);

        builder.addKeyframe();
        // The rudder is put back from the synaxis registry, facing north, before setJetControls
        // writes to it again.
        builder.world().setBlocks(ponderUtil.select().position(rudder),
                BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("synaxis", "jet_rudder"))
                        .defaultBlockState()
                        .setValue(BlockStateProperties.FACING, Direction.NORTH),
                false);
        setJetControls(builder, jet, rudder, 100, 0, 0);
        builder.world().showSection(ponderUtil.select().position(rudder), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(60)
                .text("Sneak and right-click to open the settings.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        builder.overlay().showControls(ponderUtil.vector().topOf(core), Pointing.DOWN, 40)
                .rightClick()
                .whileSneaking();
        builder.idle(70);

        builder.addKeyframe();
        // Applies the shared demo settings, which enable the afterburner with its point at 10.
        configureControlDemoCore(builder, core);
        // 11 is just above the afterburner point of 10, so the flame the text describes is
        // showing.
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> be.setThrust(11.0));
        builder.overlay().showText(80)
                .text("With the afterburner enabled, the flame appears when thrust magnitude exceeds the afterburner point.")
                .pointAt(ponderUtil.vector().centerOf(core))
                .placeNearTarget();
        builder.idle(90);

        // Core and jet are stepped through the same four 10° poses in lockstep so they can be
        // compared side by side; the jet stays at thrust 100 throughout.
        double vectorAngle = Math.toRadians(10.0);
        setCoreAngles(builder, core, vectorAngle, 0);
        setJetControls(builder, jet, rudder, 100, vectorAngle, 0);
        builder.idle(20);
        setCoreAngles(builder, core, 0, vectorAngle);
        setJetControls(builder, jet, rudder, 100, 0, vectorAngle);
        builder.idle(20);
        setCoreAngles(builder, core, -vectorAngle, 0);
        setJetControls(builder, jet, rudder, 100, -vectorAngle, 0);
        builder.idle(20);
        setCoreAngles(builder, core, 0, -vectorAngle);
        setJetControls(builder, jet, rudder, 100, 0, -vectorAngle);
        builder.idle(20);
        setCoreAngles(builder, core, 0, 0);
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> be.setThrust(0.0));
        setJetControls(builder, jet, rudder, 0, 0, 0);
        builder.idle(50);
        builder.markAsFinished();
    }

    /**
     * Shows three ways to drive the core: redstone levers wired directly, levers sent over
     * wireless redstone links, and a Cimulink circuit. Each segment swaps in a prepared layout
     * with loadControlLayout, then moves the levers and links and the core's fields by hand in
     * step with each other.
     */
    public static void appearanceAndControl2(SceneBuilder ponderBuilder, SceneBuildingUtil ponderUtil) {
        CreateSceneBuilder builder = new CreateSceneBuilder(ponderBuilder);
        builder.title("thrust_core_appearance_2", "Appearance and Control #2");
        builder.configureBasePlate(0, 0, 5);
        // Set as an instruction, so the scene world's bounds become x 0–4, y 0–2, z 0–5 at the
        // start of playback. That is the same box clearEquipment empties and the layouts fill.
        builder.addInstruction((Consumer<PonderScene>) scene ->
                scene.getWorld().setBounds(new BoundingBox(0, 0, 0, 4, 2, 5)));
        builder.showBasePlate();

        BlockPos initialCore = ponderUtil.grid().at(1, 1, 2);
        BlockPos jet = ponderUtil.grid().at(3, 1, 2);
        BlockPos rudder = ponderUtil.grid().at(3, 1, 1);
        configureControlDemoCore(builder, initialCore);
        setJetControls(builder, jet, rudder, 0, 0, 0);
        builder.world().showSection(ponderUtil.select().fromTo(1, 1, 1, 3, 1, 2), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(100)
                .text("Thrust Cores are controlled in exactly the same way as Synaxis jets...")
                .pointAt(ponderUtil.vector().centerOf(initialCore))
                .placeNearTarget();
        builder.idle(110);

        builder.addKeyframe();
        clearEquipment(builder, ponderUtil);
        // The layout has to be loaded before the positions below are used, because the levers and
        // core they point to come from that file.
        loadControlLayout(builder, ponderUtil, "thrust_core_controls_redstone");
        BlockPos directCore = ponderUtil.grid().at(2, 1, 2);
        BlockPos thrustLever = ponderUtil.grid().at(1, 1, 2);
        BlockPos angleLever = ponderUtil.grid().at(2, 2, 2);
        configureControlDemoCore(builder, directCore);
        // Both levers are zeroed before they are revealed, so they appear off whatever state the
        // layout file stored.
        setAnalogLever(builder, ponderUtil, thrustLever, 0);
        setAnalogLever(builder, ponderUtil, angleLever, 0);
        builder.world().showSection(ponderUtil.select().position(directCore), Direction.DOWN);
        builder.idle(20);
        // The settings hint runs twice: once before the text and once while it is showing.
        showSettingsControls(builder, ponderUtil, directCore);
        builder.idle(50);
        builder.overlay().showText(90)
                .text("The settings let you customize redstone inputs on all six faces.")
                .pointAt(ponderUtil.vector().centerOf(directCore))
                .placeNearTarget();
        showSettingsControls(builder, ponderUtil, directCore);
        builder.idle(100);

        builder.world().showSection(ponderUtil.select().position(thrustLever), Direction.DOWN);
        builder.world().showSection(ponderUtil.select().position(angleLever), Direction.DOWN);
        builder.idle(20);
        // Null links tell demonstrateLeverInputs that this wired layout has no transmitters to
        // update.
        demonstrateLeverInputs(builder, ponderUtil, directCore, thrustLever, angleLever, null, null);

        builder.addKeyframe();
        clearEquipment(builder, ponderUtil);
        loadControlLayout(builder, ponderUtil, "thrust_core_controls_wireless");
        BlockPos wirelessCore = ponderUtil.grid().at(3, 1, 2);
        BlockPos wirelessThrustLever = ponderUtil.grid().at(1, 1, 0);
        BlockPos thrustLink = ponderUtil.grid().at(1, 1, 1);
        BlockPos wirelessAngleLever = ponderUtil.grid().at(1, 1, 3);
        BlockPos angleLink = ponderUtil.grid().at(1, 1, 4);
        configureControlDemoCore(builder, wirelessCore);
        setAnalogLever(builder, ponderUtil, wirelessThrustLever, 0);
        setAnalogLever(builder, ponderUtil, wirelessAngleLever, 0);
        // Transmitters start at 0 power together with their levers, so the wireless demo begins in
        // step.
        setWirelessTransmitter(builder, ponderUtil, thrustLink, 0);
        setWirelessTransmitter(builder, ponderUtil, angleLink, 0);
        builder.world().showSection(ponderUtil.select().fromTo(1, 1, 0, 3, 1, 4), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(80)
                .text("Wireless redstone channels are supported too.")
                .pointAt(ponderUtil.vector().centerOf(wirelessCore))
                .placeNearTarget();
        showSettingsControls(builder, ponderUtil, wirelessCore);
        builder.idle(90);
        demonstrateLeverInputs(builder, ponderUtil, wirelessCore, wirelessThrustLever,
                wirelessAngleLever, thrustLink, angleLink);

        builder.addKeyframe();
        clearEquipment(builder, ponderUtil);
        loadControlLayout(builder, ponderUtil, "thrust_core_controls_cimulink");
        BlockPos circuit = ponderUtil.grid().at(0, 1, 2);
        BlockPos proxy = ponderUtil.grid().at(1, 1, 2);
        BlockPos circuitCore = ponderUtil.grid().at(2, 1, 2);
        configureControlDemoCore(builder, circuitCore);
        builder.world().showSection(ponderUtil.select().fromTo(0, 1, 2, 2, 1, 2), Direction.DOWN);
        builder.idle(20);
        builder.overlay().showText(90)
                .text("Cimulink circuits are the recommended way to control it.")
                .pointAt(ponderUtil.vector().centerOf(circuit))
                .placeNearTarget();
        builder.idle(100);
        // The wand is looked up by registry id and only used as the icon for the two clicks that
        // follow (circuit, then proxy).
        ItemStack inputWand = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("synaxis", "awe_in_wand")).getDefaultInstance();
        builder.overlay().showControls(ponderUtil.vector().topOf(circuit), Pointing.DOWN, 35)
                .rightClick()
                .withItem(inputWand);
        builder.idle(45);
        builder.overlay().showControls(ponderUtil.vector().topOf(proxy), Pointing.DOWN, 35)
                .rightClick()
                .withItem(inputWand);
        builder.idle(45);
        // 11 then 9 crosses the afterburner point of 10 in both directions, so the flame appears
        // and then goes out.
        builder.world().modifyBlockEntity(circuitCore, ThrustCoreBlockEntity.class, be -> be.setThrust(11.0));
        builder.idle(45);
        builder.world().modifyBlockEntity(circuitCore, ThrustCoreBlockEntity.class, be -> be.setThrust(9.0));
        builder.idle(40);
        double coneTilt = Math.toRadians(15.0);
        // Sets the starting pose of the sweep: 15° horizontal, 0° vertical.
        setCoreAngles(builder, circuitCore, coneTilt, 0.0);
        builder.idle(20);
        // Sweep the nozzle once around a cone of constant tilt
        for (int tick = 1; tick <= 120; ++tick) {
            // The phase runs from 2π/120 up to 2π, so the last step returns to the starting pose.
            double phase = 2.0 * Math.PI * tick / 120.0;
            // The tilted direction is taken as (sin t·cos φ, sin t·sin φ, cos t). Horizontal is
            // asin of the first part and vertical is atan2 of the second over the third. At φ=0
            // this gives 15° and 0°; at φ=π/2 (tick 30) it gives 0° and 15°; at φ=π it gives −15°
            // and 0°.
            double horizontal = Math.asin(Math.sin(coneTilt) * Math.cos(phase));
            double vertical = Math.atan2(Math.sin(coneTilt) * Math.sin(phase), Math.cos(coneTilt));
            // One modifyBlockEntity instruction is queued per tick, so the sweep adds 120
            // instructions, each followed by a one-tick idle.
            setCoreAngles(builder, circuitCore, horizontal, vertical);
            builder.idle(1);
        }
        // Pins the final pose back to the start in case the last loop step leaves a rounding
        // difference.
        setCoreAngles(builder, circuitCore, coneTilt, 0.0);
        builder.idle(20);
        builder.markAsFinished();
    }

    /**
     * Puts a core into the shared demo state: body visible, no thrust centre marker, nozzle scale
     * 1 with offset (0, 1, 0), both angle limits 180, and the afterburner on with point 10,
     * stretch 1 and colour "mixed". Thrust, angles and both offset sets are zeroed. The 9 and 11
     * thrust values used elsewhere are chosen around the afterburner point of 10.
     */
    private static void configureControlDemoCore(SceneBuilder builder, BlockPos core) {
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> {
            be.setHideBody(false);
            be.setVisualizeThrustCenter(false);
            be.setNozzleScale(1.0);
            be.setNozzleOffset(0, 0.0);
            be.setNozzleOffset(1, 1.0);
            be.setNozzleOffset(2, 0.0);
            be.setNozzleAngleLimit(0, 180.0);
            be.setNozzleAngleLimit(1, 180.0);
            be.setAfterburnerPoint(10.0);
            be.setAfterburnerStretch(1.0);
            be.setAfterburnerColor("mixed");
            be.setAfterburnerEnabled(true);
            be.setThrust(0.0);
            be.setHorizontalAngle(0.0);
            be.setVerticalAngle(0.0);
            for (int element = 0; element < 3; ++element) {
                be.setOffset(false, element, 0.0);
                be.setOffset(true, element, 0.0);
            }
        });
    }

    /**
     * Queues only the 40-tick sneak-click icon and no idle, so the caller has to wait after it.
     */
    private static void showSettingsControls(SceneBuilder builder, SceneBuildingUtil ponderUtil, BlockPos core) {
        builder.overlay().showControls(ponderUtil.vector().topOf(core), Pointing.DOWN, 40)
                .rightClick()
                .whileSneaking();
    }

    /**
     * Runs the lever sequence: thrust lever to 15 with core thrust 11, then the angle lever to 8
     * (core at 7.5°) and then 15 (core at 15°). The core's fields are written next to each lever
     * change, not driven by the lever. A null link skips the matching transmitter update. The
     * whole sequence takes 195 ticks.
     */
    private static void demonstrateLeverInputs(SceneBuilder builder, SceneBuildingUtil ponderUtil, BlockPos core,
                                               BlockPos thrustLever, BlockPos angleLever,
                                               BlockPos thrustLink, BlockPos angleLink) {
        builder.overlay().showControls(ponderUtil.vector().topOf(thrustLever), Pointing.DOWN, 35)
                .rightClick();
        builder.idle(20);
        setAnalogLever(builder, ponderUtil, thrustLever, 15);
        if (thrustLink != null) {
            setWirelessTransmitter(builder, ponderUtil, thrustLink, 15);
        }
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> be.setThrust(11.0));
        builder.idle(60);

        builder.overlay().showControls(ponderUtil.vector().topOf(angleLever), Pointing.DOWN, 35)
                .rightClick();
        builder.idle(20);
        setAnalogLever(builder, ponderUtil, angleLever, 8);
        if (angleLink != null) {
            setWirelessTransmitter(builder, ponderUtil, angleLink, 8);
        }
        setCoreAngles(builder, core, Math.toRadians(7.5), 0.0);
        builder.idle(35);

        builder.overlay().showControls(ponderUtil.vector().topOf(angleLever), Pointing.DOWN, 35)
                .rightClick();
        builder.idle(20);
        setAnalogLever(builder, ponderUtil, angleLever, 15);
        if (angleLink != null) {
            setWirelessTransmitter(builder, ponderUtil, angleLink, 15);
        }
        setCoreAngles(builder, core, Math.toRadians(15.0), 0.0);
        builder.idle(40);
    }

    /**
     * Writes the lever's stored State and resets ChangeTimer in its block entity NBT instead of
     * simulating a click, so the new value shows at once.
     */
    private static void setAnalogLever(SceneBuilder builder, SceneBuildingUtil ponderUtil,
                                       BlockPos lever, int state) {
        builder.world().modifyBlockEntityNBT(ponderUtil.select().position(lever),
                AnalogLeverBlockEntity.class,
                tag -> {
                    tag.putInt("State", state);
                    tag.putInt("ChangeTimer", 0);
                });
    }

    /**
     * Forces transmitter mode in both the block state (RECEIVER false) and the NBT. POWERED is set
     * only for power above 0, so 8 or 15 light the link and 0 leaves it dark.
     */
    private static void setWirelessTransmitter(SceneBuilder builder, SceneBuildingUtil ponderUtil,
                                               BlockPos link, int power) {
        builder.world().modifyBlock(link, state -> state
                        .setValue(RedstoneLinkBlock.RECEIVER, false)
                        .setValue(RedstoneLinkBlock.POWERED, power > 0),
                false);
        builder.world().modifyBlockEntityNBT(ponderUtil.select().position(link),
                RedstoneLinkBlockEntity.class,
                tag -> {
                    tag.putBoolean("Transmitter", true);
                    tag.putInt("Transmit", power);
                    tag.putInt("Receive", 0);
                    tag.putBoolean("ReceivedChanged", false);
                });
    }

    /**
     * Reads ponder/<name>.nbt from the mod's namespace through the client resource manager as
     * gzip-compressed NBT with no size limit. It then places each block at the position stored in
     * the file, with no offset. A missing or unreadable file stops scene building with an
     * IllegalStateException.
     */
    private static void loadControlLayout(CreateSceneBuilder builder, SceneBuildingUtil ponderUtil, String name) {
        ResourceLocation location = ControlEngineering.id("ponder/" + name + ".nbt");
        try (InputStream stream = Minecraft.getInstance().getResourceManager().open(location)) {
            CompoundTag root = NbtIo.readCompressed(stream, NbtAccounter.unlimitedHeap());
            // Each block entry stores an index into this palette, and readBlockState turns the
            // palette entry back into a state through the scene world's block registry.
            ListTag palette = root.getList("palette", Tag.TAG_COMPOUND);
            HolderLookup.RegistryLookup<Block> lookup = builder.world()
                    .getHolderLookupProvider()
                    .lookupOrThrow(Registries.BLOCK);
            for (Tag tag : root.getList("blocks", Tag.TAG_COMPOUND)) {
                CompoundTag block = (CompoundTag) tag;
                ListTag position = block.getList("pos", Tag.TAG_INT);
                BlockPos blockPos = new BlockPos(
                        position.getInt(0),
                        position.getInt(1),
                        position.getInt(2)
                );
                BlockState state = NbtUtils.readBlockState(lookup, palette.getCompound(block.getInt("state")));
                // The base plate layer and air come from the scene itself
                if (blockPos.getY() == 0 || state.isAir()) {
                    continue;
                }
                // Placed without particles; block entity data is applied afterwards, only for
                // entries that carry an nbt compound.
                builder.world().setBlock(blockPos, state, false);
                if (!block.contains("nbt", Tag.TAG_COMPOUND)) {
                    continue;
                }
                // The stored x, y, z are overwritten with the scene position so the data matches
                // where the block now stands. LastKnownPosition is dropped before merging.
                CompoundTag data = block.getCompound("nbt").copy();
                data.putInt("x", blockPos.getX());
                data.putInt("y", blockPos.getY());
                data.putInt("z", blockPos.getZ());
                data.remove("LastKnownPosition");
                // A fresh copy is merged each time the instruction runs, so replays never share
                // one tag. The final true asks Ponder to redraw the changed blocks.
                builder.world().modifyBlockEntityNBT(ponderUtil.select().position(blockPos), BlockEntity.class,
                        t -> t.merge(data.copy()), true);
            }
        }
        catch (IOException exception) {
            throw new IllegalStateException("Could not load Ponder layout " + location, exception);
        }
    }

    /**
     * Keeps jet and rudder in step: the jet gets thrust and both angles as fields, and the rudder
     * gets the same values through setAnimatedAngles, whose argument order is horizontal,
     * vertical, thrust. Angles are in radians.
     */
    private static void setJetControls(SceneBuilder builder, BlockPos jet, BlockPos rudder,
                                       double thrust, double horizontal, double vertical) {
        builder.world().modifyBlockEntity(jet, JetBlockEntity.class, be -> {
            be.setThrust(thrust);
            be.setHorizontalAngle(horizontal);
            be.setVerticalAngle(vertical);
        });
        builder.world().modifyBlockEntity(rudder, JetRudderBlockEntity.class,
                be -> be.setAnimatedAngles(horizontal, vertical, thrust));
    }

    /**
     * Changes only the two angle fields; thrust and offsets stay as they are.
     */
    private static void setCoreAngles(SceneBuilder builder, BlockPos core, double horizontal, double vertical) {
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> {
            be.setHorizontalAngle(horizontal);
            be.setVerticalAngle(vertical);
        });
    }

    /**
     * Writes offset into the core's false offset set and marks the same point in the world. With
     * the core at (1,1,2) and an offset of (0,1,0), the mark is centred at (1.5, 2.5, 2.5) as a
     * cube 1/8 block wide. It then idles for duration ticks.
     */
    private static void showThrustCenter(SceneBuilder builder, SceneBuildingUtil ponderUtil,
                                         BlockPos core, Vec3 offset, int duration) {
        builder.world().modifyBlockEntity(core, ThrustCoreBlockEntity.class, be -> {
            be.setOffset(false, 0, offset.x);
            be.setOffset(false, 1, offset.y);
            be.setOffset(false, 2, offset.z);
        });
        Vec3 position = ponderUtil.vector().centerOf(core).add(offset);
        AABB bounds = new AABB(position, position).inflate(1.0 / 16.0);
        // false makes the instruction non-blocking, so the idle below is what holds the timeline.
        // Chasing the box each tick keeps the outline under one key for the whole duration.
        builder.addInstruction(new TickingInstruction(false, duration) {
            @Override
            public void tick(PonderScene scene) {
                super.tick(scene);
                scene.getOutliner()
                        .chaseAABB("thrust_core_center", bounds)
                        .colored(0xffd700)
                        .lineWidth(1.0f / 64.0f)
                        .disableLineNormals();
            }
        });
        builder.idle(duration);
    }

    /**
     * Replaces the whole ThrustCoreConsumable tag with a one-slot inventory in the Size/Items/Slot
     * layout. The Items list is either empty or holds one cut_force_crystal in slot 0, so any
     * earlier contents are dropped either way.
     */
    private static void setCrystal(SceneBuilder builder, SceneBuildingUtil ponderUtil,
                                   BlockPos core, boolean occupied) {
        builder.world().modifyBlockEntityNBT(ponderUtil.select().position(core), ThrustCoreBlockEntity.class,
                tag -> {
                    CompoundTag inventory = new CompoundTag();
                    inventory.putInt("Size", 1);
                    ListTag items = new ListTag();
                    if (occupied) {
                        CompoundTag item = new CompoundTag();
                        item.putInt("Slot", 0);
                        item.putString("id", "control_engineering:cut_force_crystal");
                        item.putInt("count", 1);
                        items.add(item);
                    }
                    inventory.put("Items", items);
                    tag.put("ThrustCoreConsumable", inventory);
                });
    }

    /**
     * Spawns a copy of the stack 1.25 blocks above the top of the inlet, moving down at 0.1 per
     * tick, and discards it after 6 ticks. The caller shows the item arriving afterwards.
     */
    private static void dropCrystal(SceneBuilder builder, SceneBuildingUtil ponderUtil,
                                    BlockPos inlet, ItemStack crystal) {
        ElementLink<EntityElement> item = builder.world().createItemEntity(
                ponderUtil.vector().topOf(inlet).add(0, 1.25, 0),
                new Vec3(0, -0.1, 0),
                crystal.copy()
        );
        builder.idle(6);
        builder.world().modifyEntity(item, Entity::discard);
    }

    /**
     * Hides everything from y=1 up over x 0–4 and z 0–5 and fills it with air after the 20-tick
     * hide animation, so the base plate layer stays.
     */
    private static void clearEquipment(CreateSceneBuilder builder, SceneBuildingUtil ponderUtil) {
        Selection equipment = ponderUtil.select().fromTo(0, 1, 0, 4, 2, 5);
        builder.world().hideSection(equipment, Direction.UP);
        builder.idle(20);
        builder.world().setBlocks(equipment, Blocks.AIR.defaultBlockState(), false);
    }

    /**
     * Places a north-facing core and empties its slot, so each segment starts from a plain, empty
     * core.
     */
    private static void placeCore(CreateSceneBuilder builder, SceneBuildingUtil ponderUtil, BlockPos core) {
        builder.world().setBlocks(ponderUtil.select().position(core),
                ControlEngineering.THRUST_CORE.get().defaultBlockState()
                        .setValue(ThrustCoreBlock.FACING, Direction.NORTH),
                false);
        setCrystal(builder, ponderUtil, core, false);
    }

    /**
     * Looks up the default state of a block in the create namespace by path; callers set the
     * properties they need on the result.
     */
    private static BlockState createBlock(String path) {
        return BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("create", path)
        ).defaultBlockState();
    }

    /**
     * Stores the interaction points relative to the arm. With the arm at (1,1,4), the depot at
     * (0,1,2) becomes (−1,0,−2) for TAKE and the funnel at (1,1,2) becomes (0,0,−2) for DEPOSIT. A
     * copy is written on each run.
     */
    private static void configureArm(CreateSceneBuilder builder, SceneBuildingUtil ponderUtil,
                                     BlockPos arm, BlockPos inlet, BlockPos outlet) {
        ListTag points = new ListTag();
        points.add(armPoint("create:depot", inlet.subtract(arm), "TAKE"));
        points.add(armPoint("create:funnel", outlet.subtract(arm), "DEPOSIT"));
        builder.world().modifyBlockEntityNBT(ponderUtil.select().position(arm), ArmBlockEntity.class,
                tag -> tag.put("InteractionPoints", points.copy()));
    }

    /**
     * Builds one interaction-point entry: its type id, its offset written with
     * NbtUtils.writeBlockPos, and its mode string.
     */
    private static CompoundTag armPoint(String type, BlockPos offset, String mode) {
        CompoundTag point = new CompoundTag();
        point.putString("Type", type);
        point.put("Pos", NbtUtils.writeBlockPos(offset));
        point.putString("Mode", mode);
        return point;
    }
}
