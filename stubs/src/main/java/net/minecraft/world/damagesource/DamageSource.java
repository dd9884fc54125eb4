// Stand-in for Minecraft (not the real game): one instance of damage.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(ResourceKey<DamageType> key, Entity getDirectEntity, Entity getEntity) {
    public boolean is(ResourceKey<DamageType> type) { return key.equals(type); }
    /**
     * Key path here; Minecraft returns the type's own message id.
     */
    public String getMsgId() { return key.location().getPath(); }
}
