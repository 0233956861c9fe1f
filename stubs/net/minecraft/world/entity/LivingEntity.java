// Stand-in for Minecraft's LivingEntity (not its code): health, damage (with the last source taken), effects, equipment
// and body rotation.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float f_20883_, f_20884_;
    public int f_20916_;
    private float health;
    private float maxHealth = 20F;
    private Entity lastAttacker;
    private DamageSource lastDamageSource;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = maxHealth;
    }

    public float m_21223_() { return health; }
    public float getHealth() { return m_21223_(); }
    public void m_21153_(float value) { health = Math.max(0F, Math.min(maxHealth, value)); }
    public void setHealth(float value) { m_21153_(value); }
    public float m_21233_() { return maxHealth; }
    public float getMaxHealth() { return m_21233_(); }
    public void setMaxHealth(float value) { maxHealth = value; health = value; }
    public Entity getLastAttacker() { return lastAttacker; }
    public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0F; }

    /** Takes the amount off health; at zero the entity dies. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Any hit is refused for the ten ticks f_20916_ counts down after one, and armor is not
        // applied; the game instead lets a larger hit through during its invulnerability time,
        // taking only the difference, and reduces damage by armor.
        if (m_6673_(source) || health <= 0F || f_20916_ > 0) return false;
        lastAttacker = source.m_7639_();
        lastDamageSource = source;
        m_21153_(health - amount);
        f_20916_ = 10;
        // Removed at once here, where the game plays 20 ticks of death before removal.
        if (health <= 0F) remove(RemovalReason.KILLED);
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        // An equal amplifier always replaces the old effect here, even with a shorter duration,
        // where the game keeps the longer one.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean addEffect(MobEffectInstance effect) { return m_7292_(effect); }
    public boolean addEffect(MobEffectInstance effect, Entity source) { return m_7292_(effect); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean hasEffect(MobEffect effect) { return m_21023_(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return m_21124_(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { m_8061_(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return m_21120_(hand); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public boolean m_5803_() { return false; }
    public boolean isSleeping() { return m_5803_(); }

    /** Base tick plus body rotation, hurt time and effects. */
    @Override public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        if (f_20916_ > 0) f_20916_--;
        effects.values().removeIf(effect -> !effect.tick(this));
    }
}
