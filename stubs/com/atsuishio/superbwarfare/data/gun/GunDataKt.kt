// Stand-in for the gun mod's top-level toGunData (not its code): the gun data of a stack, or null for other items.
package com.atsuishio.superbwarfare.data.gun

import com.atsuishio.superbwarfare.item.GunItem
import net.minecraft.world.item.ItemStack

fun ItemStack.toGunData(): GunData? = if (item is GunItem) GunData(this) else null
