// Stand-in for Minecraft (not the real game): random numbers.
package net.minecraft.util;

public interface RandomSource {
    int nextInt(int bound);

    boolean nextBoolean();

    float nextFloat();

    static RandomSource create() {
        java.util.Random r = new java.util.Random();
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public float nextFloat() { return r.nextFloat(); }
        };
    }
}
