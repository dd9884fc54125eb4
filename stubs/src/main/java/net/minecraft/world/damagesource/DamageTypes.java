// Stand-in for Minecraft (not the real game): damage type keys.
package net.minecraft.world.damagesource;

import net.minecraft.resources.*;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = key("in_fire"), ON_FIRE = key("on_fire"), LAVA = key("lava"), FREEZE = key("freeze"), GENERIC = key("generic"),
            MAGIC = key("magic"), PLAYER_ATTACK = key("player_attack"), MOB_ATTACK = key("mob_attack"), EXPLOSION = key("explosion");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(null, ResourceLocation.withDefaultNamespace(name));
    }
}
