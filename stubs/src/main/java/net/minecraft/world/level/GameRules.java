// Stand-in for Minecraft (not the real game): boolean game rules.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new HashMap<>();
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));
    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    public static <T> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> new BooleanValue(TYPES.get(k).def)); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).value; }

    public enum Category { PLAYER, MOBS }

    public record Key<T>(String getId, Category getCategory) { }

    public record Type<T>(boolean def) { }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> create(boolean def) { return new Type<>(def); }
        public boolean get() { return value; }
        /**
         * The server is ignored, so no change callback runs as in the game.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
