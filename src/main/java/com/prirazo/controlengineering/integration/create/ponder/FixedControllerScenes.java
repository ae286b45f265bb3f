/*
 * Builds the three Ponder storyboards for the fixed tweaked controller: basic interactions, signal
 * outputs, and seat placement for the control chair and the large controller. Each scene method
 * sets up a 5x5 base plate and reveals blocks from the template. It then alternates overlay text
 * or control hints with idles, so the timings add up one after another. Helpers look up tool items
 * by registry id and rewrite block state and block entity NBT, so links and nixie tubes show
 * scripted values instead of simulated signals. A custom parrot pose keeps a parrot sitting on the
 * seat while it faces the controller.
 */
package com.prirazo.controlengineering.integration.create.ponder;

import com.prirazo.controlengineering.ControlEngineering;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import com.simibubi.create.content.redstone.nixieTube.NixieTubeBlockEntity;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ParrotPose;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FixedControllerScenes {
    /**
     * Holds static scene builders only and is never instantiated.
     */
    private FixedControllerScenes() {
    }

    public static void basics(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("fixed_controller_basics", "Basic Operations");
        // The plate starts at x=0, z=0 and is 5 wide, so grid coordinates 0 to 4 lie on it. The
        // controller at (2,1,2) sits one block above its centre.
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();

        BlockPos controller = util.grid().at(2, 1, 2);
        BlockPos seat = util.grid().at(2, 1, 1);
        ItemStack wrench = tool("create", "wrench");
        ItemStack remote = tool("create_tweaked_controllers", "tweaked_linked_controller");

        // The box from (2,1,1) to (2,1,2) reveals exactly the seat and the controller, which lie
        // next to each other along z.
        scene.world().showSection(util.select().fromTo(2, 1, 1, 2, 1, 2), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(60)
                .text("Both sizes of fixed controller use the same basic interactions.")
                .pointAt(util.vector().centerOf(controller))
                .placeNearTarget();
        // The 70 tick idle outlasts the 60 tick text so the next message does not overlap it. Most
        // later texts use the same margin of about ten ticks.
        scene.idle(70);

        scene.overlay().showText(140)
                .text("Right-click the top with a Wrench to rotate the controller.")
                .pointAt(util.vector().topOf(controller))
                .placeNearTarget();
        // Four clockwise quarter turns bring the facing back to where it started, so the rest of
        // the scene sees the original orientation. Each turn takes 12 + 18 = 30 ticks, 120 in all,
        // which fits inside the 140 tick text.
        for (int turn = 0; turn < 4; turn++) {
            scene.overlay().showControls(util.vector().topOf(controller), Pointing.DOWN, 24)
                    .rightClick()
                    .withItem(wrench);
            scene.idle(12);
            // Reads and rotates LecternBlock.FACING, so the controller's block state must carry
            // that property.
            scene.world().modifyBlock(controller, state -> state.setValue(LecternBlock.FACING,
                    state.getValue(LecternBlock.FACING).getClockWise()), false);
            scene.effects().indicateSuccess(controller);
            scene.idle(18);
        }
        scene.idle(25);
        // Marks a timeline point the viewer can jump to. It follows the rotation demo here and
        // each later demo section in these scenes.
        scene.addKeyframe();

        scene.overlay().showText(60)
                .text("Right-click to configure wireless redstone channels.")
                .pointAt(util.vector().centerOf(controller))
                .placeNearTarget();
        scene.overlay().showControls(util.vector().topOf(controller), Pointing.DOWN, 35)
                .rightClick();
        scene.idle(70);

        scene.overlay().showText(40)
                .text("Sneak and right-click the controller with an empty hand to open its settings GUI.")
                .pointAt(util.vector().centerOf(controller))
                .placeNearTarget();
        scene.overlay().showControls(util.vector().topOf(controller), Pointing.DOWN, 30)
                .rightClick()
                .whileSneaking();
        scene.idle(45);

        scene.overlay().showText(60)
                .text("Right-click with a Tweaked Linked Controller to bind it.")
                .pointAt(util.vector().centerOf(controller))
                .placeNearTarget();
        scene.overlay().showControls(util.vector().topOf(controller), Pointing.DOWN, 35)
                .rightClick()
                .withItem(remote);
        scene.idle(70);
        scene.addKeyframe();

        // The box covers the seat block (x 2 to 3, z 1 to 2) but only its lower half. It stays for
        // 100 ticks while the following text plays.
        scene.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, "fixed_controller_seat",
                new AABB(2.0, 1.0, 1.0, 3.0, 1.5, 2.0), 100);
        scene.overlay().showText(90)
                .text("Sit on the seat in front of the fixed controller...")
                .pointAt(util.vector().centerOf(seat))
                .placeNearTarget();
        scene.idle(30);
        // The point of interest moves to the controller before the parrot is created, so the
        // seated parrot turns toward it.
        scene.special().movePointOfInterest(controller);
        scene.special().createBirb(util.vector().centerOf(seat), SeatedParrotPose::new);
        scene.idle(70);

        scene.overlay().showText(90)
                .text("Press the key assigned in the settings to take control of the controller.")
                .pointAt(util.vector().centerOf(controller))
                .placeNearTarget();
        scene.idle(100);

        scene.overlay().showText(90)
                .text("If you cannot take control, configure the key mappings for Create: Tweaked Controllers.")
                .pointAt(util.vector().centerOf(controller))
                .placeNearTarget();
        scene.idle(100);

        scene.markAsFinished();
    }

    public static void signalOutput(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("fixed_controller_outputs", "Signal Outputs");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();

        BlockPos controller = util.grid().at(2, 1, 2);
        BlockPos seat = util.grid().at(2, 1, 1);
        BlockPos proxy = util.grid().at(1, 1, 2);
        BlockPos wirelessLink = util.grid().at(3, 1, 1);
        BlockPos outputPort = util.grid().at(3, 1, 2);
        BlockPos wirelessDisplay = util.grid().at(4, 1, 1);
        BlockPos circuitDisplay = util.grid().at(4, 1, 2);
        BlockPos wiredDisplay = util.grid().at(4, 1, 3);
        ItemStack wrench = tool("create", "wrench");
        ItemStack inputWand = tool("synaxis", "awe_in_wand");
        ItemStack cable = tool("synaxis", "controller_wire_cable");

        // Sets the starting state before anything is shown: the link is a transmitter at strength
        // 0 and every nixie tube reads 0. Later steps then show the change to 15.
        configureWirelessLink(scene, util, wirelessLink, false, 0);
        showValue(scene, util, wirelessDisplay, 0);
        showValue(scene, util, circuitDisplay, 0);
        showValue(scene, util, wiredDisplay, 0);

        scene.world().showSection(util.select().fromTo(2, 1, 1, 2, 1, 2), Direction.DOWN);
        scene.idle(20);
        scene.special().movePointOfInterest(controller);
        scene.special().createBirb(util.vector().centerOf(seat), SeatedParrotPose::new);
        // Reveals the six peripherals one at a time, 5 ticks apart, for 30 ticks in all.
        for (BlockPos output : new BlockPos[] { proxy, wirelessLink, outputPort, wirelessDisplay, circuitDisplay, wiredDisplay }) {
            scene.world().showSection(util.select().position(output), Direction.DOWN);
            scene.idle(5);
        }
        scene.overlay().showText(100)
                .text("Outputs support wireless redstone, Cimulink circuits, and Synaxis controller wires.")
                .pointAt(util.vector().centerOf(outputPort))
                .placeNearTarget();
        scene.idle(110);
        scene.addKeyframe();

        scene.overlay().showControls(util.vector().topOf(wirelessLink), Pointing.DOWN, 35)
                .rightClick()
                .withItem(wrench);
        scene.idle(25);
        // The link first switches to receiver at strength 0 and is then raised to 15, so the mode
        // change is visible before the signal arrives. The wireless display is set to 15 in the
        // same tick.
        configureWirelessLink(scene, util, wirelessLink, true, 0);
        scene.idle(20);
        configureWirelessLink(scene, util, wirelessLink, true, 15);
        showValue(scene, util, wirelessDisplay, 15);
        scene.idle(30);
        scene.addKeyframe();

        // The wand is used on the proxy first and then on the output port. Only after both steps
        // does the circuit display change to 15.
        scene.overlay().showControls(util.vector().topOf(proxy), Pointing.DOWN, 35)
                .rightClick()
                .withItem(inputWand);
        scene.idle(45);
        scene.overlay().showControls(util.vector().topOf(outputPort), Pointing.DOWN, 35)
                .rightClick()
                .withItem(inputWand);
        scene.idle(25);
        showValue(scene, util, circuitDisplay, 15);
        scene.idle(30);
        scene.addKeyframe();

        // The cable goes from the controller to the wired display. As with the wand, the display
        // value changes only after both ends are clicked.
        scene.overlay().showControls(util.vector().topOf(controller), Pointing.DOWN, 35)
                .rightClick()
                .withItem(cable);
        scene.idle(45);
        scene.overlay().showControls(util.vector().topOf(wiredDisplay), Pointing.DOWN, 35)
                .rightClick()
                .withItem(cable);
        scene.idle(25);
        showValue(scene, util, wiredDisplay, 15);
        scene.idle(40);

        scene.markAsFinished();
    }

    public static void otherMatters(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("fixed_controller_other", "Other Matters");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();

        BlockPos controller = util.grid().at(2, 1, 2);
        BlockPos seat = util.grid().at(2, 1, 1);
        // The shared template still holds the peripherals from the output scene. This selection
        // takes every block on layer y=1 except the controller and clears it, seat included, so
        // the scene starts from just the controller.
        Selection peripherals = util.select().fromTo(0, 1, 0, 4, 1, 4)
                .substract(util.select().position(controller));
        scene.world().setBlocks(peripherals, Blocks.AIR.defaultBlockState(), false);
        // The chair is looked up by registry id and placed directly. The showSection below reveals
        // it together with the controller.
        scene.world().setBlock(seat, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("synaxis", "control_chair"))
                .defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH), false);

        scene.world().showSection(util.select().fromTo(2, 1, 1, 2, 1, 2), Direction.DOWN);
        scene.idle(20);
        scene.overlay().showText(90)
                .text("Works together with the Synaxis Control Chair.")
                .pointAt(util.vector().centerOf(seat))
                .placeNearTarget();
        scene.idle(100);
        scene.addKeyframe();

        // Hides the whole layer and waits for the animation, then clears it so the large
        // controller layout is placed on an empty layer.
        Selection demonstration = util.select().fromTo(0, 1, 0, 4, 1, 4);
        scene.world().hideSection(demonstration, Direction.UP);
        scene.idle(25);
        scene.world().setBlocks(demonstration, Blocks.AIR.defaultBlockState(), false);

        // The large controller takes z=1, where the seat stood. Seats sit on both sides at x=3 and
        // x=1, and a control column sits behind each seat at z=2.
        BlockPos largeController = util.grid().at(2, 1, 1);
        BlockPos leftSeat = util.grid().at(3, 1, 1);
        BlockPos rightSeat = util.grid().at(1, 1, 1);
        BlockPos leftColumn = util.grid().at(3, 1, 2);
        BlockPos rightColumn = util.grid().at(1, 1, 2);
        // WATERLOGGED is set to false so both seats are placed as dry blocks.
        BlockState seatState = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "red_seat"))
                .defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false);
        BlockState columnState = ControlEngineering.CONTROL_COLUMN.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH);

        // Each lectern property is set explicitly, so the controller is placed facing north,
        // without a book and unpowered.
        scene.world().setBlock(largeController, ControlEngineering.LARGE_FIXED_TWEAKED_CONTROLLER.get()
                .defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.NORTH)
                .setValue(LecternBlock.HAS_BOOK, false)
                .setValue(LecternBlock.POWERED, false), false);
        scene.world().setBlock(leftSeat, seatState, false);
        scene.world().setBlock(rightSeat, seatState, false);
        scene.world().setBlock(leftColumn, columnState, false);
        scene.world().setBlock(rightColumn, columnState, false);

        // The box spans x 1 to 3 and z 1 to 2, six positions. Five of them hold the controller,
        // both seats and both columns, and (2,1,2) is left as air.
        scene.world().showSection(util.select().fromTo(1, 1, 1, 3, 1, 2), Direction.DOWN);
        scene.idle(20);
        scene.overlay().showText(90)
                .text("Large controllers accept a seat in a slightly different position.")
                .pointAt(util.vector().centerOf(leftSeat))
                .placeNearTarget();
        // The box covers the left seat block (x 3 to 4) up to half height for 130 ticks, the seat
        // position this text points out.
        scene.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, "large_fixed_controller_seat",
                new AABB(3.0, 1.0, 1.0, 4.0, 1.5, 2.0), 130);
        scene.idle(30);
        scene.special().movePointOfInterest(largeController);
        scene.special().createBirb(util.vector().centerOf(leftSeat), SeatedParrotPose::new);
        scene.idle(100);

        scene.markAsFinished();
    }

    /**
     * Looks up items by namespace and path when the scene is built, so other mods' tools are used
     * without any compile-time reference to their classes.
     */
    private static ItemStack tool(String namespace, String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path)).getDefaultInstance();
    }

    /**
     * Writes both the block state flags and the block entity NBT so that the rendered link matches
     * its stored data. Receiver mode clears Transmitter, Receive takes the strength, and POWERED
     * follows strength > 0: strength 15 gives POWERED true, and 0 gives false.
     */
    private static void configureWirelessLink(SceneBuilder scene, SceneBuildingUtil util, BlockPos link,
                                              boolean receiver, int strength) {
        scene.world().modifyBlock(link, state -> state
                .setValue(RedstoneLinkBlock.RECEIVER, receiver)
                .setValue(RedstoneLinkBlock.POWERED, strength > 0), false);
        scene.world().modifyBlockEntityNBT(util.select().position(link), RedstoneLinkBlockEntity.class, tag -> {
            tag.putBoolean("Transmitter", !receiver);
            tag.putInt("Receive", strength);
            tag.putInt("Transmit", 0);
            tag.putBoolean("ReceivedChanged", false);
        });
    }

    /**
     * Removes the custom text and computer signal entries before writing the strength, so earlier
     * values stored in the tag do not remain next to RedstoneStrength.
     */
    private static void showValue(SceneBuilder scene, SceneBuildingUtil util, BlockPos display, int value) {
        scene.world().modifyBlockEntityNBT(util.select().position(display), NixieTubeBlockEntity.class, tag -> {
            tag.remove("CustomText");
            tag.remove("ComputerSignal");
            tag.putInt("RedstoneStrength", value);
        });
    }

    /**
     * Keeps the parent behaviour of turning toward the point of interest and also makes the parrot
     * sit.
     */
    private static final class SeatedParrotPose extends ParrotPose.FacePointOfInterestPose {
        @Override
        public void tick(PonderScene scene, Parrot parrot, Vec3 location) {
            super.tick(scene, parrot, location);
            // Set after super.tick on every tick, so the sitting pose is applied again after each
            // update from the parent.
            parrot.setInSittingPose(true);
        }
    }
}
