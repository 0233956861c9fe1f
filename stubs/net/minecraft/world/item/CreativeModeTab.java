// Stand-in for Minecraft's CreativeModeTab (not its code): title, icon and the display lambda that lists stacks.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public record ItemDisplayParameters(boolean hasPermissions) {}
    public interface Output {
        void m_246342_(ItemStack stack);
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
        default void accept(ItemStack stack) { m_246342_(stack); }
    }
    public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters parameters, Output output); }

    public static class Builder {
        private Component title = Component.literal("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};
        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
        public CreativeModeTab build() { return m_257652_(); }
    }

    public static Builder builder() { return new Builder(); }

    private final Builder builder;
    private CreativeModeTab(Builder builder) { this.builder = builder; }
    public Component getDisplayName() { return builder.title; }
    public ItemStack getIconItem() { return builder.icon.get(); }
    /** Runs the display lambda, as the creative screen does, and returns what it listed. */
    public List<ItemStack> buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        // Any stack is listed here, duplicates and counts above one included, where the game
        // throws on both.
        builder.generator.m_257865_(parameters, out::add);
        return out;
    }
}
