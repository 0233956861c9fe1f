/*
 * Locates a player's worn stratagem backpack and picks how guard dog items are constructed. Both
 * choices branch on usesCurios, so the item class and the slots searched always match the same
 * loaded-mod check.
 */
package com.example.sbwhelldiver.item

import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraftforge.fml.ModList

/**
 * Locates the equipped stratagem backpack, checking the Curios back slot first (when Curios is
 * loaded) and the chest slot second.
 */
object StratagemBackpacks {
    /** Items that count as backpack stratagems. */
    val tag: TagKey<Item> = TagKey.create(Registries.ITEM, ResourceLocation("sbw_helldiver", "backpack_stratagems"))
    /**
     * The ModList lookup is repeated on every read rather than cached.
     */
    val usesCurios: Boolean get() = ModList.get().isLoaded("curios")

    /**
     * With Curios loaded, construction is delegated to BackpackCurios, whose result is typed as
     * GuardDogBackpack.
     */
    internal fun createGuardDog(
        properties: Item.Properties,
        laser: Boolean = false,
        stun: Boolean = false,
        flame: Boolean = false,
        gas: Boolean = false,
    ): GuardDogBackpack =
        if (usesCurios) BackpackCurios.createGuardDog(properties, laser, stun, flame, gas)
        else GuardDogBackpack(properties, laser, stun, flame, gas)

    /** Chest-slot fallback. */
    internal fun chest(player: Player): ItemStack? = player.getItemBySlot(EquipmentSlot.CHEST)
        .takeIf { it.`is`(tag) }

    internal fun back(player: Player): ItemStack? =
        if (usesCurios) BackpackCurios.equipped(player) else null

    /**
     * Returns null when neither slot yields a stack; GuardDogBackpack.equipped further restricts
     * the result to guard dog items.
     */
    fun equipped(player: Player): ItemStack? = back(player) ?: chest(player)
}
