// Stand-in for Minecraft (not the real game): active status effect; poison hurts.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { this(effect, duration, amplifier); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    /**
     * Only poison does anything here and onUpdate is never run; Minecraft also ticks regeneration,
     * wither and other effects.
     */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        if (effect == MobEffects.POISON && duration % Math.max(1, 25 >> amplifier) == 0 && entity.getHealth() > 1) entity.hurt(entity.damageSources().magic(), 1);
        return --duration > 0;
    }

    public String toString() { return effect + " " + amplifier + ", " + duration; }
}
