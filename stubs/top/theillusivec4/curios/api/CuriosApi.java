// Stand-in for Curios (not its code): each player's curio slots (a "back" slot type), equipping through
// CurioEquipEvent, equipping from use, and the curio tick of worn ICurioItems at the end of each player tick.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.event.CurioEquipEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    public static final class ICurioStacksHandler {
        private final IDynamicStackHandler stacks;
        ICurioStacksHandler(int size) { stacks = new IDynamicStackHandler(size); }
        public IDynamicStackHandler getStacks() { return stacks; }
    }
    public static final class ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> handlers = new java.util.LinkedHashMap<>();
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(handlers.get(identifier)); }
    }

    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();
    /** How many slots of the back type a player gets. */
    public static int backSlots = 1;
    private static boolean installed;

    private CuriosApi() {}

    /** The host's part when Curios is loaded: ticks worn curio items at the end of every player tick. */
    public static void install() {
        if (installed) return;
        installed = true;
        MinecraftForge.EVENT_BUS.addListener(TickEvent.PlayerTickEvent.class, event -> {
            if (event.phase != TickEvent.Phase.END) return;
            ICuriosItemHandler inventory = getCuriosInventory(event.player).orElse(null);
            if (inventory == null) return;
            inventory.handlers.forEach((id, handler) -> {
                IDynamicStackHandler stacks = handler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    ItemStack stack = stacks.getStackInSlot(i);
                    if (stack.getItem() instanceof ICurioItem curio) curio.curioTick(new SlotContext(id, event.player, i, false, true), stack);
                }
            });
        });
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        return LazyOptional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            ICuriosItemHandler inventory = new ICuriosItemHandler();
            inventory.handlers.put("back", new ICurioStacksHandler(backSlots));
            return inventory;
        }));
    }

    /** Puts the stack into the slot unless a CurioEquipEvent listener denies it. */
    public static boolean tryEquip(LivingEntity entity, String identifier, int index, ItemStack stack) {
        IDynamicStackHandler stacks = getCuriosInventory(entity).orElse(null) == null ? null
            : getCuriosInventory(entity).orElse(null).getStacksHandler(identifier).map(ICurioStacksHandler::getStacks).orElse(null);
        if (stacks == null || index >= stacks.getSlots()) return false;
        CurioEquipEvent event = new CurioEquipEvent(stack, new SlotContext(identifier, entity, index, false, true));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        stacks.setStackInSlot(index, stack);
        return true;
    }

    /** Curios' right-click hook: a curio item that allows it goes into the first empty slot that takes it. */
    public static boolean equipFromUse(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (!(held.getItem() instanceof ICurioItem curio)) return false;
        ICuriosItemHandler inventory = getCuriosInventory(player).orElse(null);
        for (Map.Entry<String, ICurioStacksHandler> entry : inventory.handlers.entrySet()) {
            IDynamicStackHandler stacks = entry.getValue().getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                if (!stacks.getStackInSlot(i).m_41619_()) continue;
                if (!curio.canEquipFromUse(new SlotContext(entry.getKey(), player, i, false, true), held)) continue;
                if (tryEquip(player, entry.getKey(), i, held.m_41777_())) {
                    player.setItemInHand(hand, ItemStack.f_41583_);
                    return true;
                }
            }
        }
        return false;
    }
}
