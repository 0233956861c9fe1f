/*
 * Base of the hellpods: the pod falls until it lands, deploys over getDeployTicks, stays ACTIVE
 * until it is emptied (when automatic retraction is enabled) and then retracts over
 * getRetractTicks before it is removed. The phase and its start time are synced; health, phase
 * and phase age are saved with the entity.
 */
package com.example.sbwhelldiver.entity

import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

abstract class AbstractHellpodEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    enum class Phase { FALLING, DEPLOYING, ACTIVE, RETRACTING }

    /** Scales incoming damage before it reaches onHurt. */
    fun interface DamageModifier {
        fun compute(pod: AbstractHellpodEntity, source: DamageSource, amount: Float): Float
    }

    open val damageModifier = DamageModifier { _, _, amount -> amount }

    var health = MAX_HEALTH
        protected set

    val phase: Phase get() = Phase.entries[f_19804_.m_135370_(PHASE)]
    /** Ticks spent in the current phase. */
    val phaseAge: Int get() = (m_9236_().m_46467_() - f_19804_.m_135370_(PHASE_START)).toInt()

    override fun m_8097_() {
        f_19804_.m_135372_(PHASE, Phase.FALLING.ordinal)
        f_19804_.m_135372_(PHASE_START, 0L)
    }

    abstract fun getDeployAnimation(): String
    abstract fun getRetractAnimation(): String
    abstract fun getDeployTicks(): Int
    abstract fun getRetractTicks(): Int
    open fun onRetracting() {}
    open fun automaticRetractionEnabled(): Boolean = false
    open fun shouldRetract(): Boolean = false

    fun enterPhase(next: Phase) {
        f_19804_.m_135381_(PHASE, next.ordinal)
        f_19804_.m_135381_(PHASE_START, m_9236_().m_46467_())
        if (next == Phase.RETRACTING && !m_9236_().f_46443_) onRetracting()
    }

    override fun m_8119_() {
        super.m_8119_()
        when (phase) {
            Phase.FALLING -> {
                m_20256_(Vec3(0.0, maxOf(m_20184_().f_82480_ - 0.08, -FALL_SPEED), 0.0))
                m_6478_(MoverType.SELF, m_20184_())
                if (onGround()) {
                    m_20256_(Vec3.ZERO)
                    enterPhase(Phase.DEPLOYING)
                }
            }
            Phase.DEPLOYING -> if (phaseAge >= getDeployTicks()) enterPhase(Phase.ACTIVE)
            Phase.ACTIVE -> if (!m_9236_().f_46443_ && automaticRetractionEnabled() && shouldRetract()) enterPhase(Phase.RETRACTING)
            Phase.RETRACTING -> if (!m_9236_().f_46443_ && phaseAge >= getRetractTicks()) m_146870_()
        }
    }

    /** Lowers health by the already modified amount; the attacker is kept for subclasses. */
    open fun onHurt(amount: Float, attacker: Entity?, flash: Boolean) {
        health = (health - amount).coerceAtLeast(0f)
    }

    open fun destroy() {
        if (!m_9236_().f_46443_) m_146870_()
    }

    override fun m_6087_() = !m_213877_()

    override fun m_7380_(tag: CompoundTag) {
        tag.putFloat("Health", health)
        tag.putInt("Phase", phase.ordinal)
        tag.putInt("PhaseAge", phaseAge)
    }

    override fun m_7378_(tag: CompoundTag) {
        if (tag.contains("Health")) health = tag.getFloat("Health")
        f_19804_.m_135381_(PHASE, Phase.entries[tag.getInt("Phase").coerceIn(0, Phase.entries.size - 1)].ordinal)
        f_19804_.m_135381_(PHASE_START, m_9236_().m_46467_() - tag.getInt("PhaseAge"))
    }

    companion object {
        const val MAX_HEALTH = 100f
        const val FALL_SPEED = 2.0
        private val PHASE = SynchedEntityData.m_135353_(AbstractHellpodEntity::class.java, EntityDataSerializers.INT)
        private val PHASE_START = SynchedEntityData.m_135353_(AbstractHellpodEntity::class.java, EntityDataSerializers.f_244073_)
    }
}
