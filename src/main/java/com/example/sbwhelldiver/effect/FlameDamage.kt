/*
 * Fire and energy damage dealt by the mod's weapons: a source of one of the mod's damage types
 * (shipped as data; flame is tagged as fire) caused by the attacker, and ignition of the target.
 */
package com.example.sbwhelldiver.effect

import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.damagesource.DamageSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity

object FlameDamage {
    const val BURN_SECONDS = 4

    fun source(target: Entity, name: String, attacker: Entity?): DamageSource {
        val types = target.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
        return DamageSource(types.getHolderOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation("sbw_helldiver", name))), attacker, attacker)
    }

    fun ignite(target: LivingEntity, attacker: Entity?) {
        if (target.isAlive) target.setSecondsOnFire(BURN_SECONDS)
    }

    /** One flame hit: direct damage, then ignition. */
    fun hit(target: LivingEntity, attacker: Entity, damage: Float) {
        target.hurt(source(target, "flame", attacker), damage)
        ignite(target, attacker)
    }
}
