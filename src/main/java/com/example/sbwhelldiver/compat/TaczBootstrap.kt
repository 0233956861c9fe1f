/*
 * Entry of the optional TaCZ support, called first when the mod is constructed. Nothing of TaCZ is
 * touched unless it is loaded; then resupply cases also fill TaCZ guns (TaczResupply).
 */
package com.example.sbwhelldiver.compat

import com.example.sbwhelldiver.LOGGER
import net.minecraftforge.fml.ModList

object TaczBootstrap {
    fun register() {
        if (ModList.get().isLoaded("tacz")) LOGGER.info("TaCZ loaded: resupply cases also fill TaCZ guns")
    }
}
