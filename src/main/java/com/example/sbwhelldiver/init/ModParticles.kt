/* Particle register of the mod; it holds no particle types yet but is attached at start. */
package com.example.sbwhelldiver.init

import net.minecraft.core.registries.Registries
import net.minecraftforge.registries.DeferredRegister

object ModParticles {
    val PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "sbw_helldiver")
}
