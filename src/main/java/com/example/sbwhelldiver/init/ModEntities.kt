/*
 * Entity type register: the guard dog drone and its bullets, the delivery pods (the equipment
 * beacon's resupply pod and the machine container's item delivery pod), the loose supply case,
 * the ground fire left by flame jets, the mortar fields, the shield generator and the sentry.
 */
package com.example.sbwhelldiver.init

import com.example.sbwhelldiver.entity.GroundFireEntity
import com.example.sbwhelldiver.entity.GuardDogEntity
import com.example.sbwhelldiver.entity.ItemDeliveryHellpodEntity
import com.example.sbwhelldiver.entity.MortarFieldEntity
import com.example.sbwhelldiver.entity.ResupplyHellpodEntity
import com.example.sbwhelldiver.entity.SentryBulletEntity
import com.example.sbwhelldiver.entity.SentryHellpodEntity
import com.example.sbwhelldiver.entity.ShieldGeneratorEntity
import com.example.sbwhelldiver.entity.SupplyCaseEntity
import net.minecraft.core.registries.Registries
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraftforge.registries.DeferredRegister

/**
 * Registers nine entity types under sbw_helldiver through ENTITIES. Each has the MISC category, a
 * box size given as width and height, and a registry name equal to the name passed to build. The
 * builders run only when ENTITIES is registered, so a getter such as GROUND_FIRE.get(), used by
 * GroundFireEntity.create, works only after that.
 */
object ModEntities {
    val ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "sbw_helldiver")

    val GUARD_DOG = ENTITIES.register("guard_dog") {
        EntityType.Builder.of(::GuardDogEntity, MobCategory.MISC).sized(0.8f, 0.6f).clientTrackingRange(10).build("guard_dog")
    }
    val SENTRY_BULLET = ENTITIES.register("sentry_bullet") {
        // updateInterval(1) is set only for the bullet among these types.
        EntityType.Builder.of(::SentryBulletEntity, MobCategory.MISC).sized(0.1f, 0.1f).clientTrackingRange(8).updateInterval(1).build("sentry_bullet")
    }
    val EQUIPMENT_BEACON = ENTITIES.register("equipment_beacon") {
        // The equipment beacon and machine container names map onto ResupplyHellpodEntity and
        // ItemDeliveryHellpodEntity. Both share the 1.2 by 2.4 pod box with SENTRY.
        EntityType.Builder.of(::ResupplyHellpodEntity, MobCategory.MISC).sized(1.2f, 2.4f).clientTrackingRange(10).build("equipment_beacon")
    }
    val MACHINE_CONTAINER = ENTITIES.register("machine_container") {
        EntityType.Builder.of(::ItemDeliveryHellpodEntity, MobCategory.MISC).sized(1.2f, 2.4f).clientTrackingRange(10).build("machine_container")
    }
    val SUPPLY_CASE = ENTITIES.register("supply_case") {
        // SUPPLY_CASE and GROUND_FIRE set no client tracking range, so they use the builder's
        // default.
        EntityType.Builder.of(::SupplyCaseEntity, MobCategory.MISC).sized(0.65f, 0.34f).build("supply_case")
    }
    val GROUND_FIRE = ENTITIES.register("ground_fire") {
        // GroundFireEntity burns only the entities inside this 1 by 0.3 box, so the width sets the
        // size of the burning area.
        EntityType.Builder.of(::GroundFireEntity, MobCategory.MISC).sized(1f, 0.3f).build("ground_fire")
    }
    val MORTAR_FIELD = ENTITIES.register("mortar_field") {
        // This small box does not bound the field's effect; MortarFieldEntity builds its area from
        // the synced radius and height.
        EntityType.Builder.of(::MortarFieldEntity, MobCategory.MISC).sized(0.5f, 0.5f).clientTrackingRange(10).build("mortar_field")
    }
    val SHIELD_GENERATOR = ENTITIES.register("shield_generator") {
        EntityType.Builder.of(::ShieldGeneratorEntity, MobCategory.MISC).sized(0.8f, 1.2f).clientTrackingRange(10).build("shield_generator")
    }
    val SENTRY = ENTITIES.register("sentry") {
        EntityType.Builder.of(::SentryHellpodEntity, MobCategory.MISC).sized(1.2f, 2.4f).clientTrackingRange(10).build("sentry")
    }
}
