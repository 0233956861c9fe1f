// Stand-in for Minecraft's Holder (not its code): a registry entry. A reference is in a tag when the game's own data
// binds it there or a tag file on the classpath lists it.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);

    final class Reference<T> implements Holder<T> {
        private final T value;
        private Set<TagKey<T>> tags = Set.of();
        Reference(T value) { this.value = value; }
        @Override public T value() { return value; }
        void bindTags(Collection<TagKey<T>> bound) { tags = Set.copyOf(bound); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag) || tag.contains(value); }
    }
}
