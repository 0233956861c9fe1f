/*
 * Entry point that wires the mod's registries, event listeners and configs into Forge while the
 * mod is being constructed. Deferred registers are attached to the mod event bus, so their entries
 * are created during Forge's registry events. Common-setup work reads those entries, so it runs
 * after they exist. A game-wide listener handles unresolved saved registry names, and the server
 * config triggers a turret settings refresh whenever it loads or reloads.
 */
package com.example.sbwhelldiver

import com.example.sbwhelldiver.compat.TaczBootstrap
import com.example.sbwhelldiver.config.ClientModelConfig
import com.example.sbwhelldiver.config.HelldiversConfig
import com.example.sbwhelldiver.config.TurretConfigs
import com.example.sbwhelldiver.init.ModBlocks
import com.example.sbwhelldiver.init.ModCreativeTabs
import com.example.sbwhelldiver.init.ModEffects
import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.init.ModItems
import com.example.sbwhelldiver.init.ModMenus
import com.example.sbwhelldiver.init.ModParticles
import com.example.sbwhelldiver.init.ModSounds
import com.example.sbwhelldiver.item.BackpackCurios
import com.example.sbwhelldiver.item.StratagemBackpacks
import com.example.sbwhelldiver.network.BeaconNetwork
import com.example.sbwhelldiver.survival.BeaconCraftingRecipe
import com.example.sbwhelldiver.survival.MachineDeployment
import com.example.sbwhelldiver.survival.MachineRegistry
import com.example.sbwhelldiver.survival.SampleRecipe

import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.EntityType
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.config.ModConfig
import net.minecraftforge.fml.event.config.ModConfigEvent
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent
import net.minecraftforge.registries.MissingMappingsEvent

import thedarkcolour.kotlinforforge.KotlinModLoadingContext

@net.minecraftforge.fml.common.Mod("sbw_helldiver")
class Mod() {
    init {
        // Each deferred register below is attached to this mod-specific bus, not to
        // MinecraftForge.EVENT_BUS, which only the missing-mappings listener uses.
        val bus = KotlinModLoadingContext.get().kEventBus

        TaczBootstrap.register()
        ModBlocks.BLOCKS.register(bus)
        ModItems.ITEMS.register(bus)
        ModEntities.ENTITIES.register(bus)
        // enqueueWork defers the call until after parallel setup. The entity registry objects it
        // reads are already populated by then, because registry events fire before
        // FMLCommonSetupEvent.
        bus.addListener { event: FMLCommonSetupEvent ->
            event.enqueueWork { registerLegacyDeliveryTickExemptions() }
        }
        ModSounds.SOUNDS.register(bus)
        ModParticles.PARTICLES.register(bus)
        ModEffects.EFFECTS.register(bus)
        ModCreativeTabs.TABS.register(bus)
        ModMenus.MENUS.register(bus)
        BeaconCraftingRecipe.SERIALIZERS.register(bus)
        SampleRecipe.TYPES.register(bus)
        SampleRecipe.SERIALIZERS.register(bus)
        MachineRegistry.BLOCK_ENTITIES.register(bus)
        MachineDeployment.checkCodes()
        BeaconNetwork.register()
        // Silently drops the removed supply hellpod entity type from existing worlds
        MinecraftForge.EVENT_BUS.addListener { event: MissingMappingsEvent ->
            event.getMappings(Registries.f_256913_, "sbw_helldiver")
                .filter { it.key.m_135815_() == "supply_hellpod_stratagem" }
                .forEach { it.ignore() }
        }

        // The Curios hookup runs only when usesCurios is true. Otherwise that registration never
        // happens.
        if (StratagemBackpacks.usesCurios) {
            BackpackCurios.register()
        }

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, HelldiversConfig.SPEC)
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientModelConfig.SPEC)
        bus.addListener { event: ModConfigEvent ->
            if (event.config.modId == "sbw_helldiver" && event.config.type == ModConfig.Type.SERVER) {
                TurretConfigs.changed()
            }
        }
    }

    // Marks the delivery entities as always ticking when the optional hook method exists at runtime
    private fun registerLegacyDeliveryTickExemptions() {
        // getMethod looks up a public, parameterless method with this exact name on EntityType. If
        // no such method is present at runtime, the exemptions are skipped without any log output.
        val allowTick = try {
            EntityType::class.java.getMethod("doespotatotick\$setShouldAlwaysTick")
        } catch (e: NoSuchMethodException) {
            return
        }
        try {
            // The method is called with each registered EntityType as the receiver and no
            // arguments.
            allowTick.invoke(ModEntities.EQUIPMENT_BEACON.get())
            allowTick.invoke(ModEntities.MACHINE_CONTAINER.get())
        } catch (exception: ReflectiveOperationException) {
            // A failed call is only logged, so mod loading continues, and a failure on the first
            // type skips the second.
            LOGGER.warn("Could not register legacy delivery tick exemptions", exception)
        }
    }
}
