// Stand-in for Synaxis's com.verr1.synaxis.foundation.ui.ldlib.LdLibUiContext: only what control_engineering calls, written from its calls.
package com.verr1.synaxis.foundation.ui.ldlib;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.verr1.synaxis.foundation.blockentity.NetworkBlockEntityAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public final class LdLibUiContext {
    private final NetworkBlockEntityAccess blockEntity;
    private final UIElement root;
    private final Player player;
    private final Subscriptions subscriptions = new Subscriptions();
    /** The screen's elements by id as built, kept so a layout that detaches one can still look it up. */
    private final Map<String, UIElement> built = new HashMap<>();

    public LdLibUiContext(NetworkBlockEntityAccess blockEntity, UIElement root, Player player) {
        this.blockEntity = Objects.requireNonNull(blockEntity, "blockEntity");
        this.root = Objects.requireNonNull(root, "root");
        this.player = player;
    }

    public NetworkBlockEntityAccess blockEntity() {
        return blockEntity;
    }

    public UIElement root() {
        return root;
    }

    public Player player() {
        return player;
    }

    public Subscriptions subscriptions() {
        return subscriptions;
    }

    /** Records the elements now under the root as the ones built for this screen. */
    public void indexBuiltElements() {
        root.selfAndAllChildren().forEach(element -> built.putIfAbsent(element.getId(), element));
    }

    /** An element in the live tree, else one built for this screen that a layout has since detached. */
    public Optional<UIElement> element(String id) {
        return root.selfAndAllChildren().filter(element -> element.getId().equals(id)).findFirst()
                .or(() -> Optional.ofNullable(built.get(id)));
    }

    public <E extends UIElement> Optional<E> element(String id, Class<E> type) {
        return element(id).filter(type::isInstance).map(type::cast);
    }

    public static final class Subscriptions {
        private final List<AutoCloseable> open = new ArrayList<>();

        public void add(AutoCloseable subscription) {
            open.add(Objects.requireNonNull(subscription, "subscription"));
        }

        public int size() {
            return open.size();
        }

        public void closeAll() {
            RuntimeException failure = null;
            for (AutoCloseable subscription : List.copyOf(open)) {
                try {
                    subscription.close();
                } catch (Exception error) {
                    if (failure == null) {
                        failure = new IllegalStateException("Failed to close UI subscription", error);
                    }
                }
            }
            open.clear();
            if (failure != null) {
                throw failure;
            }
        }
    }
}
