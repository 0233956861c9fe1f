// Stand-in for Minecraft's DamageTypeTags (not its code): the damage type tags the mod tests for.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    private static TagKey<DamageSource> tag(String name) {
        return TagKey.create(ResourceKey.createRegistryKey(new ResourceLocation("damage_type")), new ResourceLocation(name));
    }
    public static final TagKey<DamageSource> f_268415_ = tag("is_explosion");
    public static final TagKey<DamageSource> IS_EXPLOSION = f_268415_;
    public static final TagKey<DamageSource> IS_FIRE = tag("is_fire");
    public static final TagKey<DamageSource> BYPASSES_ARMOR = tag("bypasses_armor");
}
