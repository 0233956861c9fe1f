// The start: does the host's part of loading the mod on a client (construct the @Mod class, fire the register,
// setup, config and client events, build the creative tab), then makes a level with a player, ticks it and
// prints what was registered and the tab's contents.
package example;

import com.example.sbwhelldiver.Mod;
import com.example.sbwhelldiver.init.ModCreativeTabs;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Runs the client-side load without a running game: start builds every piece and hands it back as
 * Started, and main prints a report from it and then exits.
 */
public final class StartExample {
    /** What the start made: the loaded mod, its key mappings, the tab's contents, and a level holding one player. */
    public record Started(ModLoader loader, List<KeyMapping> keys, List<ItemStack> tab, ServerLevel level, ServerPlayer player) {}

    /** Optional mods the host loads beside this one, from -Dsbw.mods=curios,tacz. */
    public static Started start() throws ReflectiveOperationException {
        // Each comma-separated id in sbw.mods is trimmed and marked loaded before the mod is
        // constructed, so the mod's own ModList checks see it, and blank pieces are skipped; for
        // example "curios, tacz" loads "curios" and "tacz".
        for (String id : System.getProperty("sbw.mods", "").split(",")) if (!id.isBlank()) ModList.get().setLoaded(id.trim(), true);
        // Curios is installed only when the property named curios, and before the loader runs.
        if (ModList.get().isLoaded("curios")) CuriosApi.install();
        ModLoader loader = new ModLoader(Mod.class, Dist.CLIENT);
        loader.load();
        // RegisterRenderers is posted before AddLayers because the layers handler adds to the
        // player skin renderers.
        loader.postModEvent(new EntityRenderersEvent.RegisterRenderers());
        loader.postModEvent(new EntityRenderersEvent.AddLayers());
        // The key event is kept in a local so that its mappings can be read back after it is
        // posted.
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        loader.postModEvent(keys);
        // The tab's contents are built only after loading, when the items it lists have been
        // registered.
        List<ItemStack> tab = ModCreativeTabs.INSTANCE.getMAIN().get()
            .buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.0, 64.0, 0.0);
        level.addFreshEntity(player);
        SimpleChannel.connectedPlayer = player;
        // main later prints getGameTime, which shows that these twenty ticks ran with the player
        // in the level.
        for (int i = 0; i < 20; i++) level.tick();
        return new Started(loader, keys.getMappings(), tab, level, player);
    }

    public static void main(String[] args) throws Exception {
        Started started = start();
        System.out.println("loaded beside the mod: curios " + ModList.get().isLoaded("curios") + ", tacz " + ModList.get().isLoaded("tacz"));
        // For each registry key the loader exposes, main keeps only the names in the sbw_helldiver
        // namespace and prints them sorted after their count.
        for (var key : ModLoader.REGISTRIES) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Registry<?> registry = Registry.forKey((net.minecraft.resources.ResourceKey) key);
            List<String> names = registry.keySet().stream()
                .filter(name -> name.getNamespace().equals("sbw_helldiver")).map(Object::toString).sorted().toList();
            System.out.println(key.location() + " (" + names.size() + "): " + String.join(", ", names));
        }
        Minecraft client = Minecraft.m_91087_();
        // The layer total is summed over every player skin renderer, so each worn layer is counted
        // once per skin.
        System.out.println("entity renderers: " + client.m_91290_().providers().size()
            + ", block entity renderers: " + client.m_167982_().providers().size()
            + ", player layers: " + client.m_91290_().getSkinMap().values().stream().mapToInt(r -> r.layers.size()).sum());
        started.keys().forEach(k -> System.out.println("key mapping: " + k.getName() + " in " + k.getCategory()));
        System.out.println("creative tab " + ModCreativeTabs.INSTANCE.getMAIN().get().getDisplayName().getString()
            + " (" + started.tab().size() + " stacks):");
        // Each stack is printed by its item registry key, and its tag is appended only when the
        // tag is not null.
        for (ItemStack stack : started.tab())
            System.out.println("  " + Registry.forKey(net.minecraft.core.registries.Registries.ITEM).getKey(stack.getItem())
                + (stack.getTag() != null ? " " + stack.getTag() : ""));
        System.out.println("level ticked " + started.level().getGameTime() + " times with player at " + started.player().position());
        System.exit(0);
    }
}
