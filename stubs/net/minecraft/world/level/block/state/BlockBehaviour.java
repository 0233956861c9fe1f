// Stand-in for Minecraft's BlockBehaviour (not its code): block settings.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
    public static class Properties {
        boolean collides = true;
        float strength;
        public static Properties of() { return new Properties(); }
        public Properties noCollission() { collides = false; return this; }
        public Properties strength(float value) { strength = value; return this; }
        /**
         * Ignored here; the game marks the block as not occluding.
         */
        public Properties noOcclusion() { return this; }
    }
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public boolean hasCollision() { return properties.collides; }
}
