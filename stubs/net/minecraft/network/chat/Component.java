// Stand-in for Minecraft's Component (not its code): a translatable or literal text.
package net.minecraft.network.chat;

public class Component {
    private final String text;
    private final boolean translatable;
    private Component(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public static Component m_237115_(String key) { return new Component(key, true); }
    public static Component translatable(String key) { return m_237115_(key); }
    public static Component literal(String text) { return new Component(text, false); }
    /** The translation key, or the literal text. */
    public String getKey() { return text; }
    public boolean isTranslatable() { return translatable; }
    public String getString() { return text; }
    @Override public String toString() { return (translatable ? "translatable:" : "") + text; }
}
