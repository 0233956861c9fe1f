/* Block entity of the tactical terminal: its screen is on while a player stands within SCREEN_RANGE. */
package com.example.sbwhelldiver.survival

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.Vec3

class TacticalTerminalBlockEntity(pos: BlockPos, state: BlockState) :
    BlockEntity(MachineRegistry.TACTICAL_TERMINAL.get(), pos, state) {
    val screenOn: Boolean
        get() {
            val level = getLevel() ?: return false
            val centre = getBlockPos()
            return level.players().any { it.distanceToSqr(Vec3(centre.x + 0.5, centre.y + 0.5, centre.z + 0.5)) <= SCREEN_RANGE * SCREEN_RANGE }
        }

    companion object {
        const val SCREEN_RANGE = 6.0
    }
}
