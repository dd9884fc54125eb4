// Stand-in for Minecraft (not the real game): explosion rules.
package net.minecraft.world.level;

/**
 * Has no rules, and explode in this stub ignores it.
 */
public class ExplosionDamageCalculator {
}
