// Stand-in for the gun mod's AmmoConsumer (not its code): what a gun's reload takes, player-stored ammo or an item.
package com.atsuishio.superbwarfare.data.gun;

import net.minecraft.world.item.ItemStack;

public class AmmoConsumer {
    public enum AmmoConsumeType { PLAYER_AMMO, ITEM, INFINITE, ENERGY }

    public final AmmoConsumeType type;
    public final int loadAmount;
    public final Ammo playerAmmoType;
    private final ItemStack item;
    private boolean initialized;

    public AmmoConsumer(AmmoConsumeType type, int loadAmount, Ammo playerAmmoType, ItemStack item) {
        this.type = type; this.loadAmount = loadAmount; this.playerAmmoType = playerAmmoType; this.item = item;
    }
    public boolean initialized() { return initialized; }
    public void init() { initialized = true; }
    public ItemStack stack() { return item; }
}
