/*
 * Stratagem input codes of the deployable machines (U, D, L, R arrows). checkCodes runs at start
 * and refuses a code with another symbol, a code used twice, or one that begins another code,
 * since such a code could never be entered.
 */
package com.example.sbwhelldiver.survival

object MachineDeployment {
    val CODES = mapOf(
        "machine_gun_sentry" to "DURRU", "gatling_sentry" to "DURL", "rocket_sentry" to "DURRL",
        "autocannon_sentry" to "DURULU", "mortar_sentry" to "DURRD", "gas_mortar_sentry" to "DURDR",
        "ems_mortar_sentry" to "DURDL", "flame_sentry" to "DURDU", "laser_sentry" to "DURDD",
        "tesla_tower" to "DURUDU", "shield_generator" to "DULRLR", "guard_dog" to "DULURD",
    )

    fun checkCodes(codes: Map<String, String> = CODES) {
        for ((name, code) in codes) {
            require(code.isNotEmpty() && code.all { it in "UDLR" }) { "Machine $name has an invalid code $code" }
            for ((other, otherCode) in codes) {
                require(other == name || !otherCode.startsWith(code)) { "Machine $name code $code is entered before $other's $otherCode" }
            }
        }
    }
}
