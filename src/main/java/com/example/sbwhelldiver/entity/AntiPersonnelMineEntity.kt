/*
 * An anti-personnel mine. It detonates when a living entity steps on it or when a flame jet or a
 * laser reaches it; the blast damages living entities within BLAST_RADIUS and removes the mine.
 */
package com.example.sbwhelldiver.entity

import net.minecraft.nbt.CompoundTag
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.level.Level

class AntiPersonnelMineEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    override fun m_8119_() {
        super.m_8119_()
        if (m_9236_().f_46443_ || isRemoved) return
        if (m_9236_().getEntitiesOfClass(LivingEntity::class.java, m_20191_()) { it.isAlive && !it.isSpectator }.isNotEmpty()) detonate()
    }

    fun detonate() {
        if (m_9236_().f_46443_ || isRemoved) return
        m_146870_()
        val source = m_9236_().damageSources().explosion(this, null)
        for (entity in m_9236_().getEntitiesOfClass(LivingEntity::class.java, m_20191_().inflate(BLAST_RADIUS)) { it.isAlive }) {
            val falloff = 1.0 - entity.distanceTo(this) / BLAST_RADIUS
            if (falloff > 0) entity.hurt(source, (BLAST_DAMAGE * falloff).toFloat())
        }
    }

    override fun m_8097_() {}
    override fun m_7378_(tag: CompoundTag) {}
    override fun m_7380_(tag: CompoundTag) {}

    companion object {
        const val BLAST_RADIUS = 4.0
        const val BLAST_DAMAGE = 20.0
    }
}
