/* Damage of one tesla arc strike. */
package com.example.sbwhelldiver.entity

object TeslaClock {
    const val DAMAGE = 10f
}
