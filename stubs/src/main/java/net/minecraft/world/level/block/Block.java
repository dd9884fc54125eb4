// Stand-in for Minecraft (not the real game): block kind.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final Properties properties;
    /**
     * One state per block; the game's blocks can have many states.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) { this.properties = properties; }

    public final BlockState defaultBlockState() { return defaultState; }
    /**
     * Gives the bare registry key; the game wraps it as Block{key}.
     */
    public String toString() { return "" + BuiltInRegistries.BLOCK.getKey(this); }

    public static class Properties {
        public float destroyTime;
        public boolean hasCollision = true, liquid, isAir;

        public static Properties of() { return new Properties(); }
        public Properties strength(float s) { destroyTime = s; return this; }
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties liquid() { liquid = true; return this; }
        public Properties air() { isAir = true; return this; }
    }
}
