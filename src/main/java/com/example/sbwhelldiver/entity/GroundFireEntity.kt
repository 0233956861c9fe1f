/*
 * A patch of burning ground left where a flame jet meets a floor. For LIFETIME ticks it burns the
 * living entities standing in it, credited to the attacker that sprayed it.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.effect.FlameDamage
import com.example.sbwhelldiver.init.ModEntities
import java.util.UUID
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

/**
 * Burns the living entities inside its box on every BURN_INTERVAL-th call of m_8119_ until age
 * reaches LIFETIME, then calls m_146870_. create either lights a new patch or sets age back to 0
 * on the patches already at that spot, so repeated jets on one spot keep a single patch alive
 * instead of stacking more. The attacker is stored as a UUID and looked up on each burn; when that
 * lookup fails, the patch itself is credited.
 */
class GroundFireEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    private var attackerId: UUID? = null
    var age = 0
        private set

    override fun m_8119_() {
        super.m_8119_()
        val server = m_9236_() as? ServerLevel ?: return
        // age is raised before the checks. With LIFETIME 100 and BURN_INTERVAL 10, burns happen at
        // ages 10 to 90, nine in all, and age 100 removes the patch before it can burn again.
        if (++age >= LIFETIME) return m_146870_()
        if (age % BURN_INTERVAL != 0) return
        val attacker = attackerId?.let(server::getEntity) ?: this
        for (entity in server.getEntitiesOfClass(LivingEntity::class.java, m_20191_()) { it.isAlive && it !== attacker }) {
            FlameDamage.hit(entity, attacker, DAMAGE)
        }
    }

    override fun m_8097_() {}

    override fun m_7378_(tag: CompoundTag) {
        age = tag.getInt("Age")
        attackerId = if (tag.hasUUID("Attacker")) tag.getUUID("Attacker") else null
    }

    override fun m_7380_(tag: CompoundTag) {
        tag.putInt("Age", age)
        attackerId?.let { tag.putUUID("Attacker", it) }
    }

    companion object {
        const val LIFETIME = 100
        const val BURN_INTERVAL = 10
        const val DAMAGE = 1f

        /** Lights one patch at pos, or refreshes the patch already burning there. */
        fun create(level: ServerLevel, pos: Vec3, attacker: Entity) {
            // Any live patch whose box meets a one-block cube centred on pos counts as already
            // there. Each such patch gets age 0 and keeps its first attacker.
            val existing = level.getEntitiesOfClass(GroundFireEntity::class.java, net.minecraft.world.phys.AABB(pos, pos).inflate(0.5)) { !it.isRemoved }
            if (existing.isNotEmpty()) {
                existing.forEach { it.age = 0 }
                return
            }
            val fire = ModEntities.GROUND_FIRE.get().create(level) ?: return
            fire.moveTo(pos.x, pos.y, pos.z, 0f, 0f)
            fire.attackerId = attacker.uuid
            level.addFreshEntity(fire)
        }
    }
}
