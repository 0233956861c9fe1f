// Stand-in for Forge's ModLoadingContext (not its code): where the mod being constructed registers its configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId = "minecraft";
    public static ModLoadingContext get() { return INSTANCE; }
    public void setActiveModId(String modId) { activeModId = modId; }
    public String getActiveNamespace() { return activeModId; }
    /**
     * This stub only lists the config for the host to fetch; Forge also ties it to a config file
     * on disk.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { configs.add(new ModConfig(type, spec, activeModId)); }
    public List<ModConfig> getConfigs() { return configs; }
}
