/* Block entity register: the tactical terminal's screen state lives in its block entity. */
package com.example.sbwhelldiver.survival

import com.example.sbwhelldiver.init.ModBlocks
import net.minecraft.core.registries.Registries
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraftforge.registries.DeferredRegister

object MachineRegistry {
    val BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "sbw_helldiver")

    val TACTICAL_TERMINAL = BLOCK_ENTITIES.register("tactical_terminal") {
        BlockEntityType.Builder.m_155273_(::TacticalTerminalBlockEntity, ModBlocks.TACTICAL_TERMINAL.get()).m_58966_(null)
    }
}
