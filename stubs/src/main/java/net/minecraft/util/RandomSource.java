// Stand-in for Minecraft's RandomSource (not the real game): a java.util.Random behind the game's names.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    /**
     * Only four draws here. Minecraft's interface also has nextLong, nextBoolean, fork and
     * setSeed.
     */
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    double nextGaussian();
}
