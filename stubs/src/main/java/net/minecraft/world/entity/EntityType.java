// Stand-in for Minecraft (not the real game): entity kind.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE, "player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).build("player"));
    private final EntityDimensions dimensions;

    private EntityType(EntityDimensions dimensions) { this.dimensions = dimensions; }

    public EntityDimensions getDimensions() { return dimensions; }
    /**
     * Gives literal text built from the registry key, where the game gives a translatable
     * component.
     */
    public Component getDescription() { return Component.literal("entity." + BuiltInRegistries.ENTITY_TYPE.getKey(this).toString().replace(':', '.')); }

    public static class Builder<T extends Entity> {
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        /**
         * The factory and category are ignored and nothing is kept; the game's builder keeps both.
         */
        public static <T extends Entity> Builder<T> of(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) { return new Builder<>(); }
        public Builder<T> sized(float w, float h) { dimensions = EntityDimensions.scalable(w, h); return this; }
        public Builder<T> eyeHeight(float e) { dimensions = dimensions.withEyeHeight(e); return this; }
        public EntityType<T> build(String name) { return new EntityType<>(dimensions); }
    }
}
