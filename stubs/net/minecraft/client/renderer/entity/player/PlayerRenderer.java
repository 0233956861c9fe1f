// Stand-in for Minecraft's PlayerRenderer (not its code): turns into the player's model space and runs its layers.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Unlike Minecraft, this renderer draws no body model of its own and only runs its layers, passing
 * 0 for limb swing and swing amount. Its texture is a fixed default chosen by arm width, not the
 * player's own skin.
 */
public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer>
        implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();
    private final boolean slim;
    public final List<RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> layers = new ArrayList<>();

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context);
        this.slim = slim;
        f_114477_ = 0.5f;
    }

    @Override public PlayerModel<AbstractClientPlayer> m_7200_() { return model; }

    public boolean m_115326_(RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer) { return layers.add(layer); }
    public boolean addLayer(RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer) { return m_115326_(layer); }

    @Override public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return new ResourceLocation("minecraft", "textures/entity/player/" + (slim ? "slim" : "wide") + "/steve.png");
    }

    /** Model space: turned to the body yaw, y pointing down, origin 1.501 above the feet. */
    @Override public void m_7392_(AbstractClientPlayer player, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        float bodyYaw = Mth.m_14189_(partial, player.f_20884_, player.f_20883_);
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - bodyYaw));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85837_(0.0, -1.501, 0.0);
        float pitch = Mth.m_14179_(partial, player.f_19860_, player.m_146909_());
        for (RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> layer : layers)
            layer.m_6494_(pose, buffers, light, player, 0f, 0f, partial, player.f_19797_ + partial, yaw - bodyYaw, pitch);
        pose.m_85849_();
        super.m_7392_(player, yaw, partial, pose, buffers, light);
    }
}
