/* Energy stored on a beacon stack, kept in its tag and bounded by the capacity. */
package com.example.sbwhelldiver.survival

import net.minecraft.world.item.ItemStack

object BeaconEnergy {
    private const val KEY = "Energy"

    fun capacity(): Int = 1000

    fun get(stack: ItemStack): Int = stack.tag?.getInt(KEY) ?: 0

    fun set(stack: ItemStack, energy: Int) {
        stack.m_41784_().putInt(KEY, energy.coerceIn(0, capacity()))
    }
}
