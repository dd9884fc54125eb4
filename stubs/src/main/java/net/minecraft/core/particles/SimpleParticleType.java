// Stand-in for Minecraft (not the real game): simple particle.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    public SimpleParticleType getType() { return this; }
}
