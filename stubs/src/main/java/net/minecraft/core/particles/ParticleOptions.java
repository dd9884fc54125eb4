// Stand-in for Minecraft (not the real game): particle.
package net.minecraft.core.particles;

public interface ParticleOptions {
    SimpleParticleType getType();
}
