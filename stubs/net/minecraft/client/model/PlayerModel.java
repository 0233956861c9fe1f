// Stand-in for Minecraft's PlayerModel (not its code): the player model's body part that layers attach to.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public final ModelPart f_102810_ = new ModelPart();
}
