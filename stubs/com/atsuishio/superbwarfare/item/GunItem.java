// Stand-in for the gun mod's gun items (not its code): a gun with its magazine size and ammo consumer.
package com.atsuishio.superbwarfare.item;

import com.atsuishio.superbwarfare.data.gun.AmmoConsumer;
import net.minecraft.world.item.Item;

public class GunItem extends Item {
    public final int magazine;
    public final AmmoConsumer consumer;
    public GunItem(Item.Properties properties, int magazine, AmmoConsumer consumer) {
        super(properties.m_41487_(1));
        this.magazine = magazine;
        this.consumer = consumer;
    }
}
