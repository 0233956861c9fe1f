// Stand-in for Minecraft's AbstractClientPlayer (not its code): a player on the client side.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level) { super(level); }
}
