// Stand-in for Minecraft's DamageSource (not its code): a damage type from the damage type registry, whose tags it
// reads, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct, causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type; this.direct = direct; this.causing = causing;
    }
    public String getMsgId() { return type.value().msgId(); }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }
    public Entity m_7639_() { return causing; }
    public Entity getEntity() { return m_7639_(); }
    public Entity m_7640_() { return direct; }
    public Entity getDirectEntity() { return m_7640_(); }
    @Override public String toString() { return "DamageSource[" + getMsgId() + "]"; }
}
