/* Recipe type and serializer registers for sample processing; attached at start and empty for now. */
package com.example.sbwhelldiver.survival

import net.minecraft.core.registries.Registries
import net.minecraftforge.registries.DeferredRegister

object SampleRecipe {
    val TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "sbw_helldiver")
    val SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "sbw_helldiver")
}
