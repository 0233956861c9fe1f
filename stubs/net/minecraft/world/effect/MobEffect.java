// Stand-in for Minecraft's MobEffect (not its code): a status effect kind; as in the game, only a subclass constructs one.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    /** Runs each tick the effect is active when isDurationEffectTick says so. */
    public void applyEffectTick(LivingEntity entity, int amplifier) {}
    public boolean isDurationEffectTick(int duration, int amplifier) { return false; }
}
