/*
 * Wraps the client's handling of entity move packets so that, for a GuardDogEntity, a packet
 * failing the packet check reuses the drone's current interpolation target as the position, while
 * rotation, steps and the teleport flag still come from the packet.
 */
package com.example.sbwhelldiver.mixin;

import com.example.sbwhelldiver.entity.GuardDogEntity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ClientPacketListener.class)
abstract class GuardDogTrackingMixin {
    /**
     * The trailing packet parameter is captured from handleMoveEntity's arguments so the wrapper
     * can inspect the packet behind these coordinates.
     */
    @WrapOperation(
            method = "handleMoveEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;lerpTo(DDDFFIZ)V")
    )
    private void sbwHelldiver$preserveDroneDestination(
            Entity entity,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            int steps,
            boolean teleport,
            Operation<Void> original,
            ClientboundMoveEntityPacket packet) {
        // Packets without a position keep the drone heading to its current interpolation target
        if (!packet.m_132534_() && entity instanceof GuardDogEntity drone) {
            x = drone.lerpTargetX();
            y = drone.lerpTargetY();
            z = drone.lerpTargetZ();
        }
        // Runs the original lerpTo exactly once for every entity, so rotation and steps are still
        // applied.
        original.call(entity, x, y, z, yaw, pitch, steps, teleport);
    }
}
