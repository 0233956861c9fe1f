// Stand-in for Forge's ModConfig (not its code): one registered config spec of a mod.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) { this.type = type; this.spec = spec; this.modId = modId; }
    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getModId() { return modId; }
}
