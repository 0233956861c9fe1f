// Stand-in for TaCZ's ammo stack builder (not its code): one ammo item, its kind in the "AmmoId" tag.
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    public static final Item AMMO = new Item(new Item.Properties());

    private ResourceLocation id;
    private int count = 1;

    public static AmmoItemBuilder create() { return new AmmoItemBuilder(); }

    public AmmoItemBuilder setId(ResourceLocation id) { this.id = id; return this; }

    public AmmoItemBuilder setCount(int count) { this.count = count; return this; }

    public ItemStack build() {
        ItemStack stack = new ItemStack(AMMO, count);
        stack.getOrCreateTag().putString("AmmoId", String.valueOf(id));
        return stack;
    }
}
