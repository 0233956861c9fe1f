/*
 * A lingering field left by a mortar shell: a cylinder of the given radius and height that lasts
 * for its remaining ticks. A gas field poisons the living entities inside it; smoke only hides,
 * and an EMS field is drawn with arcs.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.init.ModEffects
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB

/**
 * Keeps kind, radius, height and remaining ticks in synced entity data, set through setup after
 * creation or restored on load. On each m_8119_ call while f_46443_ is false, it counts REMAINING
 * down and calls m_146870_ at zero. A GAS field then gives the GAS effect to living entities
 * inside its upright cylinder, while SMOKE and EMS fields only count down.
 */
class MortarFieldEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    enum class Kind { GAS, SMOKE, EMS }

    override fun m_8097_() {
        f_19804_.m_135372_(KIND, Kind.GAS.ordinal)
        f_19804_.m_135372_(RADIUS, 4f)
        f_19804_.m_135372_(HEIGHT, 3f)
        f_19804_.m_135372_(REMAINING, 200)
    }

    fun setup(kind: Kind, radius: Float, height: Float, ticks: Int) {
        f_19804_.m_135381_(KIND, kind.ordinal)
        f_19804_.m_135381_(RADIUS, radius)
        f_19804_.m_135381_(HEIGHT, height)
        f_19804_.m_135381_(REMAINING, ticks)
    }

    fun getKind(): Kind = Kind.entries[f_19804_.m_135370_(KIND)]
    fun getRadius(): Double = f_19804_.m_135370_(RADIUS).toDouble()
    fun getFieldHeight(): Double = f_19804_.m_135370_(HEIGHT).toDouble()
    fun getRemainingTicks(): Int? = f_19804_.m_135370_(REMAINING)

    override fun m_8119_() {
        super.m_8119_()
        if (m_9236_().f_46443_) return
        // A field set up with 200 ticks is removed on its 200th call. A loaded tag without
        // Remaining reads 0, so that field goes on its first call.
        val left = getRemainingTicks()!! - 1
        f_19804_.m_135381_(REMAINING, left)
        if (left <= 0) return m_146870_()
        if (getKind() != Kind.GAS) return
        val r = getRadius()
        val area = AABB(m_20185_() - r, m_20186_(), m_20189_() - r, m_20185_() + r, m_20186_() + getFieldHeight(), m_20189_() + r)
        for (entity in m_9236_().getEntitiesOfClass(LivingEntity::class.java, area) {
            // The box is only a coarse filter; this keeps entities whose horizontal distance is
            // within r. With r 4, an entity 3 blocks off on both axes (9 + 9 = 18 > 16) sits in
            // the box but is left out.
            val dx = it.x - m_20185_(); val dz = it.z - m_20189_(); dx * dx + dz * dz <= r * r
        }) entity.addEffect(MobEffectInstance(ModEffects.GAS.get(), 40, 0, false, true, true))
    }

    override fun m_7378_(tag: CompoundTag) {
        // Kind is clamped, so an out-of-range ordinal maps to GAS or EMS instead of failing the
        // lookup in getKind.
        setup(Kind.entries[tag.getInt("Kind").coerceIn(0, Kind.entries.size - 1)], tag.getFloat("Radius"), tag.getFloat("Height"), tag.getInt("Remaining"))
    }

    override fun m_7380_(tag: CompoundTag) {
        tag.putInt("Kind", getKind().ordinal)
        tag.putFloat("Radius", getRadius().toFloat())
        tag.putFloat("Height", getFieldHeight().toFloat())
        tag.putInt("Remaining", getRemainingTicks()!!)
    }

    companion object {
        private val KIND = SynchedEntityData.m_135353_(MortarFieldEntity::class.java, EntityDataSerializers.INT)
        private val RADIUS = SynchedEntityData.m_135353_(MortarFieldEntity::class.java, EntityDataSerializers.FLOAT)
        private val HEIGHT = SynchedEntityData.m_135353_(MortarFieldEntity::class.java, EntityDataSerializers.FLOAT)
        private val REMAINING = SynchedEntityData.m_135353_(MortarFieldEntity::class.java, EntityDataSerializers.INT)
    }
}
