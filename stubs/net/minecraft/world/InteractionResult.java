// Stand-in for Minecraft's InteractionResult (not its code): the outcome of a use or interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
    public static InteractionResult sidedSuccess(boolean clientSide) { return m_19078_(clientSide); }
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
