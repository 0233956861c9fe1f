// Stand-in for Forge's KeyConflictContext (not its code): where a key binding applies.
package net.minecraftforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
