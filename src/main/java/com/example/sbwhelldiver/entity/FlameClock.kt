/*
 * Timing of a flame emitter: it ignites for IGNITION_TICKS once it may spray, then fires one jet
 * every JET_INTERVAL ticks while it is aligned, and goes OFF as soon as it may not spray or has no
 * fuel.
 */
package com.example.sbwhelldiver.entity

class FlameClock {
    enum class State(val spraying: Boolean) { OFF(false), IGNITING(false), SPRAYING(true) }

    var state = State.OFF
        private set
    private var since = 0L

    fun reset() {
        state = State.OFF
    }

    /** Returns true on the ticks that fire a jet. */
    fun advance(gameTime: Long, canSpray: Boolean, aligned: Boolean, fuel: Int): Boolean {
        if (!canSpray || fuel <= 0) {
            state = State.OFF
            return false
        }
        if (state == State.OFF) {
            state = State.IGNITING
            since = gameTime
        }
        if (state == State.IGNITING && gameTime - since >= IGNITION_TICKS) {
            state = State.SPRAYING
            since = gameTime
        }
        return state == State.SPRAYING && aligned && (gameTime - since) % JET_INTERVAL == 0L
    }

    companion object {
        const val RANGE = 12.0
        const val DIRECT_DAMAGE_PER_JET = 8f
        const val IGNITION_TICKS = 6
        const val JET_INTERVAL = 2
    }
}
