/*
 * Server config: the fire rate of each turret, under turrets.<name>.rpm. TurretConfigs takes a
 * snapshot of these values whenever the config loads or reloads.
 */
package com.example.sbwhelldiver.config

import net.minecraftforge.common.ForgeConfigSpec

object HelldiversConfig {
    /** Turret names with their default rounds (or pulses) per minute. */
    val TURRET_DEFAULTS = mapOf("laser_sentry" to 600)

    val TURRET_RPM: Map<String, ForgeConfigSpec.IntValue>
    val SPEC: ForgeConfigSpec

    init {
        val builder = ForgeConfigSpec.Builder()
        builder.push("turrets")
        TURRET_RPM = TURRET_DEFAULTS.mapValues { (name, rpm) ->
            builder.push(name)
            builder.comment("Rounds or damage pulses per minute").defineInRange("rpm", rpm, 1, 6000).also { builder.pop() }
        }
        builder.pop()
        SPEC = builder.build()
    }
}
