/*
 * Item register: every item the creative tab lists. Guard dogs are built through
 * StratagemBackpacks so that the Curios variant is used when Curios is loaded; the others are
 * single-stack stratagem items.
 */
package com.example.sbwhelldiver.init

import com.example.sbwhelldiver.item.StratagemBackpacks
import net.minecraft.core.registries.Registries
import net.minecraft.world.item.Item
import net.minecraftforge.registries.DeferredRegister
import net.minecraftforge.registries.RegistryObject

/**
 * Registers items under sbw_helldiver through ITEMS, mostly via item(), which gives each item a
 * max stack of 1 unless a size is passed; the four sample items stack to 64. The five guard dog
 * items go through StratagemBackpacks.createGuardDog with at most one variant flag set. The rest
 * are plain Item instances with no behaviour of their own.
 */
object ModItems {
    val ITEMS = DeferredRegister.create(Registries.ITEM, "sbw_helldiver")

    /**
     * single() passes the same m_41487_(1) as item()'s default, for the items whose constructor
     * lives in StratagemBackpacks.
     */
    private fun single() = Item.Properties().m_41487_(1)
    /**
     * Each property calls register as it is initialised, so the declaration order below is the
     * order of the register calls.
     */
    private fun item(name: String, stack: Int = 1): RegistryObject<Item> =
        ITEMS.register(name) { Item(Item.Properties().m_41487_(stack)) }

    val TACTICAL_TERMINAL = item("tactical_terminal")
    /**
     * Only the sample container and the three samples take 64; every other item here uses the
     * default of 1.
     */
    val SAMPLE_CONTAINER = item("sample_container", 64)
    val COMMON_SAMPLE = item("common_sample", 64)
    val RARE_SAMPLE = item("rare_sample", 64)
    val SUPER_SAMPLE = item("super_sample", 64)
    val BIOPROCESSOR_CONTAINER = item("bioprocessor_container")
    val REFINERY_CONTAINER = item("refinery_container")
    val BEACON = item("beacon")

    val ORBITAL_GAS_STRIKE = item("orbital_gas_strike")
    val ORBITAL_EMS_STRIKE = item("orbital_ems_strike")
    val ORBITAL_SMOKE_STRIKE = item("orbital_smoke_strike")
    val ORBITAL_NAPALM_BARRAGE = item("orbital_napalm_barrage")
    val ORBITAL_120MM_BARRAGE = item("orbital_120mm_barrage")
    val ORBITAL_380MM_BARRAGE = item("orbital_380mm_barrage")
    val ORBITAL_WALKING_BARRAGE = item("orbital_walking_barrage")
    val ORBITAL_GATLING_BARRAGE = item("orbital_gatling_barrage")
    val ORBITAL_AIRBURST_STRIKE = item("orbital_airburst_strike")
    val ORBITAL_RAILCANNON_STRIKE = item("orbital_railcannon_strike")
    val ORBITAL_LASER = item("orbital_laser")
    val ORBITAL_PRECISION_STRIKE = item("orbital_precision_strike")

    val EAGLE_CLUSTER_BOMB = item("eagle_cluster_bomb")
    val EAGLE_110MM_ROCKET_PODS = item("eagle_110mm_rocket_pods")
    val EAGLE_500KG_BOMB = item("eagle_500kg_bomb")
    val EAGLE_NAPALM = item("eagle_napalm")
    val EAGLE_GAS = item("eagle_gas")
    val EAGLE_SMOKE = item("eagle_smoke")
    val EAGLE_AIRSTRIKE = item("eagle_airstrike")
    val EAGLE_STRAFING_RUN = item("eagle_strafing_run")

    /**
     * GUARD_DOG passes no flag; each variant below sets exactly one of laser, stun, flame or gas.
     */
    val GUARD_DOG = ITEMS.register("guard_dog") { StratagemBackpacks.createGuardDog(single()) }
    val LASER_GUARD_DOG = ITEMS.register("laser_guard_dog") { StratagemBackpacks.createGuardDog(single(), laser = true) }
    val STUN_GUARD_DOG = ITEMS.register("stun_guard_dog") { StratagemBackpacks.createGuardDog(single(), stun = true) }
    val FLAME_GUARD_DOG = ITEMS.register("flame_guard_dog") { StratagemBackpacks.createGuardDog(single(), flame = true) }
    val GAS_GUARD_DOG = ITEMS.register("gas_guard_dog") { StratagemBackpacks.createGuardDog(single(), gas = true) }

    val SHIELD_GENERATOR = item("shield_generator")
    val GRENADIER_BATTLEMENT = item("grenadier_battlement")
    val HMG_EMPLACEMENT = item("hmg_emplacement")
    val ANTI_TANK_EMPLACEMENT = item("anti_tank_emplacement")

    /**
     * These ten names, together with shield_generator and guard_dog, are the keys of
     * MachineDeployment.CODES. They also follow the order of SentryHellpodEntity.Profile from
     * MACHINE_GUN to TESLA.
     */
    val MACHINE_GUN_SENTRY = item("machine_gun_sentry")
    val GATLING_SENTRY = item("gatling_sentry")
    val ROCKET_SENTRY = item("rocket_sentry")
    val AUTOCANNON_SENTRY = item("autocannon_sentry")
    val MORTAR_SENTRY = item("mortar_sentry")
    val GAS_MORTAR_SENTRY = item("gas_mortar_sentry")
    val EMS_MORTAR_SENTRY = item("ems_mortar_sentry")
    val FLAME_SENTRY = item("flame_sentry")
    val LASER_SENTRY = item("laser_sentry")
    val TESLA_TOWER = item("tesla_tower")

    /**
     * The four minefields register as plain single-stack items like the strike items above.
     */
    val ANTI_PERSONNEL_MINEFIELD = item("anti_personnel_minefield")
    val INCENDIARY_MINEFIELD = item("incendiary_minefield")
    val GAS_MINEFIELD = item("gas_minefield")
    val ANTI_TANK_MINEFIELD = item("anti_tank_minefield")
}
