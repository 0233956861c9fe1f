/* Client config: the distance beyond which models are drawn at reduced detail. */
package com.example.sbwhelldiver.config

import net.minecraftforge.common.ForgeConfigSpec

object ClientModelConfig {
    val LOD_DISTANCE: ForgeConfigSpec.IntValue
    val SPEC: ForgeConfigSpec

    init {
        val builder = ForgeConfigSpec.Builder()
        LOD_DISTANCE = builder.comment("Blocks from the camera beyond which models use reduced detail")
            .defineInRange("lodDistance", 32, 0, 512)
        SPEC = builder.build()
    }
}
