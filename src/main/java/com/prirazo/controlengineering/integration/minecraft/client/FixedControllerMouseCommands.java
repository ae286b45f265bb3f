/*
 * Handles mouse buttons while the control chair holds the cursor and vanilla cannot see them. On a
 * press bound to one of the seat's command mappings, capture sets that mapping down, adds one to
 * its click count by hand and records it in heldCommands under the button. The matching release
 * then sets the mapping up again. synchronize calls clear, which drops every held command once the
 * world, screen, focus, capture or seat context no longer allows capture, so no mapping stays
 * stuck down.
 */
package com.prirazo.controlengineering.integration.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.prirazo.controlengineering.client.FixedControllerSeatInput;
import com.prirazo.controlengineering.integration.minecraft.mixin.ControlCommandKeyMappingAccessor;
import com.prirazo.controlengineering.integration.synaxis.client.ControlChairInputBridge;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Performs Minecraft command buttons explicitly while native cursor capture blocks vanilla input.
 */
public final class FixedControllerMouseCommands {
    /**
     * Maps a mouse button number to the command mappings its press set down; the set ignores a
     * mapping added twice.
     */
    private static final Map<Integer, Set<KeyMapping>> heldCommands = new HashMap<>();

    private FixedControllerMouseCommands() {
    }

    public static boolean capture(int button, int action, int modifiers) {
        // Releasing a command is state cleanup, not input consumption. Done here, it also covers
        // releases reported out of order after focus, screen, capture, or seat changes.
        if (action == GLFW.GLFW_RELEASE) releaseButton(button);

        Minecraft minecraft = Minecraft.getInstance();
        // Outside a captured fixed-controller seat the event is left to vanilla; any release was
        // already handled above.
        if (minecraft.level == null || minecraft.player == null || minecraft.screen != null
                || !minecraft.isWindowActive()
                || !ControlChairInputBridge.isInputCaptured()
                || !FixedControllerSeatInput.hasFixedControllerSeatContext()) {
            return false;
        }

        Set<KeyMapping> commands = FixedControllerSeatInput.commandMappings();
        // reserved becomes true when any command mapping matches the button, and on release each
        // match is set up again.
        boolean reserved = false;
        for (KeyMapping mapping : commands) {
            if (!mapping.matchesMouse(button)) continue;
            reserved = true;
            if (action == GLFW.GLFW_RELEASE) mapping.setDown(false);
        }
        if (reserved && action == GLFW.GLFW_RELEASE) ControlChairInputBridge.releaseMouseButton(button, modifiers);
        // Only a press goes further. Any other action returns reserved unchanged, so a button
        // bound to a command is consumed for every action.
        if (!reserved || action != GLFW.GLFW_PRESS) return reserved;

        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        // Looks up every mapping bound to this button and keeps only the seat's commands. For
        // example, a press on a button with two command mappings sets both down and adds one click
        // to each.
        for (KeyMapping mapping : ControlCommandKeyMappingAccessor.controlEngineering$getLookup().getAll(key)) {
            if (!commands.contains(mapping)) continue;
            mapping.setDown(true);
            heldCommands.computeIfAbsent(button, ignored -> new LinkedHashSet<>()).add(mapping);
            ControlCommandKeyMappingAccessor clicks = (ControlCommandKeyMappingAccessor) mapping;
            // Raising clickCount matches what a vanilla click does, so consumeClick later reports
            // this press.
            clicks.controlEngineering$setClickCount(clicks.controlEngineering$getClickCount() + 1);
        }
        return reserved;
    }

    public static void synchronize() {
        // With nothing held there is nothing to release, so the context checks are skipped.
        if (heldCommands.isEmpty()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || minecraft.screen != null
                || !minecraft.isWindowActive()
                || !ControlChairInputBridge.isInputCaptured()
                || !FixedControllerSeatInput.hasFixedControllerSeatContext()) {
            clear();
        }
    }

    public static void clear() {
        for (Set<KeyMapping> mappings : heldCommands.values()) {
            for (KeyMapping mapping : mappings) {
                mapping.setDown(false);
                // Pending clicks are drained as well, so a press recorded just before the clear is
                // not acted on later.
                while (mapping.consumeClick()) {}
            }
        }
        heldCommands.clear();
    }

    private static void releaseButton(int button) {
        Set<KeyMapping> mappings = heldCommands.remove(button);
        // Only sets the mappings up and leaves their queued clicks, so a quick press-and-release
        // still counts.
        if (mappings != null) mappings.forEach(mapping -> mapping.setDown(false));
    }
}
