// Stand-in for Minecraft's EntityModelSet (not its code): the baked model set, which holds nothing here.
package net.minecraft.client.model.geom;

public class EntityModelSet {}
