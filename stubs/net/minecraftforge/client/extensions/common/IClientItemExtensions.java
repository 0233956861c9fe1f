// Stand-in for Forge's IClientItemExtensions (not its code): an item's client extensions, read through Item.initializeClient.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** The item renderer; by default a plain one that draws nothing. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        Minecraft minecraft = Minecraft.m_91087_();
        return new BlockEntityWithoutLevelRenderer(minecraft.m_167982_(), minecraft.m_167973_());
    }

    /** The extensions an item hands to initializeClient, or DEFAULT when it hands none. */
    static IClientItemExtensions of(Item item) {
        IClientItemExtensions[] found = {DEFAULT};
        item.initializeClient(extensions -> found[0] = extensions);
        return found[0];
    }
}
