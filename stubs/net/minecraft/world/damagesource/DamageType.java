// Stand-in for Minecraft's DamageType (not its code): one entry of the data-driven damage type registry.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, String scaling, float exhaustion) {}
