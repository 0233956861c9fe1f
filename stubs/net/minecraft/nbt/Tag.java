// Stand-in for Minecraft's Tag (not its code): a value in a saved data tree.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
