/* Damage and reach of a laser emitter's beam. */
package com.example.sbwhelldiver.entity

object LaserClock {
    const val DIRECT_DAMAGE = 4f
    const val BEAM_RANGE = 64.0
}
