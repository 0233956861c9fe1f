/*
 * TaCZ part of a resupply: for each TaCZ gun carried, enough of its ammo for
 * ResupplyAmmo.MAGAZINES_PER_GUN magazines. Guns on one ammo kind are merged, keeping the largest
 * request, as ResupplyAmmo does for gun-mod ammo. Only called when TaCZ is loaded.
 */
package com.example.sbwhelldiver.compat

import com.example.sbwhelldiver.survival.ResupplyAmmo
import com.tacz.guns.api.TimelessAPI
import com.tacz.guns.api.item.IGun
import com.tacz.guns.api.item.builder.AmmoItemBuilder
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.item.ItemStack

object TaczResupply {
    fun refill(player: ServerPlayer, stacks: List<ItemStack>) {
        val requests = mutableMapOf<ResourceLocation, Int>()
        for (stack in stacks) {
            val gun = IGun.getIGunOrNull(stack) ?: continue
            val data = TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).orElse(null)?.gunData ?: continue
            val amount = data.ammoAmount.coerceAtLeast(0) * ResupplyAmmo.MAGAZINES_PER_GUN
            requests[data.ammoId] = maxOf(requests[data.ammoId] ?: 0, amount)
        }
        for ((ammo, amount) in requests) {
            ResupplyAmmo.give(player, AmmoItemBuilder.create().setId(ammo).setCount(1).build(), amount)
        }
    }
}
