/* Picks reduced model detail for things farther from the camera than the configured distance. */
package com.example.sbwhelldiver.client

import com.example.sbwhelldiver.config.ClientModelConfig

object ModelLod {
    fun reduced(distanceSqr: Double): Boolean {
        val limit = ClientModelConfig.LOD_DISTANCE.get().toDouble()
        return distanceSqr > limit * limit
    }
}
