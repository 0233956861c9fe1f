// Stand-in for Minecraft's SoundEvent (not its code): a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only the name, not the hearing range that the game's event carries.
 */
public class SoundEvent {
    private final ResourceLocation location;
    private SoundEvent(ResourceLocation location) { this.location = location; }
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return m_262824_(location); }
    public ResourceLocation m_11660_() { return location; }
    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
