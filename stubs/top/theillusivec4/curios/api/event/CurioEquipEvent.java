// Stand-in for Curios' CurioEquipEvent (not its code): fired before a stack goes into a curio slot; DENY refuses it.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.SlotContext;

public class CurioEquipEvent extends Event {
    private final ItemStack stack;
    private final SlotContext slotContext;
    public CurioEquipEvent(ItemStack stack, SlotContext slotContext) { this.stack = stack; this.slotContext = slotContext; }
    public ItemStack getStack() { return stack; }
    public SlotContext getSlotContext() { return slotContext; }
}
