/*
 * Client-side registrations on the mod bus: a renderer for every entity type (the machines without
 * art as placeholder boxes; ground fire and mortar fields, which the field volume pass draws, by the
 * empty renderer), the block entity renderer, the guard dog key, the worn pack layer on every player
 * skin, and the field volume pass on the level render stages.
 */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.init.ModEntities
import com.example.sbwhelldiver.survival.MachineRegistry
import net.minecraft.client.renderer.entity.NoopRenderer
import net.minecraft.client.renderer.entity.player.PlayerRenderer
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.client.event.EntityRenderersEvent
import net.minecraftforge.client.event.RegisterKeyMappingsEvent
import net.minecraftforge.client.event.RenderLevelStageEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent

@Mod.EventBusSubscriber(modid = "sbw_helldiver", value = [Dist.CLIENT], bus = Mod.EventBusSubscriber.Bus.MOD)
object ClientSetup {
    @SubscribeEvent
    fun registerRenderers(event: EntityRenderersEvent.RegisterRenderers) {
        event.registerEntityRenderer(ModEntities.GUARD_DOG.get(), GuardDogVisual::DroneRenderer)
        event.registerEntityRenderer(ModEntities.SENTRY_BULLET.get(), ::SentryBulletRenderer)
        event.registerEntityRenderer(ModEntities.SUPPLY_CASE.get(), ::SupplyCaseRenderer)
        event.registerEntityRenderer(ModEntities.EQUIPMENT_BEACON.get()) { MachineEntityRenderer(it, "equipment_beacon") }
        event.registerEntityRenderer(ModEntities.MACHINE_CONTAINER.get()) { MachineEntityRenderer(it, "machine_container") }
        event.registerEntityRenderer(ModEntities.SHIELD_GENERATOR.get()) { MachineEntityRenderer(it, "shield_generator") }
        event.registerEntityRenderer(ModEntities.SENTRY.get()) { MachineEntityRenderer(it, "sentry") }
        event.registerEntityRenderer(ModEntities.GROUND_FIRE.get(), ::NoopRenderer)
        event.registerEntityRenderer(ModEntities.MORTAR_FIELD.get(), ::NoopRenderer)
        event.registerBlockEntityRenderer(MachineRegistry.TACTICAL_TERMINAL.get(), ::TacticalTerminalRenderer)
    }

    @SubscribeEvent
    fun addLayers(event: EntityRenderersEvent.AddLayers) {
        for (skin in event.getSkins()) {
            val renderer = event.getSkin<PlayerRenderer>(skin) ?: continue
            renderer.addLayer(GuardDogVisual.PackLayer(renderer))
        }
    }

    @SubscribeEvent
    fun registerKeys(event: RegisterKeyMappingsEvent) {
        event.register(GuardDogVisual.key)
    }

    @SubscribeEvent
    fun clientSetup(event: FMLClientSetupEvent) {
        MinecraftForge.EVENT_BUS.addListener { stage: RenderLevelStageEvent -> FieldVolumeRenderer.render(stage) }
    }
}
