// Stand-in for Minecraft's RandomSource (not its code): a java.util.Random behind the calls the mod makes.
package net.minecraft.util;

import java.util.Random;

/**
 * Wraps java.util.Random in a class, while the game's RandomSource is an interface with several
 * generators.
 */
public class RandomSource {
    private final Random random;
    private RandomSource(long seed) { random = new Random(seed); }
    public static RandomSource create() { return new RandomSource(System.nanoTime()); }
    public static RandomSource m_216327_() { return create(); }
    public static RandomSource create(long seed) { return new RandomSource(seed); }
    public double nextDouble() { return random.nextDouble(); }
    public float nextFloat() { return random.nextFloat(); }
    public int nextInt(int bound) { return random.nextInt(bound); }
    public double nextGaussian() { return random.nextGaussian(); }
    public long nextLong() { return random.nextLong(); }
}
