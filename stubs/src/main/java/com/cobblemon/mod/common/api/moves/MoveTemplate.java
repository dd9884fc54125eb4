// Stand-in for Cobblemon (not the real mod): a move's fixed data, read from standin-data/cobblemon.json.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.MoveTarget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record MoveTemplate(String getName, ElementalType getElementalType, DamageCategory getDamageCategory, double getPower,
                           int getPp, MoveTarget getTarget, String displayName) {
    public MutableComponent getDisplayName() { return Component.literal(displayName); }
    public Move create() { return new Move(this, getPp); }
}
