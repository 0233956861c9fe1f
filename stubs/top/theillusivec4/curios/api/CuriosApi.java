// Stand-in for Curios (not its code): an entity's curio slots as data/*/curios/entities/*.json on the classpath
// assign them, equipping through CurioEquipEvent, the curios:<slot> item tag and ICurioItem.canEquip, equipping
// from use, and the curio tick of worn ICurioItems at the end of each player tick.
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.event.CurioEquipEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Gives each living entity whose type the entity files name a set of curio slots, kept in a weak
 * map, and routes equipping through the equip event, the slot tag and the item's hooks. Unlike
 * Curios, which assigns slots from data packs on every reload and saves what is worn with the
 * entity, this stub reads the classpath files once, keeps that result for good, and never saves
 * the inventory.
 */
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
    private static final Map<String, TagKey<Item>> SLOT_TAGS = new HashMap<>();
    private static Map<ResourceLocation, Set<String>> entitySlots;
    /** How many slots of the back type an entity gets; other slot types get one. */
    public static int backSlots = 1;
    private static boolean installed;

    private CuriosApi() {}

    /** The host's part when Curios is loaded: ticks worn curio items at the end of every player tick. */
    public static void install() {
        if (installed) return;
        installed = true;
        // Only players are ticked here, at the end of their tick; Curios ticks the worn curios of
        // every living entity that has slots.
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

    /** The slot types the loaded data assigns to the entity type; no inventory when there are none. */
    private static Set<String> getEntitySlots(ResourceLocation entityType) {
        return entitySlots().getOrDefault(entityType, Set.of());
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ResourceLocation type = entity instanceof Player ? new ResourceLocation("minecraft", "player")
            : Registry.forKey(Registries.ENTITY_TYPE).getKey(entity.getType());
        Set<String> slots = type == null ? Set.of() : getEntitySlots(type);
        if (slots.isEmpty()) return LazyOptional.empty();
        return LazyOptional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            ICuriosItemHandler inventory = new ICuriosItemHandler();
            // Each slot type gets one slot and back gets backSlots, whereas in Curios the count
            // comes from the slot type's own data.
            for (String id : slots) inventory.handlers.put(id, new ICurioStacksHandler(id.equals("back") ? backSlots : 1));
            return inventory;
        }));
    }

    /** Curios' slot validator: the stack's item is in the curios:<slot> item tag. */
    public static boolean isStackValid(SlotContext context, ItemStack stack) {
        TagKey<Item> tag;
        synchronized (SLOT_TAGS) {
            tag = SLOT_TAGS.computeIfAbsent(context.identifier(),
                id -> TagKey.create(Registries.ITEM, new ResourceLocation("curios", id)));
        }
        // Only the curios:<slot> tag is checked here, whereas Curios also lets an item in the
        // curios:curio tag into any slot.
        return stack.m_204117_(tag);
    }

    /** A CurioEquipEvent DENY refuses and ALLOW accepts; otherwise the slot's tag and the curio's canEquip decide. */
    private static boolean mayPlace(SlotContext context, ItemStack stack) {
        CurioEquipEvent event = new CurioEquipEvent(stack, context);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        return event.getResult() == Event.Result.ALLOW || (isStackValid(context, stack)
            && (!(stack.getItem() instanceof ICurioItem curio) || curio.canEquip(context, stack)));
    }

    /** Puts the stack into the slot if the slot may take it. */
    public static boolean tryEquip(LivingEntity entity, String identifier, int index, ItemStack stack) {
        ICuriosItemHandler inventory = getCuriosInventory(entity).orElse(null);
        IDynamicStackHandler stacks = inventory == null ? null
            : inventory.getStacksHandler(identifier).map(ICurioStacksHandler::getStacks).orElse(null);
        if (stacks == null || index >= stacks.getSlots()) return false;
        if (!mayPlace(new SlotContext(identifier, entity, index, false, true), stack)) return false;
        stacks.setStackInSlot(index, stack);
        return true;
    }

    /** Curios' right-click hook: a curio item that allows it goes into the first empty slot that takes it. */
    public static boolean equipFromUse(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (!(held.getItem() instanceof ICurioItem curio)) return false;
        ICuriosItemHandler inventory = getCuriosInventory(player).orElse(null);
        if (inventory == null) return false;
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

    /** Reads every data/<namespace>/curios/entities/*.json on the classpath once: entity type to slot types. */
    private static synchronized Map<ResourceLocation, Set<String>> entitySlots() {
        if (entitySlots != null) return entitySlots;
        Map<ResourceLocation, Set<String>> found = new HashMap<>();
        try {
            for (URL url : Collections.list(CuriosApi.class.getClassLoader().getResources("data"))) {
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(path(url.toURI()))) {
                    for (Path namespace : namespaces) {
                        Path folder = namespace.resolve("curios").resolve("entities");
                        if (!Files.isDirectory(folder)) continue;
                        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
                            for (Path file : files) {
                                String json = Files.readString(file);
                                Set<String> slots = strings(json, "slots");
                                for (String entity : strings(json, "entities"))
                                    found.computeIfAbsent(new ResourceLocation(entity.contains(":") ? entity : "minecraft:" + entity),
                                        k -> new LinkedHashSet<>()).addAll(slots);
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read curios entity files", e);
        }
        return entitySlots = found;
    }

    private static Path path(URI uri) throws IOException {
        try {
            return Path.of(uri);
        } catch (FileSystemNotFoundException e) {
            FileSystems.newFileSystem(uri, Map.of());
            return Path.of(uri);
        }
    }

    /** The strings of the JSON array named key. */
    private static Set<String> strings(String json, String key) {
        Set<String> out = new LinkedHashSet<>();
        Matcher array = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (!array.find()) return out;
        Matcher m = Pattern.compile("\"([^\"]+)\"").matcher(array.group(1));
        while (m.find()) out.add(m.group(1));
        return out;
    }
}
