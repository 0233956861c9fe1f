/*
 * Turns a guard dog's age in ticks into animation timings, with separate values for laser and
 * non-laser variants.
 */
package com.example.sbwhelldiver.entity

object GuardDogMotion {
    private const val FOLD_TICKS = 7f
    private const val CARRIER_TICKS = 60f

    /**
     * For laser, age is scaled onto 0..67 over 60 ticks; launching first subtracts 7, so age 37
     * gives 30 * 67 / 60 = 33.5.
     */
    fun carrierAge(laser: Boolean, launch: Boolean, age: Float): Float = if (!laser) {
        age
    } else {
        val carrierAge = if (launch) age - FOLD_TICKS else age
        (carrierAge * GuardDogEntity.TRANSITION_TICKS / CARRIER_TICKS)
            .coerceIn(0f, GuardDogEntity.TRANSITION_TICKS.toFloat())
    }

    fun foldTime(launch: Boolean, age: Float): Float {
        // Launching folds from full to zero over the first 7 ticks; otherwise it rises from zero
        // at age 60 to full at 67.
        val progress = if (launch) 1f - age / FOLD_TICKS else (age - CARRIER_TICKS) / FOLD_TICKS
        return progress.coerceIn(0f, 1f) * .3166667f
    }

    fun liftTick(laser: Boolean): Int = if (laser) {
        35
    } else {
        GuardDogEntity.LIFT_TICK
    }

    fun contactTick(laser: Boolean): Int = if (laser) {
        18
    } else {
        GuardDogEntity.CONTACT_TICK
    }
}
