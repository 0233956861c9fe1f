/*
 * The tactical terminal, two blocks wide: part 0 stands at the placed position and part 1 on the
 * clockwise side of its facing. Only part 0 is drawn.
 */
package com.example.sbwhelldiver.survival

import net.minecraft.core.Direction
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.properties.DirectionProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty

class TacticalTerminalBlock(properties: BlockBehaviour.Properties) : Block(properties) {
    override fun createBlockStateDefinition(builder: StateDefinitionBuilder) {
        builder.add(FACING, PART)
    }

    companion object {
        val FACING: DirectionProperty = DirectionProperty.m_156003_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)
        val PART: IntegerProperty = IntegerProperty.m_61631_("part", 0, 1)
    }
}
