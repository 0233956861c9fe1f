// Stand-in for Minecraft's DamageTypeTags (not its code): the damage type tags the mod tests for.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    private static TagKey<DamageType> tag(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation(name));
    }
    public static final TagKey<DamageType> f_268415_ = tag("is_explosion");
    public static final TagKey<DamageType> IS_EXPLOSION = f_268415_;
    public static final TagKey<DamageType> IS_FIRE = tag("is_fire");
}
