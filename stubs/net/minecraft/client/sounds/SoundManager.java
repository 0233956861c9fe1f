// Stand-in for Minecraft's SoundManager (not its code): records every sound played, keeps the playing ones and ticks the tickable ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Every sound ever played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        playing.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    /**
     * Ticks the tickable sounds and drops those that stopped themselves. Sounds that do not loop
     * have no length here and end after the tick they were playing in.
     */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable && !tickable.isStopped()) tickable.tick();
            if (sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped() || !sound.isLooping())
                playing.remove(sound);
        }
    }
}
