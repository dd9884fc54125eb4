// Stand-in for Minecraft (not the real game): entity size.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float w, float h) { return new EntityDimensions(w, h, h * 0.85F); }
    /**
     * Always scales, since this record has no fixed flag; the game's fixed sizes stay unchanged.
     */
    public EntityDimensions scale(float f) { return new EntityDimensions(width * f, height * f, eyeHeight * f); }
    public EntityDimensions withEyeHeight(float e) { return new EntityDimensions(width, height, e); }
}
