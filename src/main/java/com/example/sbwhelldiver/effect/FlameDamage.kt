/*
 * Fire and energy damage dealt by the mod's weapons: a named damage source caused by the attacker,
 * and ignition of the target.
 */
package com.example.sbwhelldiver.effect

import net.minecraft.tags.DamageTypeTags
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity

object FlameDamage {
    const val BURN_SECONDS = 4

    fun source(target: Entity, name: String, attacker: Entity?): DamageSource =
        DamageSource("sbw_helldiver.$name", attacker, attacker, DamageTypeTags.IS_FIRE)

    fun ignite(target: LivingEntity, attacker: Entity?) {
        if (target.isAlive) target.setSecondsOnFire(BURN_SECONDS)
    }

    /** One flame hit: direct damage, then ignition. */
    fun hit(target: LivingEntity, attacker: Entity, damage: Float) {
        target.hurt(source(target, "flame", attacker), damage)
        ignite(target, attacker)
    }
}
