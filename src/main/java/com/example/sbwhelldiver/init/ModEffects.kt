/*
 * Effect register: the guard dog's gas poisons and confuses what it reaches.
 */
package com.example.sbwhelldiver.init

import net.minecraft.core.registries.Registries
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectCategory
import net.minecraft.world.entity.LivingEntity
import net.minecraftforge.registries.DeferredRegister

object ModEffects {
    val EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "sbw_helldiver")

    /** Deals one point of magic damage every 20 ticks while active. */
    val GAS = EFFECTS.register("gas") {
        object : MobEffect(MobEffectCategory.HARMFUL, 0x9ACD32) {
            override fun applyEffectTick(entity: LivingEntity, amplifier: Int) {
                entity.hurt(entity.level().damageSources().magic(), 1f + amplifier)
            }
            override fun isDurationEffectTick(duration: Int, amplifier: Int) = duration % 20 == 0
        }
    }
    val CONFUSION = EFFECTS.register("confusion") { object : MobEffect(MobEffectCategory.HARMFUL, 0x6B8E23) {} }
}
