// Stand-in for Minecraft (not the real game): entity position, box (recomputed only on refreshDimensions), fire.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;

public abstract class Entity {
    private static int counter;
    private int id = ++counter;
    protected UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean noGravity, invulnerable, shiftKeyDown, removed;
    private int fireTicks, ticksFrozen;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; dimensions = type.getDimensions(); }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public RandomSource getRandom() { return random; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void teleportTo(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setYRot(yRot); setXRot(xRot); teleportTo(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot)); }

    /**
     * partialTicks is ignored; Minecraft blends the previous and current rotation by it.
     */
    public Vec3 getViewVector(float partialTicks) {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public final float getEyeHeight(Pose pose) { return getDimensions(pose).eyeHeight(); }
    public final float getEyeHeight() { return dimensions.eyeHeight(); }
    public Pose getPose() { return pose; }
    public void refreshDimensions() { dimensions = getDimensions(pose); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position); }
    /**
     * Probes for blocks just under the box on each call, whereas Minecraft keeps a flag set during
     * movement.
     */
    public boolean onGround() { return level.getBlockCollisions(this, getBoundingBox().move(new Vec3(0, -0.01, 0))).iterator().hasNext(); }
    public void setNoGravity(boolean b) { noGravity = b; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    /**
     * The source is ignored, so even damage that bypasses invulnerability is refused, which
     * Minecraft lets through.
     */
    public boolean isInvulnerableTo(DamageSource source) { return removed || invulnerable; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    /**
     * Looks for water blocks at the feet or eyes, while Minecraft checks fluid states touched
     * during movement.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER) || level.getBlockState(BlockPos.containing(getEyePosition())).is(Blocks.WATER); }
    public void igniteForSeconds(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }
    public void clearFire() { fireTicks = 0; }
    public void setTicksFrozen(int t) { ticksFrozen = t; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void remove(RemovalReason reason) { removed = true; }
    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    public void tick() {
        if (isInWater()) clearFire();
        if (fireTicks > 0 && --fireTicks % 20 == 0) hurt(damageSources().onFire(), 1);
        if (ticksFrozen > 0 && (ticksFrozen -= 2) >= 140 && ticksFrozen % 80 == 0) hurt(damageSources().freeze(), 1);
    }

    /**
     * Saves only subclass data; Minecraft also stores position, rotation, UUID, fire ticks and
     * more.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) { addAdditionalSaveData(tag); return tag; }
    public void load(CompoundTag tag) { readAdditionalSaveData(tag); }
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }
}
