// Stand-in for Cobblemon (not the real mod): what a model view draws; only the species is kept.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;
import net.minecraft.world.item.ItemStack;

public class RenderablePokemon {
    private final Species species;

    public RenderablePokemon(Species species, Set<String> aspects, ItemStack heldItem) { this.species = species; }
    public Species getSpecies() { return species; }
}
