// Stand-in for Minecraft's EntityDataSerializer (not its code): how one kind of synced value is copied.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public final class EntityDataSerializer<T> {
    private final UnaryOperator<T> copier;
    public EntityDataSerializer(UnaryOperator<T> copier) { this.copier = copier; }
    public T copy(T value) { return value == null ? null : copier.apply(value); }
}
