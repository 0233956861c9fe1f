// Stand-in for Minecraft's StateDefinition (not its code): only its Builder, which collects the state properties a
// block declares in createBlockStateDefinition.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(O owner) {}
        public Builder<O, S> add(Property<?>... added) { properties.addAll(List.of(added)); return this; }
        /** The host's part: the declared properties, from which the block's states are made. */
        public List<Property<?>> properties() { return properties; }
    }
}
