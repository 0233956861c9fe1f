// Stand-in for TaCZ's loaded gun index (not its code): the ammo a gun takes and its magazine size.
package com.tacz.guns.resource.index;

import net.minecraft.resources.ResourceLocation;

public class CommonGunIndex {
    public record GunData(ResourceLocation getAmmoId, int getAmmoAmount) {}

    private final GunData gunData;

    public CommonGunIndex(ResourceLocation ammoId, int ammoAmount) { gunData = new GunData(ammoId, ammoAmount); }

    public GunData getGunData() { return gunData; }
}
