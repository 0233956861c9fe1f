// Stand-in for Curios' IDynamicStackHandler (not its code): the stacks of one curio slot type.
package top.theillusivec4.curios.api.type.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class IDynamicStackHandler {
    private final List<ItemStack> stacks;
    public IDynamicStackHandler(int size) { stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)); }
    public int getSlots() { return stacks.size(); }
    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
}
