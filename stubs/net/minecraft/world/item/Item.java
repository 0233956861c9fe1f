// Stand-in for Minecraft's Item (not its code): properties, use, ticking hooks and the Forge client hook.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    public static class Properties {
        int maxStackSize = 64;
        public Properties m_41487_(int size) { maxStackSize = size; return this; }
        public Properties stacksTo(int size) { return m_41487_(size); }
    }

    private final int maxStackSize;
    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    @Override public Item m_5456_() { return this; }
    public int getMaxStackSize() { return maxStackSize; }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes here; the game's default also starts eating when the item is food.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    /** What a right click with the item calls. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return m_7203_(level, player, hand); }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    /** What the holder's inventory calls each tick. */
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { m_6883_(stack, level, entity, slot, selected); }
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    @Override public String toString() {
        // Gives the full key, or the class name when unregistered, where the game shows only the
        // key's path.
        Object key = net.minecraft.core.Registry.forKey(net.minecraft.core.registries.Registries.ITEM).getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }
}
