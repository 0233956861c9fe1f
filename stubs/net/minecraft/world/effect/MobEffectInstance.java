// Stand-in for Minecraft's MobEffectInstance (not its code): an effect with its remaining time.
package net.minecraft.world.effect;

/**
 * A duration of -1 runs out on the first tick here, while the game treats -1 as infinite.
 */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffect getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isVisible() { return visible; }
    /** Counts one tick down; false once the effect ran out. */
    public boolean tick(net.minecraft.world.entity.LivingEntity entity) {
        if (duration > 0 && effect.isDurationEffectTick(duration, amplifier)) effect.applyEffectTick(entity, amplifier);
        return --duration > 0;
    }
}
