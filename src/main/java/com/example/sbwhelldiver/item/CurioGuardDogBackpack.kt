/*
 * Guard dog backpack that can also be worn as a Curios item: it may be equipped straight from use,
 * and on each curio tick for a server player it runs the inherited service routine.
 */
package com.example.sbwhelldiver.item

import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import top.theillusivec4.curios.api.SlotContext
import top.theillusivec4.curios.api.type.capability.ICurioItem

internal class CurioGuardDogBackpack(
    properties: Item.Properties,
    laser: Boolean,
    stun: Boolean,
    flame: Boolean,
    gas: Boolean
) : GuardDogBackpack(properties, laser, stun, flame, gas), ICurioItem {

    override fun canEquipFromUse(context: SlotContext, stack: ItemStack): Boolean = true

    override fun curioTick(context: SlotContext, stack: ItemStack) {
        // Wearers that are not server players are skipped, so service only runs server-side.
        val player = context.entity as? ServerPlayer ?: return
        service(stack, player.m_284548_(), player)
    }
}
