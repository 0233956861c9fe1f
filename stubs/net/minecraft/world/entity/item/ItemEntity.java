// Stand-in for Minecraft's ItemEntity (not its code): a dropped stack that falls and lets its item react each tick.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>of((t, l) -> null, MobCategory.MISC).sized(0.25F, 0.25F).build("item");
    private ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        m_6034_(x, y, z);
        setOldPosAndRot();
        this.item = item;
    }
    public ItemStack m_32055_() { return item; }
    public ItemStack getItem() { return m_32055_(); }
    public void m_32045_(ItemStack stack) { item = stack; }
    public void setItem(ItemStack stack) { m_32045_(stack); }
    public void m_32060_() { pickupDelay = 10; }
    public void setDefaultPickUpDelay() { m_32060_(); }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}

    /**
     * Here the item only counts down its delay, falls 0.04 per tick and stops on the ground; the
     * game also applies drag, merges nearby stacks and despawns the item at age 6000.
     */
    @Override public void m_8119_() {
        if (!item.m_41619_() && item.getItem().onEntityItemUpdate(item, this)) return;
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        if (onGround()) m_20256_(Vec3.ZERO);
        if (item.m_41619_()) m_146870_();
    }
}
