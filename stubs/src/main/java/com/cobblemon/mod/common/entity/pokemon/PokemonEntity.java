// Stand-in for Cobblemon (not the real mod): a Pokémon in the world; size from its species, max health from its HP stat.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class PokemonEntity extends LivingEntity {
    /**
     * The factory is null, so this type cannot create entities by itself, unlike a normally
     * registered type; instances come only from the constructor below.
     */
    public static final EntityType<PokemonEntity> TYPE =
            EntityType.Builder.<PokemonEntity>of(null, MobCategory.CREATURE).sized(0.5F, 0.5F).build("pokemon");
    private final Pokemon pokemon;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(TYPE, level);
        this.pokemon = pokemon;
        refreshDimensions();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(pokemon.getStat(Stats.HP));
        setHealth(getMaxHealth());
    }

    public Pokemon getPokemon() { return pokemon; }
    public UUID getOwnerUUID() { return pokemon.getOwnerUUID(); }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return pokemon == null ? super.getDefaultDimensions(pose) : pokemon.getSpecies().getHitbox().scale(pokemon.getSpecies().getBaseScale());
    }

    @Override
    public Component getName() { return pokemon.getDisplayName(); }
}
