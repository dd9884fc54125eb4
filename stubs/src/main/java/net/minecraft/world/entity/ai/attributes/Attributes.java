// Stand-in for Minecraft (not the real game): vanilla attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.*;

public class Attributes {
    public static final Holder<Attribute> ARMOR = of("armor", 0, 0, 30), ARMOR_TOUGHNESS = of("armor_toughness", 0, 0, 20),
            FLYING_SPEED = of("flying_speed", 0.4, 0, 1024), MAX_HEALTH = of("max_health", 20, 1, 1024),
            MOVEMENT_SPEED = of("movement_speed", 0.7, 0, 1024), WATER_MOVEMENT_EFFICIENCY = of("water_movement_efficiency", 0, 0, 1);

    private static Holder<Attribute> of(String name, double def, double min, double max) {
        // The key has no registry and nothing is registered, unlike the game's attributes.
        return new Holder.Reference<>(ResourceKey.create(null, ResourceLocation.withDefaultNamespace("generic." + name)), new Attribute(def, min, max));
    }
}
