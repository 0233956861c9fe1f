/*
 * Traces a laser beam from a muzzle point and resolves what it strikes. The path is blocks, then
 * living entities, then anti-personnel mines. Each stage narrows the shared end point, and the
 * nearest hit wins. The resulting Trace is passed to fire, which detonates a hit mine or damages
 * and ignites a hit living target.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.effect.FlameDamage
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.level.ClipContext
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3

/** Muzzle trace and strike resolution for the laser beam. */
object LaserBeam {
    /**
     * At most one of target and mine is non-null; both are null when the beam stops at a block or
     * at full range.
     */
    data class Trace(val end: Vec3, val target: LivingEntity?, val mine: AntiPersonnelMineEntity? = null)

    fun trace(sentry: Entity, origin: Vec3, direction: Vec3, range: Double = LaserClock.BEAM_RANGE): Trace {
        /**
         * For example, direction (0,0,2) with range 10 gives far = origin + (0,0,10), since the
         * direction is normalized before scaling.
         */
        val far = origin.add(direction.normalize().scale(range))
        val block = sentry.level().clip(ClipContext(origin, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sentry))
        val wallPoint = block.location
        var end = wallPoint
        var victim: LivingEntity? = null
        /**
         * The search box spans the beam segment padded by 0.08, so entities beyond the first solid
         * block are never considered.
         */
        val area = AABB(origin, wallPoint).inflate(0.08)
        for (entity in sentry.level().getEntitiesOfClass(LivingEntity::class.java, area) { it.isAlive && !it.isSpectator }) {
            val box = entity.boundingBox.inflate(0.05)
            // An entity whose padded box already contains the muzzle counts as hit at distance
            // zero; entities the segment misses are skipped.
            val hit = if (box.contains(origin)) origin else box.clip(origin, wallPoint).orElse(null) ?: continue
            // Squared distances keep the ordering, and with <= an equally near later entity
            // replaces the earlier one.
            if (origin.distanceToSqr(hit) <= origin.distanceToSqr(end)) {
                end = hit; victim = entity
            }
        }
        var mine: AntiPersonnelMineEntity? = null
        for (entity in sentry.level().getEntitiesOfClass(
            AntiPersonnelMineEntity::class.java,
            AABB(origin, wallPoint).inflate(0.08),
            { !it.isRemoved },
        )) {
            val box = entity.boundingBox.inflate(0.05)
            val hit = if (box.contains(origin)) origin else box.clip(origin, wallPoint).orElse(null) ?: continue
            // This loop starts from the end left by the living-entity pass, so a mine at or before
            // the nearest living hit takes over and clears the victim.
            if (origin.distanceToSqr(hit) <= origin.distanceToSqr(end)) {
                end = hit
                victim = null
                mine = entity
            }
        }
        return Trace(end, victim, mine)
    }

    /** Applies one beam pulse to the traced hit. */
    fun fire(sentry: SentryHellpodEntity, hit: Trace, damagePulse: Boolean) {
        // Detonation happens on every call, regardless of damagePulse.
        hit.mine?.detonate()
        val target = hit.target ?: return
        // Direct damage lands only on damage pulses, while ignite runs on every call with a living
        // target.
        if (damagePulse) target.hurt(FlameDamage.source(target, "laser_beam", sentry), LaserClock.DIRECT_DAMAGE)
        FlameDamage.ignite(target, sentry)
    }
}
