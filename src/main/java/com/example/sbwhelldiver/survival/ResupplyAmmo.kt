/*
 * Refills a server player's weapons and gear with ammunition. refill walks every inventory slot
 * and works out, for each gun, enough ammo to fill MAGAZINES_PER_GUN magazines. Guns that share an
 * ammo kind are merged, keeping the largest request per kind. Player-ammo reserves are topped up
 * to their limit, and any excess, together with item ammo, goes out through give. The TACZ handler
 * and the backpack refills run last, followed by an inventory sync.
 */
package com.example.sbwhelldiver.survival

import com.atsuishio.superbwarfare.data.gun.Ammo
import com.atsuishio.superbwarfare.data.gun.AmmoConsumer
import com.atsuishio.superbwarfare.data.gun.GunProp
import com.atsuishio.superbwarfare.data.gun.toGunData
import com.example.sbwhelldiver.compat.TaczResupply
import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.item.GuardDogBackpack
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundSource
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraftforge.fml.ModList

object ResupplyAmmo {
    const val MAGAZINES_PER_GUN = 6

    fun playPickupSound(level: Level, x: Double, y: Double, z: Double) {
        // Runs on the server only; with a null player, every nearby player hears it, including the
        // one picking up.
        if (!level.isClientSide) {
            level.playSound(null, x, y, z, ModSounds.EVENTS.getValue("sfx_supply_pickup").get(), SoundSource.PLAYERS, 1.0F, 1.0F)
        }
    }

    fun refill(player: ServerPlayer) {
        val stacks = (0 until player.inventory.containerSize).map(player.inventory::getItem)
        val reserves = mutableMapOf<Ammo, Int>()
        val items = mutableListOf<Pair<ItemStack, Int>>()
        for (stack in stacks) {
            val gun = stack.toGunData() ?: continue
            val consumer = gun.selectedAmmoConsumer()
            if (!consumer.initialized()) {
                consumer.init()
            }
            // The double-bang throws if a gun reports no MAGAZINE value; a negative size counts as
            // 0.
            val magazine = (gun.get(GunProp.MAGAZINE) as Number?)!!.toInt().coerceAtLeast(0)
            // A floor of 1 keeps the division below from ever using zero; for example, magazine 30
            // with load 4 gives (180+3)/4 = 45.
            val load = consumer.loadAmount.coerceAtLeast(1)
            // Number of loads needed to fill MAGAZINES_PER_GUN magazines, rounded up
            val amount = ((magazine.toLong() * MAGAZINES_PER_GUN + load - 1) / load).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            when (consumer.type) {
                // Requests per ammo type are maximised, not summed, so two guns on one type get
                // the larger amount once.
                AmmoConsumer.AmmoConsumeType.PLAYER_AMMO -> consumer.playerAmmoType?.let { ammo ->
                    reserves[ammo] = maxOf(reserves[ammo] ?: 0, amount)
                }
                // Items match by item and tags; a one-count template is kept, and give later sizes
                // the real stacks.
                AmmoConsumer.AmmoConsumeType.ITEM -> consumer.stack().takeIf { !it.isEmpty }?.let { ammo ->
                    val index = items.indexOfFirst { ItemStack.isSameItemSameTags(it.first, ammo) }
                    if (index < 0) {
                        items += ammo.copyWithCount(1) to amount
                    } else {
                        val entry = items[index]
                        items[index] = entry.first to maxOf(entry.second, amount)
                    }
                }
                else -> Unit
            }
        }
        for ((ammo, amount) in reserves) {
            val before = ammo.get(player)
            // This is capped by the headroom to the limit; for example, limit 300, 250 held and
            // 180 wanted stores 50.
            val stored = minOf(amount, (ammo.limit - before).coerceAtLeast(0))
            if (stored > 0) ammo.add(player, stored)
            // Accepted is measured from the actual change, so whatever add refused is still handed
            // out as items.
            val accepted = (ammo.get(player) - before).coerceIn(0, stored)
            give(player, ammo.itemStack, amount - accepted)
        }
        for ((ammo, amount) in items) {
            give(player, ammo, amount)
        }
        if (ModList.get().isLoaded("tacz")) TaczResupply.refill(player, stacks)
        stacks.forEach { stack ->
            if (stack.item is GuardDogBackpack) {
                GuardDogBackpack.refill(stack)
            }
        }
        GuardDogBackpack.equipped(player)?.let(GuardDogBackpack::refill)
        player.inventory.setChanged()
        player.inventoryMenu.broadcastChanges()
    }

    fun give(player: ServerPlayer, template: ItemStack, amount: Int) {
        if (template.isEmpty) return
        var left = amount
        while (left > 0) {
            // Chunks are capped at the max stack size, floored at 1 so the loop always ends; for
            // example, 130 with max 64 gives 64, 64, 2.
            val stack = template.copyWithCount(minOf(left, template.maxStackSize.coerceAtLeast(1)))
            left -= stack.count
            player.inventory.add(stack)
            // add shrinks the stack by what fit, and the rest drops at the player.
            if (!stack.isEmpty) player.drop(stack, false)
        }
    }
}
