/*
 * Plays client-side engine hums and weapon sounds for guard dog entities, and stops them when
 * their entity disappears or changes state. On each end-of-tick client event, tick first stops
 * tracked loops whose entity is gone, is in another level, or is no longer shooting or audible. It
 * then walks the rendered entities, drives the flame and gas visuals, and starts any missing
 * loops. Weak maps keyed by entity hold the started instances. Each sound instance also holds its
 * entity weakly and can stop itself from its own tick.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.GuardDogEntity.Flight.DOCK
import com.example.sbwhelldiver.entity.GuardDogEntity.Flight.LAUNCH
import com.example.sbwhelldiver.entity.GuardDogEntity.Flight.PATROL
import com.example.sbwhelldiver.entity.GuardDogMotion
import com.example.sbwhelldiver.init.ModSounds
import net.minecraft.client.Minecraft
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance
import net.minecraft.sounds.SoundSource
import net.minecraft.util.RandomSource
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlin.math.abs

@Mod.EventBusSubscriber(modid = "sbw_helldiver", value = [Dist.CLIENT])
object GuardDogAudio {
    private val engines = WeakHashMap<GuardDogEntity, List<Engine>>()
    private val firing = WeakHashMap<GuardDogEntity, List<WeaponSound>>()
    /**
     * Counts only ever grow: starts rise when an engine loop is created, stops when the cleanup
     * pass drops one.
     */
    internal var engineStarts = 0
        private set
    internal var engineStops = 0
        private set

    internal fun engineSounds(entity: GuardDogEntity): List<AbstractTickableSoundInstance> = engines[entity].orEmpty()

    internal fun firingSounds(entity: GuardDogEntity): List<AbstractTickableSoundInstance> = firing[entity].orEmpty()

    @SubscribeEvent
    fun tick(event: TickEvent.ClientTickEvent) {
        // Handling only the END phase makes this body run once per client tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return
        val minecraft = Minecraft.getInstance()
        val level = minecraft.level
        // Iterating over a copy lets entries be removed from the live map inside the loop.
        firing.entries.toList().forEach { (entity, loops) ->
            if (entity.level() != level || entity.isRemoved || !shooting(entity)) {
                firing.remove(entity)
                loops.forEach(minecraft.soundManager::stop)
                // Only a laser dog that stops firing while still present in the current level gets
                // the one-shot stop sound. Removal or a level change ends it silently.
                if (entity.isLaser && entity.level() == level && !entity.isRemoved) {
                    minecraft.soundManager.play(
                        WeaponSound(entity, "rover_fire_stop", repeat = false)
                    )
                }
            }
        }
        engines.entries.toList().forEach { (entity, loops) ->
            if (entity.level() != level || entity.isRemoved || !audible(entity)) {
                engines.remove(entity)
                loops.forEach(minecraft.soundManager::stop)
                engineStops++
            }
        }
        // Cleanup runs before this check, so leaving a world still stops every tracked loop.
        if (level == null) return
        level.entitiesForRendering().forEach { entity ->
            if (entity !is GuardDogEntity) return@forEach
            if (entity.isFlame) FlameSentryClient.tick(entity)
            if (entity.isGas) GasGuardDogVisual.tick(entity)

            // The map check prevents starting a second set of loops for a dog that is already
            // firing.
            if (shooting(entity) && entity !in firing) {
                // Gas dogs get one spray loop. Other shooters get a one-shot start sound plus four
                // layered loops, and only the loops are tracked for stopping.
                val loops = if (entity.isGas) {
                    listOf(WeaponSound(entity, "gas_dog_spray", repeat = true))
                } else {
                    minecraft.soundManager.play(
                        WeaponSound(entity, "rover_fire_start", repeat = false)
                    )
                    (1..4).map { WeaponSound(entity, "rover_fire_loop_$it", repeat = true) }
                }
                firing[entity] = loops
                loops.forEach(minecraft.soundManager::play)
            }
            if (audible(entity) && entity !in engines) {
                val loops = listOf(Engine(entity))
                engines[entity] = loops
                engineStarts++
                loops.forEach(minecraft.soundManager::play)
            }
        }
    }

    /**
     * Firing counts only during PATROL, either while spraying gas or as a laser with a beam longer
     * than zero.
     */
    private fun shooting(entity: GuardDogEntity) =
        entity.flight == PATROL &&
            (entity.gasSpraying || entity.isLaser && entity.beamLength > 0f)

    private fun audible(entity: GuardDogEntity) = when (entity.flight) {
        // During LAUNCH the engine becomes audible two ticks before lift. With a lift tick of 20,
        // it starts at phaseAge 18. During DOCK it is audible until contact, and in every other
        // flight state it is always audible.
        LAUNCH -> entity.phaseAge >= GuardDogMotion.liftTick(entity.isEnergy) - 2
        DOCK -> entity.phaseAge < GuardDogMotion.contactTick(entity.isEnergy)
        else -> true
    }

    private class WeaponSound(
        entity: GuardDogEntity,
        key: String,
        repeat: Boolean
    ) : AbstractTickableSoundInstance(
        ModSounds.EVENTS.getValue(key).get(), SoundSource.PLAYERS, RandomSource.create()
    ) {
        private val drone = WeakReference(entity)

        init {
            // The looping flag also decides whether tick stops the sound once shooting ends;
            // one-shot sounds are left to finish.
            this.looping = repeat
            volume = 0.8f
            updatePosition(entity)
        }

        private fun updatePosition(entity: GuardDogEntity) {
            val point = if (entity.isGas) GuardDogVisual.firingMuzzle(entity, 1f)
            else entity.laserOrigin()
            x = point.x
            y = point.y
            z = point.z
        }

        override fun tick() {
            val entity = drone.get()
            // The level is compared by identity, so a dog in a level other than the client's
            // current one is silenced.
            if (entity == null || entity.isRemoved || entity.level() !== Minecraft.getInstance().level
                || looping && !shooting(entity)
            ) {
                stop()
                return
            }
            updatePosition(entity)
        }
    }

    private class Engine(entity: GuardDogEntity) : AbstractTickableSoundInstance(
        ModSounds.EVENTS.getValue("guard_dog_engine").get(), SoundSource.PLAYERS,
        RandomSource.create()
    ) {
        private val drone = WeakReference(entity)

        init {
            looping = true
            // This starting volume is replaced by the computed one on the first tick.
            volume = 0.06f
            x = entity.x
            y = entity.y + GuardDogEntity.PACK_LAYER_Y
            z = entity.z
        }

        override fun tick() {
            val entity = drone.get()
            if (
                entity == null ||
                entity.isRemoved ||
                entity.level() !== Minecraft.getInstance().level
            ) {
                stop()
                return
            }
            if (!GuardDogAudio.audible(entity)) {
                stop()
                return
            }
            // Load is the absolute thrust along the dog's yaw, capped at 1.
            val load = abs(entity.thrustAlong(entity.yRot, 1f)).coerceAtMost(1f)
            val phaseGain = when (entity.flight) {
                // Fades in over 10 ticks from liftTick-2. With lift 20 and phaseAge 23, the gain
                // is (23-18)/10 = 0.5. DOCK fades out over the last 12 ticks before contact.
                LAUNCH -> ((entity.phaseAge - (GuardDogMotion.liftTick(entity.isEnergy) - 2f)) / 10f)
                    .coerceIn(0f, 1f)
                DOCK -> ((GuardDogMotion.contactTick(entity.isEnergy) - entity.phaseAge) / 12f)
                    .coerceIn(0f, 1f)
                else -> 1f
            }
            // Volume ranges from 0.28 to 0.34 with load, scaled by gain. For example, load 0.5 and
            // gain 0.5 give 0.31*0.5 = 0.155. Pitch rises from 0.78 to 1.0 while docking, from
            // 0.92 to 1.0 otherwise, plus up to 0.1 from load.
            volume = (0.28f + 0.06f * load) * phaseGain
            pitch = (
                if (entity.flight == DOCK) 0.78f + 0.22f * phaseGain
                else 0.92f + 0.08f * phaseGain
                ) + 0.1f * load
            x = entity.x
            y = entity.y + GuardDogEntity.PACK_LAYER_Y
            z = entity.z
        }
    }
}
