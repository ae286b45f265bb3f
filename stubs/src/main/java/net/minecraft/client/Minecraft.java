// Stand-in for Minecraft's net.minecraft.client.Minecraft: only what control_engineering calls, written from its calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

import standin.host.StandInEvents;

/**
 * The client singleton. level, player, screen, the connection and the camera entity stay null
 * until something sets them; the rest exist from the start. The resource manager reads the mod's
 * resources from the class path, as the host's reader does.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private ResourceManager resourceManager = StandInEvents.CLASS_PATH_RESOURCES::open;
    private boolean paused;
    private boolean windowActive = true;
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(0L, 854, 480, 2.0);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final BlockColors blockColors = new BlockColors();
    private final EntityModelSet entityModels = new EntityModelSet();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** The entity the camera views from: the one set, else the player. */
    public Entity getCameraEntity() {
        // Minecraft returns the field as is, null until set; only this stub falls back to the
        // player.
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public void setWindowActive(boolean windowActive) {
        this.windowActive = windowActive;
    }

    /** Runs the task on the calling thread, which for the stand-in host is the client thread. */
    public void execute(Runnable task) {
        // Minecraft queues a task sent from another thread for the client thread; this stub always
        // runs it at once.
        task.run();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
