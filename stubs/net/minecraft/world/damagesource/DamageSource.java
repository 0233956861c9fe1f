// Stand-in for Minecraft's DamageSource (not its code): a damage type name, its tags, and who caused it.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity direct, causing;
    private final Set<TagKey<DamageSource>> tags;

    @SafeVarargs
    public DamageSource(String type, Entity direct, Entity causing, TagKey<DamageSource>... tags) {
        this.type = type; this.direct = direct; this.causing = causing; this.tags = Set.of(tags);
    }
    public String getMsgId() { return type; }
    public boolean m_269533_(TagKey<DamageSource> tag) { return tags.contains(tag); }
    public boolean is(TagKey<DamageSource> tag) { return m_269533_(tag); }
    public Entity m_7639_() { return causing; }
    public Entity getEntity() { return m_7639_(); }
    public Entity m_7640_() { return direct; }
    public Entity getDirectEntity() { return m_7640_(); }
    @Override public String toString() { return "DamageSource[" + type + "]"; }
}
