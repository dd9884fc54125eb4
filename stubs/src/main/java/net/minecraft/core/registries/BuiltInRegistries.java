// Stand-in for Minecraft (not the real game): static registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.*;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.*;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>("sound_event");
    public static final Registry<Item> ITEM = new Registry<>("item");
    public static final Registry<Block> BLOCK = new Registry<>("block");
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("entity_type");
    public static final Registry<SimpleParticleType> PARTICLE_TYPE = new Registry<>("particle_type");

    static { Object[] vanilla = {Blocks.AIR, EntityType.PLAYER, ParticleTypes.CRIT}; }
}
