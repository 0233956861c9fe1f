// Stand-in for Minecraft's SoundInstance (not its code): what a played sound reports about itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundSource getSource();
    float getVolume();
    float getPitch();
    double getX();
    double getY();
    double getZ();
    boolean isLooping();
}
