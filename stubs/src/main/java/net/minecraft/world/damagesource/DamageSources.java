// Stand-in for Minecraft (not the real game): damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import static net.minecraft.world.damagesource.DamageTypes.*;

public class DamageSources {
    /**
     * Ignores the registry access and builds sources from fixed keys, where Minecraft looks damage
     * types up in the registry.
     */
    public DamageSources(RegistryAccess registryAccess) { }

    private DamageSource of(ResourceKey<DamageType> type) { return new DamageSource(type, null, null); }
    public DamageSource generic() { return of(GENERIC); }
    public DamageSource inFire() { return of(IN_FIRE); }
    public DamageSource onFire() { return of(ON_FIRE); }
    public DamageSource lava() { return of(LAVA); }
    public DamageSource freeze() { return of(FREEZE); }
    public DamageSource magic() { return of(MAGIC); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource(EXPLOSION, direct, causing); }
}
