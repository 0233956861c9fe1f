// Stand-in for Forge's IEntityAdditionalSpawnData (not its code): extra bytes an entity sends with its spawn packet.
package net.minecraftforge.entity;

import net.minecraft.network.FriendlyByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(FriendlyByteBuf buffer);
    void readSpawnData(FriendlyByteBuf buffer);
}
