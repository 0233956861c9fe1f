/*
 * A loose supply case dropped by a destroyed resupply pod. It falls to the ground, and a player
 * who interacts with it gets the same refill as from the pod; the case is then used up.
 */
package com.example.sbwhelldiver.entity

import com.example.sbwhelldiver.survival.ResupplyAmmo
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MoverType
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

class SupplyCaseEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    override fun m_8119_() {
        super.m_8119_()
        m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0).m_82490_(0.98))
        m_6478_(MoverType.SELF, m_20184_())
        if (onGround()) m_20256_(m_20184_().m_82542_(0.5, 0.0, 0.5))
    }

    override fun m_6087_() = !m_213877_()

    override fun m_6096_(player: Player, hand: InteractionHand): InteractionResult {
        if (m_213877_() || player.m_5833_()) return InteractionResult.PASS
        if (player is ServerPlayer) {
            ResupplyAmmo.refill(player)
            ResupplyAmmo.playPickupSound(m_9236_(), m_20185_(), m_20186_(), m_20189_())
            m_146870_()
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_)
    }

    override fun m_8097_() {}
    override fun m_7378_(tag: CompoundTag) {}
    override fun m_7380_(tag: CompoundTag) {}
}
