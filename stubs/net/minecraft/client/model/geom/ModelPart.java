// Stand-in for Minecraft's ModelPart (not its code): a model part's offset (in 1/16 block) and rotation, applied to a pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;

public class ModelPart {
    public float x, y, z, xRot, yRot, zRot;

    public void m_104299_(PoseStack pose) {
        pose.m_85837_(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }
}
