// Stand-in for LowDragLib2's com.lowdragmc.lowdraglib2.gui.ui.ModularUI: only what control_engineering calls, written from its calls.
package com.lowdragmc.lowdraglib2.gui.ui;

import java.util.Objects;

import net.minecraft.world.entity.player.Player;

public class ModularUI {
    private final UIElement root;
    private final Player player;

    public ModularUI(UIElement root, Player player) {
        this.root = Objects.requireNonNull(root, "root");
        this.player = player;
    }

    public UIElement getRoot() {
        return root;
    }

    public Player getPlayer() {
        return player;
    }
}
