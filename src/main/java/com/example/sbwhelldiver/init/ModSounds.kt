/*
 * Sound register: one event per sound name the mod plays, looked up by name through EVENTS.
 */
package com.example.sbwhelldiver.init

import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvent
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.RegistryObject

/**
 * Builds the list of sound names, then registers one SoundEvent per name under sbw_helldiver and
 * keeps the results in EVENTS, keyed by name.
 */
object ModSounds {
    val SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "sbw_helldiver")

    /**
     * Eighteen fixed names plus the item delivery pairs, three actions times a and b (such as
     * sfx_item_delivery_deploy_a), give 24 names.
     */
    val NAMES = listOf(
        "guard_dog_release", "guard_dog_return", "guard_dog_ignition", "guard_dog_latch",
        "guard_dog_rack", "guard_dog_dock", "guard_dog_shutdown", "guard_dog_engine",
        "guard_dog_fire", "stun_guard_dog_fire", "gas_dog_spray",
        "rover_fire_start", "rover_fire_stop", "rover_fire_loop_1", "rover_fire_loop_2",
        "rover_fire_loop_3", "rover_fire_loop_4", "sfx_supply_pickup",
    ) + listOf("deploy", "retract", "shutter").flatMap { action ->
        listOf("a", "b").map { "sfx_item_delivery_${action}_$it" }
    }

    /**
     * associateWith calls SOUNDS.register for every name as ModSounds initialises, so a lookup by
     * a name missing from NAMES returns null.
     */
    val EVENTS: Map<String, RegistryObject<SoundEvent>> = NAMES.associateWith { name ->
        SOUNDS.register(name) { SoundEvent.m_262824_(ResourceLocation("sbw_helldiver", name)) }
    }
}
