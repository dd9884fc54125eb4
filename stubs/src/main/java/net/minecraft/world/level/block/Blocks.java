// Stand-in for Minecraft (not the real game): vanilla blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block.Properties;

public class Blocks {
    /**
     * Each kind but grass is a plain Block, with no fluid or shape logic.
     */
    public static final Block AIR = of("air", new Block(Properties.of().noCollission().air())), BEDROCK = of("bedrock", new Block(Properties.of().strength(-1))),
            DIRT = of("dirt", new Block(Properties.of().strength(0.5F))), GRASS_BLOCK = of("grass_block", new GrassBlock(Properties.of().strength(0.6F))),
            SHORT_GRASS = of("short_grass", new Block(Properties.of().noCollission())),
            WATER = of("water", new Block(Properties.of().noCollission().strength(100).liquid())), FIRE = of("fire", new Block(Properties.of().noCollission())),
            SNOW = of("snow", new Block(Properties.of().noCollission().strength(0.1F))), ICE = of("ice", new Block(Properties.of().strength(0.5F)));

    private static Block of(String name, Block block) { return Registry.register(BuiltInRegistries.BLOCK, name, block); }
}
