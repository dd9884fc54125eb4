// Stand-in for Minecraft (not the real game): vanilla effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.*;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of("speed"), MOVEMENT_SLOWDOWN = of("slowness"), DAMAGE_RESISTANCE = of("resistance"),
            FIRE_RESISTANCE = of("fire_resistance"), WATER_BREATHING = of("water_breathing"), NIGHT_VISION = of("night_vision"),
            DOLPHINS_GRACE = of("dolphins_grace"), SLOW_FALLING = of("slow_falling"), CONFUSION = of("nausea"), BLINDNESS = of("blindness"),
            DARKNESS = of("darkness"), POISON = of("poison");

    private static Holder<MobEffect> of(String name) {
        return new Holder.Reference<>(ResourceKey.create(null, ResourceLocation.withDefaultNamespace(name)), new MobEffect());
    }
}
