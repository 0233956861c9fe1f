// Stand-in for Minecraft's Screen (not its code): an open screen, which only needs to exist here.
package net.minecraft.client.gui.screens;

public class Screen {}
