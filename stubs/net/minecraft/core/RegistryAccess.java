// Stand-in for Minecraft's RegistryAccess (not its code): the registries a level reads. The damage type registry is
// data driven and filled on first use: the game's own types the mod meets, built in with the tags the game gives
// them, then every data/<namespace>/damage_type/<name>.json in a classpath directory, which must name its
// message_id, scaling and exhaustion.
package net.minecraft.core;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Unlike Minecraft, which has the full vanilla damage type set and reads data packs from jars as
 * well, this builds only generic, magic, mob_attack and explosion. It then reads damage_type files
 * from directory roots only, skipping jar roots, once per run for every RegistryAccess. A file
 * with a name already registered replaces that entry, only message_id, scaling and exhaustion are
 * read by pattern and any other key is ignored, and a file lacking one of the three fails the
 * whole load.
 */
public final class RegistryAccess {
    private static boolean damageTypesLoaded;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> registry = Registry.forKey((ResourceKey) key);
        synchronized (RegistryAccess.class) {
            if (key.equals(Registries.DAMAGE_TYPE) && !damageTypesLoaded) {
                damageTypesLoaded = true;
                loadDamageTypes((Registry<DamageType>) (Registry) registry);
            }
        }
        return registry;
    }

    private static void loadDamageTypes(Registry<DamageType> registry) {
        String living = "when_caused_by_living_non_player";
        builtIn(registry, "generic", new DamageType("generic", living, 0F));
        builtIn(registry, "magic", new DamageType("magic", living, 0F));
        builtIn(registry, "mob_attack", new DamageType("mob", living, 0.1F));
        builtIn(registry, "explosion", new DamageType("explosion", "always", 0.1F), DamageTypeTags.IS_EXPLOSION);
        try {
            Enumeration<URL> roots = RegistryAccess.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!root.getProtocol().equals("file")) continue;
                Path dir = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(dir, 3)) {
                    for (Path file : files.map(dir::relativize).toList()) {
                        String name = file.getFileName().toString();
                        if (file.getNameCount() != 3 || !file.getName(1).toString().equals("damage_type") || !name.endsWith(".json")) continue;
                        String json = Files.readString(dir.resolve(file));
                        registry.register(new ResourceLocation(file.getName(0).toString(), name.substring(0, name.length() - 5)),
                            new DamageType(field(json, file, "message_id", "\"([^\"]*)\""), field(json, file, "scaling", "\"([^\"]*)\""),
                                Float.parseFloat(field(json, file, "exhaustion", "([-+0-9.eE]+)"))));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the damage types", e);
        }
    }

    @SafeVarargs
    private static void builtIn(Registry<DamageType> registry, String name, DamageType type, TagKey<DamageType>... tags) {
        registry.register(new ResourceLocation(name), type);
        registry.getHolderOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, new ResourceLocation(name))).bindTags(List.of(tags));
    }

    private static String field(String json, Path file, String name, String value) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*" + value).matcher(json);
        if (!m.find()) throw new IllegalStateException("Damage type " + file + " has no " + name);
        return m.group(1);
    }
}
