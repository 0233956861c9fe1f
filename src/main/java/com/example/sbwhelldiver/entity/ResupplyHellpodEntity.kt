/*
 * This resupply hellpod holds four supply cases, tracked as a bitmask in synced entity data. A
 * player takes a case by interacting with the pod. The pod ray-picks the nearest remaining case on
 * the side the player stands on, checks that no block is in the way, clears that bit and refills
 * the player's ammo. An emptied side closes, and an empty pod retracts. Destroying or killing the
 * pod spawns loose SupplyCaseEntity drops for the cases still held, and the mask is saved and
 * restored with the entity.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.survival.ResupplyAmmo
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.EntityDataAccessor
import net.minecraft.network.syncher.EntityDataSerializers
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.HitResult
import net.minecraft.world.phys.Vec3

class ResupplyHellpodEntity(type: EntityType<*>, level: Level) : ItemDeliveryHellpodEntity(type, level) {
    companion object {
        /**
         * Bit i set means case i is still in the pod; the default 0b1111 means all four are
         * present.
         */
        private val CASES: EntityDataAccessor<Int> = SynchedEntityData.defineId(
            ResupplyHellpodEntity::class.java,
            EntityDataSerializers.INT,
        )

        /**
         * These boxes are in pod-local space: indices 0 and 1 form the upper row from y 1.3525,
         * and 2 and 3 form the lower row from y 0.673125. Even indices sit at negative z and odd
         * indices at positive z. Each box is 0.648 by 0.34 by 0.232.
         */
        fun caseBounds(index: Int) = if (index < 2) {
            if (index % 2 == 0) AABB(-0.324, 1.3525, -0.427, 0.324, 1.3525 + 0.34, -0.195)
            else AABB(-0.324, 1.3525, 0.195, 0.324, 1.3525 + 0.34, 0.427)
        } else if (index % 2 == 0) {
            AABB(-0.324, 0.673125, -0.427, 0.324, 0.673125 + 0.34, -0.195)
        } else {
            AABB(-0.324, 0.673125, 0.195, 0.324, 0.673125 + 0.34, 0.427)
        }
    }

    override fun defineSynchedData() {
        super.defineSynchedData()
        entityData.define(CASES, 0b1111)
    }

    /**
     * An index outside 0..3 is false rather than shifting. For example, mask 0b0101 gives true for
     * index 2 (bit value 4) and false for index 1.
     */
    fun hasCase(index: Int): Boolean = index in 0..3 && entityData.get(CASES) and (1 shl index) != 0
    private fun removeCase(index: Int) {
        // For example, mask 0b1111 with index 1 becomes 0b1101.
        entityData.set(CASES, entityData.get(CASES) and (1 shl index).inv())
    }
    override fun shouldRetract(): Boolean = entityData.get(CASES) == 0

    override fun interact(player: Player, hand: InteractionHand): InteractionResult {
        if (phase != Phase.ACTIVE || player.isSpectator) return InteractionResult.PASS
        val eye = player.getEyePosition()
        val end = eye.add(player.getViewVector(1f).scale(player.entityReach))
        val localEye = toLocal(eye)
        // The eye's local z picks a side: negative z checks only even cases, matching their
        // negative-z boxes, and otherwise only odd cases.
        val evaluatedSide = if (localEye.z < 0.0) 0 else 1
        // The reach ray is clipped against each remaining case on that side in local space, and
        // the closest entry point is chosen.
        val target = (0..3)
            .filter { it % 2 == evaluatedSide && hasCase(it) }
            .mapNotNull {
                val hit = caseBounds(it).clip(localEye, toLocal(end)).orElse(null) ?: return@mapNotNull null
                Triple(it, hit, localEye.distanceToSqr(hit))
            }
            .minByOrNull { it.third } ?: return InteractionResult.PASS
        // The line from the eye to the chosen case is re-checked against world blocks, so a wall
        // between player and pod blocks the pickup.
        val block = level().clip(ClipContext(eye, toWorld(target.second), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player))
        if (block.type != HitResult.Type.MISS) return InteractionResult.PASS
        // State changes only on the server; the client still reports success through sidedSuccess.
        if (player is ServerPlayer) {
            removeCase(target.first)
            ResupplyAmmo.refill(player)
            ResupplyAmmo.playPickupSound(level(), x, y + 1.0, z)
            val side = if (target.first % 2 == 0) Side.FRONT else Side.REAR
            // Even cases belong to FRONT and odd cases to REAR, so a side closes once no present
            // case shares the taken case's parity.
            if ((0..3).none { it % 2 == target.first % 2 && hasCase(it) }) closeSide(side)
            if (shouldRetract()) enterPhase(Phase.RETRACTING)
        }
        return InteractionResult.sidedSuccess(level().isClientSide)
    }

    private fun dropCases() {
        for (index in 0..3) {
            if (!hasCase(index)) continue
            removeCase(index)
            // Each bit is cleared before the drop is created, so a null create loses that case,
            // and a second call drops nothing.
            val drop = ModEntities.SUPPLY_CASE.get().create(level()) ?: continue
            // Lowering the center by 0.17, half the case height, spawns the drop at the case's
            // bottom face. Odd cases are also turned 180 degrees.
            val origin = toWorld(caseBounds(index).center.add(0.0, -0.17, 0.0))
            drop.moveTo(origin.x, origin.y, origin.z, yRot + if (index % 2 == 0) 0f else 180f, 0f)
            // The drop pops upward at 0.15 with a random horizontal drift of up to ±0.075 per
            // axis.
            drop.deltaMovement = Vec3((random.nextDouble() - 0.5) * 0.15, 0.15, (random.nextDouble() - 0.5) * 0.15)
            level().addFreshEntity(drop)
        }
    }

    override fun destroy() {
        // Drops spawn only server-side and only while the entity is not yet removed, before the
        // superclass tears it down.
        if (!level().isClientSide && !isRemoved) dropCases()
        super.destroy()
    }

    override fun kill() {
        if (!level().isClientSide && !isRemoved) dropCases()
        super.kill()
    }

    override fun addAdditionalSaveData(tag: CompoundTag) {
        super.addAdditionalSaveData(tag)
        tag.putInt("SupplyCases", entityData.get(CASES))
    }

    override fun readAdditionalSaveData(tag: CompoundTag) {
        super.readAdditionalSaveData(tag)
        // A missing key restores all four cases; otherwise only the low four bits are kept, so a
        // stored 0b10110 loads as 0b0110.
        entityData.set(CASES, if (tag.contains("SupplyCases")) tag.getInt("SupplyCases") and 0b1111 else 0b1111)
    }
}
