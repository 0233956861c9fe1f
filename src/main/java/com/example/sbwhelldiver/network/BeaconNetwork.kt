/* The mod's network channel and the messages it carries. */
package com.example.sbwhelldiver.network

import net.minecraft.resources.ResourceLocation
import net.minecraftforge.network.NetworkRegistry
import net.minecraftforge.network.simple.SimpleChannel

/**
 * Opens the sbw_helldiver:main channel and, in register, binds GuardDogTogglePacket to message id
 * 0.
 */
object BeaconNetwork {
    private const val VERSION = "1"

    /**
     * Both sides must report exactly VERSION; either side refuses any other version string.
     */
    val CHANNEL: SimpleChannel = NetworkRegistry.newSimpleChannel(
        ResourceLocation("sbw_helldiver", "main"), { VERSION }, VERSION::equals, VERSION::equals
    )

    fun register() {
        CHANNEL.registerMessage(0, GuardDogTogglePacket::class.java, GuardDogTogglePacket::encode, GuardDogTogglePacket::decode, GuardDogTogglePacket::handle)
    }
}
