/*
 * Base for backpack stratagem items worn in the chest slot, refusing to equip while
 * StratagemBackpacks.back reports a backpack in the back slot. Using the item from hand checks
 * canEquip first and only then runs the normal equip-from-use path.
 */
package com.example.sbwhelldiver.item

import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Equipable
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level

abstract class BackpackStratagemItem(
    properties: Item.Properties
) : Item(properties), Equipable {

    override fun m_40402_(): EquipmentSlot = EquipmentSlot.CHEST

    fun canEquip(
        stack: ItemStack,
        slot: EquipmentSlot,
        entity: LivingEntity
    ): Boolean {
        // True only for the chest slot, a player wearer and no back backpack; the stack itself is
        // not inspected.
        return slot == EquipmentSlot.CHEST &&
                entity is Player &&
                StratagemBackpacks.back(entity) == null
    }

    override fun m_7203_(
        level: Level,
        player: Player,
        hand: InteractionHand
    ): InteractionResultHolder<ItemStack> {
        val stack = player.m_21120_(hand)
        return if (!canEquip(stack, EquipmentSlot.CHEST, player)) {
            // When the equip is refused the held stack is handed back unchanged.
            InteractionResultHolder.m_19100_(stack)
        } else {
            m_269277_(this, level, player, hand)
        }
    }
}
