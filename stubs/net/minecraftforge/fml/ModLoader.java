// Stand-in for Forge's mod loading (not its code): the host's part of loading one mod. It constructs the @Mod class
// with its own mod bus, registers the @Mod.EventBusSubscriber classes of the mod's package for the side, and then
// fires the register, setup, config and client events in the host's order.
package net.minecraftforge.fml;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;
import thedarkcolour.kotlinforforge.KotlinModLoadingContext;

public final class ModLoader {
    /** The registries in the order the host fires their register events. */
    public static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(
        Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.SOUND_EVENT, Registries.PARTICLE_TYPE,
        Registries.MOB_EFFECT, Registries.f_279569_, Registries.MENU, Registries.RECIPE_TYPE,
        Registries.RECIPE_SERIALIZER, Registries.BLOCK_ENTITY_TYPE);

    public final Object mod;
    public final IEventBus modBus = new IEventBus();
    private final String modId;
    private final Dist dist;

    /** Constructs the mod class and registers its event subscribers for the given side. */
    public ModLoader(Class<?> modClass, Dist dist) throws ReflectiveOperationException {
        this.dist = dist;
        this.modId = modClass.getAnnotation(Mod.class).value();
        KotlinModLoadingContext.get().setKEventBus(modBus);
        ModLoadingContext.get().setActiveModId(modId);
        mod = modClass.getConstructor().newInstance();
        for (Class<?> subscriber : subscribers(modClass)) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (!List.of(info.value()).contains(dist)) continue;
            (info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
    }

    /** Register events for every registry, common setup, configs loaded, then client setup on the client. */
    public void load() {
        for (ResourceKey<? extends Registry<?>> key : REGISTRIES) modBus.post(new RegisterEvent(key));
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runQueuedWork();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) modBus.post(new ModConfigEvent.Loading(config));
        if (dist.isClient()) {
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            modBus.post(client);
            client.runQueuedWork();
        }
    }

    /** Posts a client-side event (renderers, key mappings, layers) on the mod bus. */
    public void postModEvent(Event event) { modBus.post(event); }

    private static List<Class<?>> subscribers(Class<?> modClass) throws ReflectiveOperationException {
        List<Class<?>> found = new ArrayList<>();
        String pkg = modClass.getPackageName();
        File root;
        try {
            root = new File(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        scan(new File(root, pkg.replace('.', '/')), pkg, found, modClass.getClassLoader());
        return found;
    }

    private static void scan(File dir, String pkg, List<Class<?>> found, ClassLoader loader) throws ClassNotFoundException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) scan(f, pkg + "." + f.getName(), found, loader);
            else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                Class<?> c = Class.forName(pkg + "." + f.getName().replace(".class", ""), false, loader);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) found.add(c);
            }
        }
    }
}
