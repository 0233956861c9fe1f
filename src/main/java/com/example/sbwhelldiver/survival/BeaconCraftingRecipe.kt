/* Recipe serializer register for beacon crafting; attached at start and empty for now. */
package com.example.sbwhelldiver.survival

import net.minecraft.core.registries.Registries
import net.minecraftforge.registries.DeferredRegister

object BeaconCraftingRecipe {
    val SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "sbw_helldiver")
}
