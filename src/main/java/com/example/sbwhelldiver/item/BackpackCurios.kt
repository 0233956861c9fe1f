/*
 * Ties the stratagem backpacks to the Curios "back" slot and works to keep a player to one
 * backpack at a time. register() adds two Forge listeners: one denies equipping a tagged backpack
 * into the back slot unless no other is worn, and a server tick listener strips extras that still
 * got in. equipped() and both listeners reach the back-slot stacks through slots(), and each stops
 * early when the player has no Curios inventory or no back slot.
 */
package com.example.sbwhelldiver.item

import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.Event
import top.theillusivec4.curios.api.CuriosApi
import top.theillusivec4.curios.api.event.CurioEquipEvent
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler

object BackpackCurios {
    /**
     * Curios slot identifier used both to read stacks and to check where an equip is going.
     */
    private const val BACK = "back"

    fun register() {
        // Call register() once; a second call would add each listener again.
        MinecraftForge.EVENT_BUS.addListener(::restrictBackpack)
        MinecraftForge.EVENT_BUS.addListener(::returnForcedDuplicates)
    }

    /**
     * Factory that returns the Curios-aware subclass while callers only see GuardDogBackpack.
     */
    fun createGuardDog(
        properties: Item.Properties,
        laser: Boolean,
        stun: Boolean,
        flame: Boolean,
        gas: Boolean
    ): GuardDogBackpack {
        return CurioGuardDogBackpack(properties, laser, stun, flame, gas)
    }

    /**
     * Null when Curios has no inventory for the player or no "back" handler; every caller treats
     * null as no back slot.
     */
    private fun slots(player: Player): IDynamicStackHandler? {
        val inventory =
            CuriosApi.getCuriosInventory(player).orElse(null) ?: return null
        val back =
            inventory.getStacksHandler(BACK)?.orElse(null) ?: return null
        return back.stacks
    }

    /**
     * Scans back slots from index 0 and returns the first tagged stack, or null if there is none.
     */
    fun equipped(player: Player): ItemStack? {
        val stacks = slots(player) ?: return null
        for (slot in 0 until stacks.slots) {
            val stack = stacks.getStackInSlot(slot)
            if (stack.m_204117_(StratagemBackpacks.tag)) return stack
        }
        return null
    }

    /**
     * Untagged items pass untouched; a tagged one is allowed only into a non-cosmetic back slot of
     * a player with no chest backpack and no tagged stack in another back slot, and anything else,
     * including non-player wearers, gets DENY.
     */
    private fun restrictBackpack(event: CurioEquipEvent) {
        if (!event.stack.m_204117_(StratagemBackpacks.tag)) return
        val context = event.slotContext
        val player = context.entity as? Player
        val stacks = if (player == null) null else slots(player)
        // The slot being equipped is excluded from the scan, so replacing a backpack in its own
        // slot is not blocked.
        if (
            context.identifier() == BACK &&
                !context.cosmetic() &&
                player != null &&
                stacks != null &&
                StratagemBackpacks.chest(player) == null &&
                (0 until stacks.slots).none { slot ->
                    slot != context.index() &&
                        stacks.getStackInSlot(slot).m_204117_(StratagemBackpacks.tag)
                }
        ) {
            return
        }
        event.result = Event.Result.DENY
    }

    // Every 10 ticks, keeps only the first backpack worn and returns any extra ones to the inventory.
    private fun returnForcedDuplicates(event: TickEvent.PlayerTickEvent) {
        // Acts once per tick at the END phase and only for server players.
        if (event.phase != TickEvent.Phase.END) return
        val player = event.player as? ServerPlayer ?: return
        // Tick count modulo 10: at tick 30 the check proceeds, at 31 it returns.
        if (player.f_19797_ % 10 != 0) return
        val stacks = slots(player) ?: return
        var kept = false
        for (slot in 0 until stacks.slots) {
            val stack = stacks.getStackInSlot(slot)
            if (!stack.m_204117_(StratagemBackpacks.tag)) continue
            // The slot is cleared before the removed stack is passed to the inventory, so the item
            // is not left in both places.
            if (kept) {
                stacks.setStackInSlot(slot, ItemStack.f_41583_)
                player.m_150109_().m_150079_(stack)
            }
            // Set after the check so only the first tagged slot survives; with backpacks in slots
            // 0 and 2, slot 0 stays and slot 2 is moved out.
            kept = true
        }
        // A back-slot backpack wins over one worn on the chest: the chest piece is cleared and
        // passed to the inventory.
        val chest = StratagemBackpacks.chest(player)
        if (kept && chest != null) {
            player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_)
            player.m_150109_().m_150079_(chest)
        }
    }
}
