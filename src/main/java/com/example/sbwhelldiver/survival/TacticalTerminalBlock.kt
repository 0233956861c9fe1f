/*
 * The tactical terminal, two blocks wide: part 0 stands at the placed position and part 1 on the
 * clockwise side of its facing. Only part 0 is drawn.
 */
package com.example.sbwhelldiver.survival

import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.DirectionProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty

class TacticalTerminalBlock(properties: BlockBehaviour.Properties) : Block(properties) {
    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.add(FACING, PART)
    }

    companion object {
        val FACING: DirectionProperty = BlockStateProperties.HORIZONTAL_FACING
        val PART: IntegerProperty = IntegerProperty.m_61631_("part", 0, 1)
    }
}
