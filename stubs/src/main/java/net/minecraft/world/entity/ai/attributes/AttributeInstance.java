// Stand-in for Minecraft (not the real game): attribute value with modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        baseValue = attribute.value().getDefaultValue();
    }

    /**
     * Calls onDirty even when the value is unchanged; the game marks dirty only on a change.
     */
    public void setBaseValue(double v) { baseValue = v; onDirty.accept(this); }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public void removeModifier(ResourceLocation id) { modifiers.remove(id); onDirty.accept(this); }

    public void addPermanentModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }

    public double getValue() {
        double[] sum = {baseValue, 1, 1};
        for (var m : modifiers.values()) switch (m.operation()) {
            case ADD_VALUE -> sum[0] += m.amount();
            case ADD_MULTIPLIED_BASE -> sum[1] += m.amount();
            case ADD_MULTIPLIED_TOTAL -> sum[2] *= 1 + m.amount();
        }
        return attribute.value().sanitizeValue(sum[0] * sum[1] * sum[2]);
    }
}
