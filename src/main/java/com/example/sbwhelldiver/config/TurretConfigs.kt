/*
 * Turret settings as last loaded from the server config. Until the config first loads, each
 * turret reads its defaults; changed() takes a new snapshot on every load or reload.
 */
package com.example.sbwhelldiver.config

import java.util.function.Supplier

object TurretConfigs {
    class Turret(rpm: Int) {
        val rpm: Supplier<Int> = Supplier { rpm }
    }

    private var turrets: Map<String, Turret> = HelldiversConfig.TURRET_DEFAULTS.mapValues { Turret(it.value) }

    fun changed() {
        turrets = HelldiversConfig.TURRET_RPM.mapValues { Turret(it.value.get()) }
    }

    fun get(name: String): Turret = turrets[name] ?: throw IllegalArgumentException("Unknown turret $name")
}
