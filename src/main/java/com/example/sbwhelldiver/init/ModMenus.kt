/* Menu register of the mod; it holds no menu types yet but is attached at start. */
package com.example.sbwhelldiver.init

import net.minecraft.core.registries.Registries
import net.minecraftforge.registries.DeferredRegister

object ModMenus {
    val MENUS = DeferredRegister.create(Registries.MENU, "sbw_helldiver")
}
