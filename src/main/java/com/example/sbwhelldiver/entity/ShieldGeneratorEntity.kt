/* A deployed shield generator projecting a dome of SHIELD_RADIUS blocks around itself. */
package com.example.sbwhelldiver.entity

import net.minecraft.nbt.CompoundTag
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level

class ShieldGeneratorEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    fun getShieldRadius(): Double = SHIELD_RADIUS

    override fun m_8097_() {}
    override fun m_7378_(tag: CompoundTag) {}
    override fun m_7380_(tag: CompoundTag) {}

    companion object {
        const val SHIELD_RADIUS = 6.0
    }
}
