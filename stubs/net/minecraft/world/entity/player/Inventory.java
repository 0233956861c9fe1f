// Stand-in for Minecraft's player Inventory (not its code): 36 slots, the selected hotbar slot and ticking.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player f_35978_;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public int selected;
    private int changes;

    public Inventory(Player player) { this.f_35978_ = player; }

    /**
     * Only the 36 main slots are counted here; the game's count of 41 also covers armor and
     * offhand.
     */
    public int m_6643_() { return items.size(); }
    public int getContainerSize() { return m_6643_(); }
    public ItemStack m_8020_(int slot) { return items.get(slot); }
    public ItemStack getItem(int slot) { return m_8020_(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public ItemStack getSelected() { return items.get(selected); }
    public void m_6596_() { changes++; }
    public void setChanged() { m_6596_(); }
    public int getTimesChanged() { return changes; }

    /** Merges into matching stacks, then the first empty slot; what does not fit stays in the given stack. */
    public boolean m_150079_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_() && ItemStack.isSameItemSameTags(slot, stack)) {
                int moved = Math.min(stack.m_41613_(), slot.getMaxStackSize() - slot.m_41613_());
                if (moved > 0) { slot.grow(moved); stack.m_41774_(moved); }
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) { items.set(i, stack.m_41777_()); stack.m_41764_(0); }
        }
        m_6596_();
        return stack.m_41619_();
    }
    public boolean add(ItemStack stack) { return m_150079_(stack); }

    /** Ticks every carried and worn stack, as the host does once per player tick. */
    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.m_41619_()) stack.getItem().inventoryTick(stack, f_35978_.m_9236_(), f_35978_, i, i == selected);
        }
        // Armor gets its enum ordinal (FEET 2 to HEAD 5) here, not its armor-list index as in the
        // game, and the offhand is never ticked.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack stack = f_35978_.getItemBySlot(slot);
            if (!stack.m_41619_()) stack.getItem().inventoryTick(stack, f_35978_.m_9236_(), f_35978_, slot.ordinal(), false);
        }
    }
}
