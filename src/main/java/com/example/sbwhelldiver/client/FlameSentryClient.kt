/*
 * Client side of a flame guard dog's jet, ticked by GuardDogAudio: each time the dog's flame clock
 * enters IGNITING, the ignition sound plays once at its flame muzzle. The jet itself is drawn by
 * FlameJetVisual.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.FlameClock
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.init.ModSounds
import net.minecraft.client.Minecraft
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.sounds.SoundSource
import net.minecraft.util.RandomSource
import java.util.WeakHashMap

object FlameSentryClient {
    private val states = WeakHashMap<GuardDogEntity, FlameClock.State>()

    fun tick(dog: GuardDogEntity) {
        val state = dog.flameState
        if (states.put(dog, state) != state && state == FlameClock.State.IGNITING) {
            Minecraft.getInstance().soundManager.play(Ignition(dog))
        }
    }

    private class Ignition(dog: GuardDogEntity) : AbstractTickableSoundInstance(
        ModSounds.EVENTS.getValue("guard_dog_ignition").get(), SoundSource.PLAYERS, RandomSource.create()
    ) {
        init {
            val muzzle = dog.muzzleOrigin(1f)
            x = muzzle.x
            y = muzzle.y
            z = muzzle.z
        }

        override fun tick() = Unit
    }
}
