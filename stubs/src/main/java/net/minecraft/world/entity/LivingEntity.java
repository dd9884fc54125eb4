// Stand-in for Minecraft (not the real game): health, armor, attributes, effects.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health, lastHurt;
    private int invulnerableTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only these five attributes exist, each with a callback that does nothing; the game gives
        // each entity kind its own attribute set.
        for (var a : List.of(Attributes.MAX_HEALTH, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS, Attributes.MOVEMENT_SPEED, Attributes.WATER_MOVEMENT_EFFICIENCY))
            attributes.put(a, new AttributeInstance(a, i -> {}));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) attributes.get(Attributes.MAX_HEALTH).getValue(); }
    public int getArmorValue() { return (int) attributes.get(Attributes.ARMOR).getValue(); }
    public boolean isAlive() { return !isRemoved() && health > 0; }
    public final EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }

    public boolean hurt(DamageSource source, float amount) {
        String id = source.getMsgId();
        // Fire resistance and armor bypass go by message ID here, not by the game's damage-type
        // tags.
        if (isInvulnerableTo(source) || health <= 0 || id.matches("in_fire|on_fire|lava") && activeEffects.containsKey(MobEffects.FIRE_RESISTANCE)) return false;
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt -= lastHurt;
        } else invulnerableTime = 20;
        lastHurt = amount;
        if (!id.matches("generic|on_fire|freeze|magic")) {
            float armor = getArmorValue(), toughness = (float) attributes.get(Attributes.ARMOR_TOUGHNESS).getValue();
            dealt *= 1 - Math.max(armor * 0.2F, Math.min(20, armor - dealt / (2 + toughness / 4))) / 25;
        }
        MobEffectInstance res = activeEffects.get(MobEffects.DAMAGE_RESISTANCE);
        if (res != null) dealt = Math.max(dealt * (20 - res.getAmplifier() * 5) / 25, 0);
        setHealth(health - dealt);
        // A dying non-player is removed at once, where the game plays a death animation first.
        if (health <= 0 && !(this instanceof Player)) remove(RemovalReason.KILLED);
        return true;
    }

    public boolean addEffect(MobEffectInstance e) {
        MobEffectInstance old = activeEffects.get(e.getEffect());
        // A weaker effect is rejected outright; the game keeps it hidden under the stronger one.
        if (old != null && (e.getAmplifier() < old.getAmplifier() || e.getAmplifier() == old.getAmplifier() && e.getDuration() <= old.getDuration())) return false;
        activeEffects.put(e.getEffect(), e);
        return true;
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    /**
     * Always empty here, where the game reads the entity's equipment.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void tick() {
        super.tick();
        setHealth(health); // a lowered max health clamps on the next tick, as in the game
        if (invulnerableTime > 0) invulnerableTime--;
        activeEffects.values().removeIf(e -> !e.tick(this, null));
    }

    public void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }
    public void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("Health")) setHealth(tag.getFloat("Health")); }
}
