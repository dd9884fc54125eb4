// Stand-in for Cobblemon (not the real mod): one Pokémon (species, level, moves, items, owner) and its NBT form.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.*;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.*;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Pokemon {
    public static final Companion Companion = new Companion();
    private Species species = PokemonSpecies.INSTANCE.getByName("bulbasaur");
    private int level = 1, friendship, experience = 1;
    private Gender gender = Gender.MALE;
    private final MoveSet moveSet = new MoveSet();
    private String ability;
    private ItemStack heldItem = ItemStack.EMPTY, cosmeticItem = ItemStack.EMPTY;
    private final Set<String> aspects = new HashSet<>();
    private UUID ownerUUID;

    public Species getSpecies() { return species; }

    public void setSpecies(Species species) {
        this.species = species;
        float r = species.getMaleRatio();
        gender = r < 0 ? Gender.GENDERLESS : r == 0 ? Gender.FEMALE : r >= 1 || gender == Gender.GENDERLESS ? Gender.MALE : gender;
    }

    public int getLevel() { return level; }

    public void setLevel(int level) {
        // Experience always follows the cubic curve in this stub, whatever the species; Cobblemon
        // takes the curve from the species' experience group. For example, level 5 stores 125, and
        // setExperienceAndUpdateLevel(125) gives back level 5, since the cube root of 125.5
        // truncates to 5.
        this.level = Math.max(1, Math.min(100, level));
        experience = this.level * this.level * this.level;
    }

    public int getExperience() { return experience; }

    public void setExperienceAndUpdateLevel(int experience) {
        this.experience = experience;
        level = Math.max(1, Math.min(100, (int) Math.cbrt(experience + 0.5)));
    }

    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public int getFriendship() { return friendship; }

    public boolean incrementFriendship(int amount, boolean coerceSafe) {
        int old = friendship;
        friendship = Math.max(0, Math.min(255, friendship + amount));
        return friendship != old;
    }

    public int getStat(Stat stat) {
        // Only base stat and level are used here, with no IVs, EVs or nature as in Cobblemon. For
        // example, base HP 45 at level 10 gives 2*45*10/100 + 10 + 10 = 29.
        return 2 * species.getBaseStats().get(stat) * level / 100 + (stat == Stats.HP ? level + 10 : 5);
    }

    public Iterable<ElementalType> getTypes() { return species.getTypes(); }
    public MoveSet getMoveSet() { return moveSet; }

    /** The last four moves learnt at or below the level. */
    public void initializeMoveset(boolean preferLatest) {
        List<String> learnt = new ArrayList<>();
        for (String e : species.moves) {
            String[] p = e.split(" ");
            if (Integer.parseInt(p[0]) > level) continue;
            learnt.remove(p[1]);
            learnt.add(p[1]);
        }
        learnt = learnt.subList(Math.max(0, learnt.size() - 4), learnt.size());
        for (int i = 0; i < 4; i++) moveSet.setMove(i, i < learnt.size() ? Moves.INSTANCE.getByName(learnt.get(i)).create() : null);
    }

    public Ability getAbility() { return new Ability(ability != null ? ability : species.getAbilities().get(0)); }

    public void setCosmeticItem(ItemStack stack) { cosmeticItem = stack.copy(); }
    public Set<String> getAspects() { return aspects; }

    public void updateAspects() {
        aspects.removeAll(List.of("male", "female"));
        if (gender != Gender.GENDERLESS) aspects.add(gender.name().toLowerCase(Locale.ROOT));
    }

    public FormData getForm() { return new FormData(); }
    public boolean isWild() { return ownerUUID == null; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }

    public MutableComponent getDisplayName() {
        String n = species.getName();
        return Component.literal(Character.toUpperCase(n.charAt(0)) + n.substring(1));
    }

    /**
     * This stub writes only the keys below; Cobblemon's saved data also holds more, such as IVs,
     * EVs and nature.
     */
    public CompoundTag saveToNBT(RegistryAccess registryAccess, CompoundTag nbt) {
        nbt.putString("Species", species.getResourceIdentifier().toString());
        nbt.putInt("Level", level);
        nbt.putString("Gender", gender.name());
        nbt.putInt("Friendship", friendship);
        nbt.putInt("Experience", experience);
        ListTag moves = new ListTag();
        for (int i = 0; i < 4; i++) {
            Move m = moveSet.get(i);
            CompoundTag t = new CompoundTag();
            if (m != null) t.putString("Name", m.getName());
            if (m != null) t.putInt("PP", m.getCurrentPp());
            moves.add(t);
        }
        nbt.put("MoveSet", moves);
        nbt.putString("Ability", getAbility().getName());
        if (!heldItem.isEmpty()) nbt.putString("HeldItem", BuiltInRegistries.ITEM.getKey(heldItem.getItem()).toString());
        if (!cosmeticItem.isEmpty()) nbt.putString("CosmeticItem", BuiltInRegistries.ITEM.getKey(cosmeticItem.getItem()).toString());
        ListTag list = new ListTag();
        for (String a : aspects) list.add(StringTag.valueOf(a));
        nbt.put("Aspects", list);
        if (ownerUUID != null) nbt.putUUID("Owner", ownerUUID);
        return nbt;
    }

    private static ItemStack item(CompoundTag nbt, String key) {
        if (!nbt.contains(key)) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(nbt.getString(key)));
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    public static class Companion {
        /** Null when the tag names no known species; keys saveToNBT does not write are dropped. */
        public Pokemon loadFromNBT(RegistryAccess registryAccess, CompoundTag nbt) {
            Species species = PokemonSpecies.INSTANCE.getByName(nbt.getString("Species").replace("cobblemon:", ""));
            if (species == null) return null;
            Pokemon p = new Pokemon();
            p.setSpecies(species);
            if (nbt.contains("Gender")) p.gender = Gender.valueOf(nbt.getString("Gender"));
            p.level = Math.max(1, nbt.getInt("Level"));
            p.friendship = nbt.getInt("Friendship");
            p.experience = nbt.getInt("Experience");
            ListTag moves = nbt.getList("MoveSet", Tag.TAG_COMPOUND);
            for (int i = 0; i < 4; i++) {
                MoveTemplate t = Moves.INSTANCE.getByName(moves.getCompound(i).getString("Name"));
                if (t != null) p.moveSet.setMove(i, new Move(t, moves.getCompound(i).getInt("PP")));
            }
            if (nbt.contains("Ability")) p.ability = nbt.getString("Ability");
            p.heldItem = item(nbt, "HeldItem");
            p.cosmeticItem = item(nbt, "CosmeticItem");
            for (Tag t : nbt.getList("Aspects", Tag.TAG_STRING)) p.aspects.add(t.getAsString());
            if (nbt.hasUUID("Owner")) p.ownerUUID = nbt.getUUID("Owner");
            return p;
        }
    }
}
