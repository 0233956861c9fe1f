// Stand-in for Minecraft's KeyMapping (not its code): a named key binding that counts clicks until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.context = context;
        this.key = type.m_84895_(code);
        this.category = category;
        synchronized (ALL) { ALL.add(this); }
    }

    /** A press of the key: every mapping bound to it gets one more click. */
    public static void m_90835_(InputConstants.Key key) {
        synchronized (ALL) { for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clickCount++; }
    }
    public static void click(InputConstants.Key key) { m_90835_(key); }

    /** Takes one pending click, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    public boolean consumeClick() { return m_90859_(); }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public KeyConflictContext getKeyConflictContext() { return context; }
}
