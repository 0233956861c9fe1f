/*
 * Holds tuning for the guard dog's gas attack, with a hit test that treats the spray as a narrow
 * cone around an axis and a step that applies the gas effects.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.init.ModEffects
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.phys.Vec3
import kotlin.math.tan

object GuardDogGas {
    const val EFFECT_TICKS = 180
    const val EXPOSURE_TICKS = 20
    const val CLOUD_LIFETIME_TICKS = 60
    const val CLOUD_INTERVAL_TICKS = 7
    const val CLOUD_MERGE_DISTANCE_SQR = 0.5625

    /**
     * Projects the target's centre onto the axis, grows its box by the cone radius at that
     * distance, and tests whether it holds the start or the axis segment crosses it.
     */
    fun hits(target: LivingEntity, start: Vec3, axis: Vec3, range: Double): Boolean {
        val box = target.boundingBox
        val relative = box.center.subtract(start)
        val distance = relative.dot(axis).coerceIn(0.0, range)
        val radius = distance * GAS_SPREAD_SLOPE
        return box.inflate(radius).let { it.contains(start) || it.clip(start, start.add(axis.scale(range))).isPresent }
    }

    fun poison(target: LivingEntity, owner: ServerPlayer) {
        target.addEffect(
            MobEffectInstance(ModEffects.GAS.get(), EFFECT_TICKS, 0, false, true, true),
            owner,
        )
        // Players get only the gas effect; every other living target also gets confusion.
        if (target !is Player) {
            target.addEffect(
                MobEffectInstance(ModEffects.CONFUSION.get(), EFFECT_TICKS, 0, false, true, true),
                owner,
            )
        }
    }

    /**
     * An 8-degree half-angle, so the radius grows by about 0.14 per block along the axis.
     */
    private val GAS_SPREAD_SLOPE = tan(Math.toRadians(8.0))
}
