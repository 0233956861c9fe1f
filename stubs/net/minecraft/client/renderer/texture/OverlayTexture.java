// Stand-in for Minecraft's OverlayTexture (not its code): the packed overlay coordinate meaning "no overlay".
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0, v 10, packed as u | v << 16. */
    public static final int f_118083_ = 10 << 16;
    public static final int NO_OVERLAY = f_118083_;

    private OverlayTexture() {}
}
