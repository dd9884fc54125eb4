// Stand-in for Minecraft (not the real game): vanilla particles.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud"), CRIT = register("crit"), ELECTRIC_SPARK = register("electric_spark"),
            END_ROD = register("end_rod"), FLAME = register("flame"), HAPPY_VILLAGER = register("happy_villager"), POOF = register("poof"),
            PORTAL = register("portal"), REVERSE_PORTAL = register("reverse_portal"), SMOKE = register("smoke"), SNOWFLAKE = register("snowflake"),
            SPLASH = register("splash"), SWEEP_ATTACK = register("sweep_attack"), WITCH = register("witch");

    private static SimpleParticleType register(String name) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, name, new SimpleParticleType()); }
}
