// Stand-in for Minecraft's InputConstants (not its code): key types and keys made from GLFW key codes.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        public Key m_84895_(int code) { return new Key(this, code); }
        public Key getOrCreate(int code) { return m_84895_(code); }
    }

    public record Key(Type type, int value) {}

    /** The key for a GLFW key code, or for the scancode when the key code is -1. */
    public static Key m_84827_(int keysym, int scancode) {
        return keysym == -1 ? Type.SCANCODE.m_84895_(scancode) : Type.KEYSYM.m_84895_(keysym);
    }
    public static Key getKey(int keysym, int scancode) { return m_84827_(keysym, scancode); }
}
