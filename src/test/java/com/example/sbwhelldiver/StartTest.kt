/*
 * Start-up checks on the shared run from Started: every deferred register entry is present and the
 * creative tab holds one stack per item. The client side must have a renderer for every entity and
 * for the terminal block entity. The tab order, translations and sound definitions must match the
 * registries. One test posts a missing-mappings event and checks that only one old item id is
 * ignored. Another sets a server config value and checks that only a server config reload, not a
 * client one, reaches the turret settings.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.config.HelldiversConfig
import com.example.sbwhelldiver.config.TurretConfigs
import com.example.sbwhelldiver.init.ModBlocks
import com.example.sbwhelldiver.init.ModCreativeTabs
import com.example.sbwhelldiver.init.ModEffects
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.survival.BeaconEnergy
import com.example.sbwhelldiver.survival.MachineRegistry
import net.minecraft.client.Minecraft
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.config.ModConfig
import net.minecraftforge.fml.event.config.ModConfigEvent
import net.minecraftforge.registries.MissingMappingsEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {
    /**
     * The same run is shared with HellpodTest, so anything registered here is what those tests
     * use.
     */
    private val run = Started.run

    @Test
    fun everyRegisterIsFilledAndTheClientPartsAreJoined() {
        val registers = listOf(ModBlocks.BLOCKS, ModItems.ITEMS, ModEntities.ENTITIES, ModSounds.SOUNDS, ModEffects.EFFECTS,
            ModCreativeTabs.TABS, MachineRegistry.BLOCK_ENTITIES)
        for (register in registers) {
            assertTrue(register.entries.isNotEmpty())
            // Each entry must resolve, so a register that was never attached fails with the
            // entry's id.
            register.entries.forEach { assertTrue(it.isPresent, "${it.id} was not registered") }
        }
        // The tab must hold as many stacks as there are registered items.
        assertEquals(ModItems.ITEMS.entries.size, run.tab().size)
        val client = Minecraft.m_91087_()
        val renderers = client.m_91290_().providers().keys
        // The renderer providers are keyed by entity type, so every registered entity type must be
        // among the keys.
        ModEntities.ENTITIES.entries.forEach { assertTrue(it.get() in renderers, "${it.id} has no renderer") }
        assertTrue(client.m_167982_().providers().containsKey(MachineRegistry.TACTICAL_TERMINAL.get()))
        // Every renderer in the skin map must have at least one layer added.
        assertTrue(client.m_91290_().skinMap.values.all { renderer -> renderer.layers.isNotEmpty() })
        assertEquals(listOf("key.sbw_helldiver.guard_dog"), run.keys().map { it.name })
    }

    @Test
    fun creativeTabListsTheItemsInOrderWithAChargedBeacon() {
        // Maps each tab stack back to its registry path; first throws if a stack holds an item not
        // in ModItems.
        val ids = run.tab().map { ModItems.ITEMS.entries.first { entry -> entry.get() == it.item }.id.path }
        assertEquals(listOf("tactical_terminal", "sample_container"), ids.take(2))
        assertEquals(listOf("beacon", "orbital_gas_strike"), ids.subList(7, 9))
        assertEquals(listOf("gas_minefield", "anti_tank_minefield"), ids.takeLast(2))
        val beacon = run.tab().first { it.item == ModItems.BEACON.get() }
        // The beacon shown in the tab is charged to full capacity.
        assertEquals(BeaconEnergy.capacity(), BeaconEnergy.get(beacon))
        val lang = javaClass.getResource("/assets/sbw_helldiver/lang/en_us.json")!!.readText()
        val keys = listOf(ModCreativeTabs.MAIN.get().displayName.string, "key.sbw_helldiver.guard_dog", "key.categories.sbw_helldiver",
            "message.sbw_helldiver.guard_dog_servicing", "message.sbw_helldiver.guard_dog_no_ammo") +
            ModItems.ITEMS.entries.map { "item.sbw_helldiver.${it.id.path}" } + ModEntities.ENTITIES.entries.map { "entity.sbw_helldiver.${it.id.path}" }
        // A key counts as present if its quoted text appears anywhere in the file.
        keys.forEach { assertTrue(lang.contains("\"$it\""), "$it has no translation") }
        val sounds = javaClass.getResource("/assets/sbw_helldiver/sounds.json")!!.readText()
        ModSounds.NAMES.forEach { assertTrue(sounds.contains("\"$it\""), "$it is not in sounds.json") }
    }

    @Test
    fun onlyTheOldSupplyHellpodMappingIsDropped() {
        val old = MissingMappingsEvent.Mapping<Any>(ResourceLocation("sbw_helldiver", "supply_hellpod_stratagem"))
        val other = MissingMappingsEvent.Mapping<Any>(ResourceLocation("sbw_helldiver", "guard_dog_old"))
        val foreign = MissingMappingsEvent.Mapping<Any>(ResourceLocation("other", "supply_hellpod_stratagem"))
        MinecraftForge.EVENT_BUS.post(MissingMappingsEvent(Registries.ITEM, listOf(old, other, foreign)))
        // Only the old id in this mod's namespace is ignored; a different path or a different
        // namespace keeps DEFAULT.
        assertEquals(MissingMappingsEvent.Action.IGNORE, old.action)
        assertEquals(MissingMappingsEvent.Action.DEFAULT, other.action)
        assertEquals(MissingMappingsEvent.Action.DEFAULT, foreign.action)
    }

    @Test
    fun aServerConfigReloadReachesTheTurrets() {
        // first throws if no config of that type was registered.
        val server = ModLoadingContext.get().configs.first { it.type == ModConfig.Type.SERVER }
        val client = ModLoadingContext.get().configs.first { it.type == ModConfig.Type.CLIENT }
        HelldiversConfig.TURRET_RPM.getValue("laser_sentry").set(900)
        run.loader().postModEvent(ModConfigEvent.Reloading(client))
        // A client config reload leaves the turret rate at 600 even though the value was set to
        // 900.
        assertEquals(600, TurretConfigs.get("laser_sentry").rpm.get())
        run.loader().postModEvent(ModConfigEvent.Reloading(server))
        assertEquals(900, TurretConfigs.get("laser_sentry").rpm.get())
        HelldiversConfig.TURRET_RPM.getValue("laser_sentry").set(600)
        // Sets the value back to 600 and reloads, so later tests see the default rate.
        run.loader().postModEvent(ModConfigEvent.Reloading(server))
    }
}
