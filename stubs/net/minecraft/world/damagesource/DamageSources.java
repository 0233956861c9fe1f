// Stand-in for Minecraft's DamageSources (not its code): makes the common damage sources from the game's own types in
// the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Explosion always uses the explosion type here, while the game picks player_explosion when both
 * entities are given.
 */
public class DamageSources {
    private final Registry<DamageType> damageTypes;
    public DamageSources(RegistryAccess registries) { damageTypes = registries.registryOrThrow(Registries.DAMAGE_TYPE); }
    private DamageSource source(String type, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.getHolderOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, new ResourceLocation(type))), direct, causing);
    }
    public DamageSource generic() { return source("generic", null, null); }
    public DamageSource explosion(Entity direct, Entity causing) { return source("explosion", direct, causing); }
    public DamageSource mobAttack(LivingEntity attacker) { return source("mob_attack", attacker, attacker); }
    public DamageSource magic() { return source("magic", null, null); }
}
