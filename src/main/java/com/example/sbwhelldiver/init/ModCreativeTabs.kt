/*
 * Registers one creative-mode tab under the "sbw_helldiver" namespace through a deferred register,
 * so the tab is only built when that register fires. The tab's display lambda adds the mod's items
 * in a fixed order: terminal and sample items, a beacon pre-filled with energy, orbital strikes,
 * eagle strikes, guard dogs, emplacements, sentries and minefields. Every entry is read from a
 * ModItems holder with get() inside the lambdas, so those items must already be registered when
 * the tab icon or contents are requested.
 */
package com.example.sbwhelldiver.init

import com.example.sbwhelldiver.survival.BeaconEnergy
import net.minecraft.core.registries.Registries
import net.minecraft.network.chat.Component
import net.minecraft.world.item.CreativeModeTab
import net.minecraft.world.item.ItemStack
import net.minecraftforge.registries.DeferredRegister

object ModCreativeTabs {
    /**
     * Nothing in this register reaches the game until the register is attached to an event bus.
     */
    val TABS =
        DeferredRegister.create(
            Registries.f_279569_,
            "sbw_helldiver"
        )

    /**
     * Holder for the tab with path "main"; the builder lambda below runs when the deferred
     * register fires, not when this property is read.
     */
    val MAIN =
        TABS.register("main") {
            CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.sbw_helldiver.main"))
                .m_257737_ {
                    // Builds a new beacon stack on each call with no energy set, unlike the
                    // charged beacon listed in the contents.
                    ItemStack(ModItems.BEACON.get())
                }
                .m_257501_ { _, output ->
                    output.m_246326_(ModItems.TACTICAL_TERMINAL.get())
                    // Entries show in the tab in call order, so moving a line here moves that item
                    // within the tab.
                    output.m_246326_(ModItems.SAMPLE_CONTAINER.get())
                    output.m_246326_(ModItems.COMMON_SAMPLE.get())
                    output.m_246326_(ModItems.RARE_SAMPLE.get())
                    output.m_246326_(ModItems.SUPER_SAMPLE.get())
                    output.m_246326_(ModItems.BIOPROCESSOR_CONTAINER.get())
                    output.m_246326_(ModItems.REFINERY_CONTAINER.get())
                    // The beacon is added as a prepared stack rather than by item, so that its
                    // energy can be written before it is listed.
                    output.m_246342_(
                        ItemStack(ModItems.BEACON.get()).also {
                            // Fills the stack to BeaconEnergy.capacity(), so a beacon taken from
                            // the tab starts at full charge.
                            BeaconEnergy.set(it, BeaconEnergy.capacity())
                        }
                    )
                    // Twelve orbital strike items follow the beacon as one block.
                    output.m_246326_(ModItems.ORBITAL_GAS_STRIKE.get())
                    output.m_246326_(ModItems.ORBITAL_EMS_STRIKE.get())
                    output.m_246326_(ModItems.ORBITAL_SMOKE_STRIKE.get())
                    output.m_246326_(ModItems.ORBITAL_NAPALM_BARRAGE.get())
                    output.m_246326_(ModItems.ORBITAL_120MM_BARRAGE.get())
                    output.m_246326_(ModItems.ORBITAL_380MM_BARRAGE.get())
                    output.m_246326_(ModItems.ORBITAL_WALKING_BARRAGE.get())
                    output.m_246326_(ModItems.ORBITAL_GATLING_BARRAGE.get())
                    output.m_246326_(ModItems.ORBITAL_AIRBURST_STRIKE.get())
                    output.m_246326_(ModItems.ORBITAL_RAILCANNON_STRIKE.get())
                    output.m_246326_(ModItems.ORBITAL_LASER.get())
                    output.m_246326_(ModItems.ORBITAL_PRECISION_STRIKE.get())
                    // Eight eagle items come next.
                    output.m_246326_(ModItems.EAGLE_CLUSTER_BOMB.get())
                    output.m_246326_(ModItems.EAGLE_110MM_ROCKET_PODS.get())
                    output.m_246326_(ModItems.EAGLE_500KG_BOMB.get())
                    output.m_246326_(ModItems.EAGLE_NAPALM.get())
                    output.m_246326_(ModItems.EAGLE_GAS.get())
                    output.m_246326_(ModItems.EAGLE_SMOKE.get())
                    output.m_246326_(ModItems.EAGLE_AIRSTRIKE.get())
                    output.m_246326_(ModItems.EAGLE_STRAFING_RUN.get())
                    // Five guard dog variants, then the shield generator and three emplacements.
                    output.m_246326_(ModItems.GUARD_DOG.get())
                    output.m_246326_(ModItems.LASER_GUARD_DOG.get())
                    output.m_246326_(ModItems.STUN_GUARD_DOG.get())
                    output.m_246326_(ModItems.FLAME_GUARD_DOG.get())
                    output.m_246326_(ModItems.GAS_GUARD_DOG.get())
                    output.m_246326_(ModItems.SHIELD_GENERATOR.get())
                    output.m_246326_(ModItems.GRENADIER_BATTLEMENT.get())
                    output.m_246326_(ModItems.HMG_EMPLACEMENT.get())
                    output.m_246326_(ModItems.ANTI_TANK_EMPLACEMENT.get())
                    // Nine sentries followed by the tesla tower.
                    output.m_246326_(ModItems.MACHINE_GUN_SENTRY.get())
                    output.m_246326_(ModItems.GATLING_SENTRY.get())
                    output.m_246326_(ModItems.ROCKET_SENTRY.get())
                    output.m_246326_(ModItems.AUTOCANNON_SENTRY.get())
                    output.m_246326_(ModItems.MORTAR_SENTRY.get())
                    output.m_246326_(ModItems.GAS_MORTAR_SENTRY.get())
                    output.m_246326_(ModItems.EMS_MORTAR_SENTRY.get())
                    output.m_246326_(ModItems.FLAME_SENTRY.get())
                    output.m_246326_(ModItems.LASER_SENTRY.get())
                    output.m_246326_(ModItems.TESLA_TOWER.get())
                    // The four minefields close the list.
                    output.m_246326_(ModItems.ANTI_PERSONNEL_MINEFIELD.get())
                    output.m_246326_(ModItems.INCENDIARY_MINEFIELD.get())
                    output.m_246326_(ModItems.GAS_MINEFIELD.get())
                    output.m_246326_(ModItems.ANTI_TANK_MINEFIELD.get())
                }
                .m_257652_()
        }
}
