// Stand-in for Minecraft's AbstractContainerMenu (not its code): the carried stack and change broadcasts.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private ItemStack carried = ItemStack.f_41583_;
    private int broadcasts;
    public ItemStack m_142621_() { return carried; }
    public ItemStack getCarried() { return m_142621_(); }
    public void setCarried(ItemStack stack) { carried = stack; }
    public void m_38946_() { broadcasts++; }
    public void broadcastChanges() { m_38946_(); }
    public int getBroadcasts() { return broadcasts; }
}
