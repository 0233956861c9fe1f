// Stand-in for the gun mod's GunData (not its code): the data of one gun stack.
package com.atsuishio.superbwarfare.data.gun;

import com.atsuishio.superbwarfare.item.GunItem;
import net.minecraft.world.item.ItemStack;

public class GunData {
    private final GunItem gun;
    public GunData(ItemStack stack) { this.gun = (GunItem) stack.getItem(); }
    public AmmoConsumer selectedAmmoConsumer() { return gun.consumer; }
    public Object get(GunProp prop) { return prop == GunProp.MAGAZINE ? gun.magazine : null; }
}
