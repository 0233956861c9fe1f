/* Which entities an electric arc may strike or chain through: living, present, not spectating. */
package com.example.sbwhelldiver.entity

import net.minecraft.world.entity.LivingEntity

object TeslaArc {
    fun eligible(entity: LivingEntity): Boolean = entity.isAlive && !entity.isRemoved && !entity.isSpectator
}
