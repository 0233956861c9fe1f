// Stand-in for Minecraft's ItemStack (not its code): an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    public static final ItemStack EMPTY = f_41583_;
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    /**
     * Empty stacks give null here, where the game returns the air item, so callers test m_41619_()
     * first, as Inventory does.
     */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public Item getItem() { return m_41720_(); }
    public boolean m_41619_() { return item == null || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int getCount() { return m_41613_(); }
    public void m_41764_(int count) { this.count = count; }
    public void setCount(int count) { m_41764_(count); }
    public void m_41774_(int n) { count -= n; }
    public void shrink(int n) { m_41774_(n); }
    public void grow(int n) { count += n; }
    public int getMaxStackSize() { return m_41619_() ? 64 : item.getMaxStackSize(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag getTag() { return m_41783_(); }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }
    public void setTag(CompoundTag tag) { m_41751_(tag); }
    public boolean hasTag() { return tag != null; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public CompoundTag getOrCreateTag() { return m_41784_(); }
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }
    public ItemStack copy() { return m_41777_(); }
    public ItemStack m_255036_(int count) { ItemStack copy = m_41777_(); if (!copy.m_41619_()) copy.count = count; return copy; }
    public ItemStack copyWithCount(int count) { return m_255036_(count); }
    public ItemStack split(int n) { int taken = Math.min(n, count); ItemStack part = m_255036_(taken); count -= taken; return part; }
    public boolean m_204117_(TagKey<Item> key) { return !m_41619_() && key.contains(item); }
    public boolean is(TagKey<Item> key) { return m_204117_(key); }
    /**
     * An empty stack never matches here; in the game it matches the air item.
     */
    public boolean m_150930_(Item item) { return !m_41619_() && this.item == item; }
    public boolean is(Item item) { return m_150930_(item); }
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && java.util.Objects.equals(a.tag, b.tag);
    }
    public CompoundTag m_41739_(CompoundTag out) {
        out.putString("id", m_41619_() ? "minecraft:air" : String.valueOf(net.minecraft.core.Registry.forKey(net.minecraft.core.registries.Registries.ITEM).getKey(item)));
        out.putByte("Count", (byte) m_41613_());
        if (tag != null) out.put("tag", tag.copy());
        return out;
    }
    public CompoundTag save(CompoundTag out) { return m_41739_(out); }
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = net.minecraft.core.Registry.forKey(net.minecraft.core.registries.Registries.ITEM)
            .get(net.minecraft.resources.ResourceLocation.tryParse(in.getString("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.getByte("Count"));
        if (in.contains("tag")) stack.tag = in.getCompound("tag").copy();
        return stack;
    }
    public static ItemStack of(CompoundTag in) { return m_41712_(in); }
    @Override public String toString() { return m_41613_() + " " + (m_41619_() ? "air" : item); }
}
