// Stand-in for TaCZ's gun item interface (not its code): a gun item implements it and names its
// gun in the stack's "GunId" tag.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    default ResourceLocation getGunId(ItemStack stack) {
        return ResourceLocation.tryParse(stack.getOrCreateTag().getString("GunId"));
    }
}
