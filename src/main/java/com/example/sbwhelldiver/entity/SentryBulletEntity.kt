/*
 * This projectile records where it was launched and what gravity it uses, and sends both with its
 * exact motion in a Forge spawn packet. The receiving side rebuilds launch position, motion,
 * gravity, owner and emitter from that packet. It keeps the received motion as initialSpawnMotion
 * and sets a flag that makes lerpMotion drop later updates whose axes hit the 3.9 cap.
 */
package com.example.sbwhelldiver.entity

import com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientGamePacketListener
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import net.minecraftforge.entity.IEntityAdditionalSpawnData
import net.minecraftforge.network.NetworkHooks
import kotlin.math.abs

class SentryBulletEntity(type: EntityType<out ProjectileEntity>, level: Level) :
    ProjectileEntity(type, level), IEntityAdditionalSpawnData {
    /**
     * The gravity is mirrored here because the spawn packet must send it, and the setCustomGravity
     * override keeps it current.
     */
    private var flightGravity = 0.05f
    private var receivedFullMotion = false

    var launchPosition: Vec3 = Vec3.ZERO
        private set

    override fun shoot(x: Double, y: Double, z: Double, velocity: Float, inaccuracy: Float) {
        // Launch position is captured before super.shoot runs.
        launchPosition = position()
        super.shoot(x, y, z, velocity, inaccuracy)
    }

    override fun setCustomGravity(value: Float) {
        flightGravity = value
        super.setCustomGravity(value)
    }

    /**
     * The Forge spawning packet makes writeSpawnData and readSpawnData run for this entity.
     */
    override fun getAddEntityPacket(): Packet<ClientGamePacketListener> = NetworkHooks.getEntitySpawningPacket(this)

    /**
     * Field order is position xyz, motion xyz, gravity, owner id, emitter id, and readSpawnData
     * must read them in the same order.
     */
    override fun writeSpawnData(buffer: FriendlyByteBuf) {
        buffer.writeDouble(launchPosition.x)
        buffer.writeDouble(launchPosition.y)
        buffer.writeDouble(launchPosition.z)
        val motion = deltaMovement
        buffer.writeDouble(motion.x)
        buffer.writeDouble(motion.y)
        buffer.writeDouble(motion.z)
        buffer.writeFloat(flightGravity)
        // A bullet without an owner sends id 0.
        buffer.writeInt(owner?.id ?: 0)
        buffer.writeInt(emitterId)
    }

    override fun readSpawnData(buffer: FriendlyByteBuf) {
        launchPosition = Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
        deltaMovement = Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
        initialSpawnMotion = deltaMovement
        // Setting this flag arms the motion filter in lerpMotion.
        receivedFullMotion = true
        // Calling the override instead of assigning the field updates both flightGravity and the
        // superclass gravity.
        setCustomGravity(buffer.readFloat())
        owner = level().getEntity(buffer.readInt())
        emitterId = buffer.readInt()
        // The heading is refreshed only after the motion vector is in place.
        updateHeading()
    }

    /**
     * The value stays -1 unless assigned or received through the spawn packet.
     */
    var emitterId = -1

    // Once the exact spawn motion has arrived, ignore client motion updates capped at 3.9 per axis.
    override fun lerpMotion(x: Double, y: Double, z: Double) {
        if (level().isClientSide && receivedFullMotion &&
            (abs(x) == 3.9 || abs(y) == 3.9 || abs(z) == 3.9)
        ) return
        super.lerpMotion(x, y, z)
    }

    /**
     * This stays null until readSpawnData runs, so it is set only on the side that received the
     * spawn packet.
     */
    internal var initialSpawnMotion: Vec3? = null
        private set
}
