// Stand-in for Minecraft's Equipable (not its code): the slot an item is worn in and the swap on use.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot m_40402_();

    /** Puts the held stack into the item's slot and the worn one into the hand. */
    default InteractionResultHolder<ItemStack> m_269277_(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.isSameItemSameTags(held, worn)) return InteractionResultHolder.m_19100_(held);
        player.m_8061_(slot, held.m_41777_());
        ItemStack back = worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_();
        return InteractionResultHolder.sidedSuccess(back, level.f_46443_);
    }
}
