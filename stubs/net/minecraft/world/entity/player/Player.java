// Stand-in for Minecraft's Player (not its code): inventory, menus, reach, dropping items and chat messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>of((t, l) -> null, net.minecraft.world.entity.MobCategory.MISC).sized(0.6F, 1.8F).build("player");
    private final Inventory inventory = new Inventory(this);
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu f_36096_ = inventoryMenu;
    /** Messages shown to the player: the text and whether it went to the action bar. */
    public final List<Component> messages = new ArrayList<>();
    private boolean crouching, spectator;

    protected Player(Level level) { super(TYPE, level); }

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return m_150109_(); }
    public double getEntityReach() { return 3.0; }
    @Override public boolean m_6047_() { return crouching; }
    public void setShiftKeyDown(boolean down) { crouching = down; }
    @Override public boolean m_5833_() { return spectator; }
    public void setSpectator(boolean value) { spectator = value; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.m_6844_(slot);
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.m_8061_(slot, stack);
    }

    public boolean m_36356_(ItemStack stack) { return inventory.m_150079_(stack); }
    public boolean addItem(ItemStack stack) { return m_36356_(stack); }
    /**
     * Here the entity spawns with no motion, pickup delay or thrower, and includeThrower is
     * ignored; the game throws it forward with a 40-tick pickup delay.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        m_9236_().m_7967_(item);
        return item;
    }
    /**
     * The actionBar flag is ignored here; the game shows the message in the action bar when it is
     * true, otherwise in chat.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    /** A player tick: the Forge tick events around the living tick and the inventory tick. */
    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        inventory.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
