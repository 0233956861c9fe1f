/*
 * Block register: the tactical terminal, a two-part block whose part 0 carries the renderer.
 */
package com.example.sbwhelldiver.init

import com.example.sbwhelldiver.survival.TacticalTerminalBlock
import net.minecraft.core.registries.Registries
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraftforge.registries.DeferredRegister

object ModBlocks {
    val BLOCKS = DeferredRegister.create(Registries.BLOCK, "sbw_helldiver")

    val TACTICAL_TERMINAL = BLOCKS.register("tactical_terminal") {
        TacticalTerminalBlock(BlockBehaviour.Properties.of().strength(3f).noOcclusion())
    }
}
