// Stand-in for Minecraft's Registries (not its code): the registry keys the mod names, under both names it uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Unlike Minecraft, the particle type, menu, recipe type and recipe serializer keys are typed here
 * as registries of Object rather than of ParticleType, MenuType, RecipeType and RecipeSerializer,
 * so entries read through them need casts.
 */
public final class Registries {
    private Registries() {}
    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.createRegistryKey(new ResourceLocation(name)); }

    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ENTITY_TYPE;
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = key("sound_event");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = key("mob_effect");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = key("creative_mode_tab");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = CREATIVE_MODE_TAB;
    public static final ResourceKey<Registry<Object>> PARTICLE_TYPE = key("particle_type");
    public static final ResourceKey<Registry<Object>> MENU = key("menu");
    public static final ResourceKey<Registry<Object>> RECIPE_TYPE = key("recipe_type");
    public static final ResourceKey<Registry<Object>> RECIPE_SERIALIZER = key("recipe_serializer");
    public static final ResourceKey<Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>>> BLOCK_ENTITY_TYPE = key("block_entity_type");
    /** The item registry under its obfuscated name, as Mod.kt's missing-mappings listener names it. */
    public static final ResourceKey<Registry<Item>> f_256913_ = ITEM;
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = key("damage_type");
}
