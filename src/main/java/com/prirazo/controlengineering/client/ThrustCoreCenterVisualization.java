/*
 * Keeps a client-side set of thrust core block entities that want their thrust centre shown and
 * draws an outline box for each one every frame. track adds or removes an owner, giving each a
 * private key object used as its Outliner id. beforeOutlines, at the after-particles stage,
 * rebuilds each box from the body render view and marker geometry and drops owners that left the
 * level, were removed or turned the option off. Level unload and logout remove the matching
 * outlines too.
 */
package com.prirazo.controlengineering.client;

import com.prirazo.controlengineering.block.ThrustCoreBlock;
import com.prirazo.controlengineering.blockentity.thrustcore.AbstractThrustCoreBlockEntity;
import com.prirazo.controlengineering.integration.synaxis.client.BodyRenderAccess;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "control_engineering", value = Dist.CLIENT)
public final class ThrustCoreCenterVisualization {
    /**
     * Identity map from owner to its Outliner key; a fresh Object per owner keeps keys distinct.
     */
    private static final Map<AbstractThrustCoreBlockEntity, Object> ACTIVE = new IdentityHashMap<>();

    private ThrustCoreCenterVisualization() {
    }

    public static void track(AbstractThrustCoreBlockEntity owner) {
        // Server-side or level-less entities are ignored entirely.
        if (owner.getLevel() == null || !owner.getLevel().isClientSide()) {
            return;
        }
        // A removed entity or one that stopped visualising is untracked and its outline cleared.
        if (owner.isRemoved() || !owner.visualizeThrustCenter()) {
            remove(owner);
            return;
        }
        // Repeated calls keep the existing key, so the outline is never duplicated.
        ACTIVE.computeIfAbsent(owner, ignored -> new Object());
    }

    public static void remove(AbstractThrustCoreBlockEntity owner) {
        Object key = ACTIVE.remove(owner);
        if (key != null) {
            Outliner.getInstance().remove(key);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeOutlines(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        ClientLevel level = Minecraft.getInstance().level;
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Iterator<Map.Entry<AbstractThrustCoreBlockEntity, Object>> iterator = ACTIVE.entrySet().iterator();
        Outliner outliner = Outliner.getInstance();
        while (iterator.hasNext()) {
            Map.Entry<AbstractThrustCoreBlockEntity, Object> entry = iterator.next();
            AbstractThrustCoreBlockEntity owner = entry.getKey();
            Object key = entry.getValue();
            // Stale owners are pruned while drawing as well, including every entry when no level
            // is loaded.
            if (level == null || owner.getLevel() != level
                    || owner.isRemoved() || !owner.visualizeThrustCenter()) {
                outliner.remove(key);
                iterator.remove();
                continue;
            }

            Optional<AABB> bounds = BodyRenderAccess.read(owner, partialTick)
                    .flatMap(view -> ThrustCoreVisualGeometry.markerBounds(owner.getBlockPos(),
                            owner.getBlockState().getValue(ThrustCoreBlock.FACING),
                            owner.frame(), view));
            // Missing bounds hide the outline but keep the entry, so the box returns once bounds
            // are available.
            if (bounds.isEmpty()) {
                outliner.remove(key);
                continue;
            }

            // The box is re-shown every frame under the same key, with a fixed colour, thin lines
            // and a fixed lightmap value.
            outliner.showAABB(key, bounds.get())
                    .colored(16_766_720)
                    .lineWidth(1.0F / 64.0F)
                    .lightmap(0xF000F0)
                    .disableLineNormals();
        }
    }

    @SubscribeEvent
    public static void levelUnloaded(LevelEvent.Unload event) {
        // Only entries whose owner belongs to the unloading client level are dropped.
        if (event.getLevel() instanceof ClientLevel level) {
            ACTIVE.entrySet().removeIf(entry -> {
                if (entry.getKey().getLevel() != level) {
                    return false;
                }
                Outliner.getInstance().remove(entry.getValue());
                return true;
            });
        }
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logging out drops every outline regardless of level.
        ACTIVE.values().forEach(Outliner.getInstance()::remove);
        ACTIVE.clear();
    }
}
