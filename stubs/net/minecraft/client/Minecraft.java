// Stand-in for Minecraft's Minecraft (not its code): the client singleton holding the level, player, screen, camera, render target and managers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final GameRenderer f_91063_ = new GameRenderer();
    private final RenderTarget mainTarget = new RenderTarget(854, 480);
    private final TextureManager textures = new TextureManager();
    private final ResourceManager resources = new ResourceManager();
    private final SoundManager sounds = new SoundManager();
    private final EntityRenderDispatcher entityRenderers = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();
    private final EntityModelSet models = new EntityModelSet();

    /**
     * The client is made lazily on the first call, whereas Minecraft's getInstance only returns
     * the instance its constructor stored.
     */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }
    public static Minecraft getInstance() { return m_91087_(); }

    public ClientLevel getLevel() { return f_91073_; }
    public GameRenderer getGameRenderer() { return f_91063_; }

    /** The main render target; its framebuffer is created, at the current window's size, once a GL context is current. */
    public RenderTarget m_91385_() {
        long window = GLFW.glfwGetCurrentContext();
        // With no current GLFW context, the target comes back without a framebuffer (id -1); a
        // zero window size falls back to the stored 854 by 480.
        if (mainTarget.f_83920_ < 0 && window != 0L) {
            int[] w = new int[1], h = new int[1];
            GLFW.glfwGetFramebufferSize(window, w, h);
            mainTarget.m_83941_(w[0] > 0 ? w[0] : mainTarget.f_83915_, h[0] > 0 ? h[0] : mainTarget.f_83916_, false);
        }
        return mainTarget;
    }

    public TextureManager m_91097_() { return textures; }
    public ResourceManager m_91098_() { return resources; }
    public SoundManager m_91106_() { return sounds; }
    public SoundManager getSoundManager() { return m_91106_(); }
    public EntityRenderDispatcher m_91290_() { return entityRenderers; }
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderers; }
    public EntityModelSet m_167973_() { return models; }
}
