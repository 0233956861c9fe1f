// Stand-in for the gun mod's Ammo (not its code): the ammo kinds a player stores outside the inventory, with a
// storage limit and the ammo box item given when storage is full.
package com.atsuishio.superbwarfare.data.gun;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public enum Ammo {
    HANDGUN, RIFLE, SHOTGUN, SNIPER, HEAVY;

    private static final Map<Player, int[]> STORED = new WeakHashMap<>();
    private final Item box = new Item(new Item.Properties());
    public final int limit = 9999;
    public final ItemStack itemStack = new ItemStack(box);

    private int[] stored(Player player) { return STORED.computeIfAbsent(player, p -> new int[values().length]); }
    public int get(Player player) { return stored(player)[ordinal()]; }
    public void set(Player player, int value) { stored(player)[ordinal()] = Math.max(0, Math.min(limit, value)); }
    public void add(Player player, int value) { set(player, get(player) + value); }
    public int getLimit() { return limit; }
    public ItemStack getItemStack() { return itemStack; }
}
