/*
 * Sent by the client when the guard dog key is pressed. It carries no data; the server toggles the
 * sender's worn guard dog (deploy or recall).
 */
package com.example.sbwhelldiver.network

import com.example.sbwhelldiver.item.GuardDogBackpack
import java.util.function.Supplier
import net.minecraft.network.FriendlyByteBuf
import net.minecraftforge.network.NetworkEvent

object GuardDogTogglePacket {
    fun encode(packet: GuardDogTogglePacket, buffer: FriendlyByteBuf) {}

    fun decode(buffer: FriendlyByteBuf) = GuardDogTogglePacket

    fun handle(packet: GuardDogTogglePacket, context: Supplier<NetworkEvent.Context>) {
        val ctx = context.get()
        ctx.enqueueWork { ctx.getSender()?.let(GuardDogBackpack::toggle) }
        ctx.setPacketHandled(true)
    }
}
