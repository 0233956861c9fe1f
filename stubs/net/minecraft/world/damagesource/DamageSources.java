// Stand-in for Minecraft's DamageSources (not its code): makes the common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource generic() { return new DamageSource("generic", null, null); }
    public DamageSource inFire() { return new DamageSource("inFire", null, null, DamageTypeTags.IS_FIRE); }
    public DamageSource onFire() { return new DamageSource("onFire", null, null, DamageTypeTags.IS_FIRE, DamageTypeTags.BYPASSES_ARMOR); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource("explosion", direct, causing, DamageTypeTags.IS_EXPLOSION); }
    public DamageSource mobAttack(Entity attacker) { return new DamageSource("mob", attacker, attacker); }
    public DamageSource magic() { return new DamageSource("magic", null, null, DamageTypeTags.BYPASSES_ARMOR); }
}
