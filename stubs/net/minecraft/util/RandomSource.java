// Stand-in for Minecraft's RandomSource: the same draws for the same seed, and unrelated draws for
// neighbouring seeds.
package net.minecraft.util;

import java.util.SplittableRandom;

public final class RandomSource {
    private final SplittableRandom random;

    private RandomSource(long seed) {
        this.random = new SplittableRandom(seed);
    }

    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public long m_188505_() {
        return random.nextLong();
    }
}
