// Stand-in for Minecraft (not the real game): flat block world, entities, ray clip, explosions.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public abstract class Level {
    public final boolean isClientSide;
    /** Sounds played and particles shown, counted per kind ("sound ID", "particle ID"). */
    public final Map<String, Integer> events = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources(null);
    private final RandomSource random = RandomSource.create();
    protected long gameTime, dayTime;

    protected Level(RegistryAccess registryAccess, boolean isClientSide) { this.registryAccess = registryAccess; this.isClientSide = isClientSide; }

    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    /**
     * Day is a fixed cut of dayTime here; the game goes by sky darkness.
     */
    public boolean isDay() { return dayTime % 24000 < 12542; }
    public abstract GameRules getGameRules();
    public Entity getEntity(int id) { return entities.get(id); }
    public boolean addFreshEntity(Entity entity) { entities.put(entity.getId(), entity); return true; }
    /**
     * Only counts the sound in events; nothing is played or sent.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { events.merge("sound " + sound.getLocation(), 1, Integer::sum); }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        return blocks.getOrDefault(pos, (y == -64 ? Blocks.BEDROCK : y == -63 || y == -62 ? Blocks.DIRT : y == -61 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState());
    }

    /**
     * Flags are ignored, so no neighbour updates or client sync happen.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return blocks.put(pos, state) != state; }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * The drop flag and breaker are ignored: no drops and no break effects.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) { return !getBlockState(pos).isAir() && setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * Every block that stops the ray counts as a full cube; the game uses the block's shape.
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), d = ctx.getTo().subtract(from);
        Direction back = Direction.getNearest(-d.x, -d.y, -d.z);
        int[] p = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)};
        double[] o = {from.x, from.y, from.z}, dd = {d.x, d.y, d.z}, next = new double[3];
        for (int a = 0; a < 3; a++) next[a] = dd[a] == 0 ? 2 : ((dd[a] > 0 ? p[a] + 1 : p[a]) - o[a]) / dd[a];
        for (int a = -1; ; ) {
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            if (ctx.stopsAt(getBlockState(pos))) return a < 0 ? new BlockHitResult(from, back, pos, true)
                    : new BlockHitResult(from.add(d.scale(next[a] - Math.abs(1 / dd[a]))), Direction.getNearest(a == 0 ? -dd[0] : 0, a == 1 ? -dd[1] : 0, a == 2 ? -dd[2] : 0), pos, false);
            a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[a] > 1) return BlockHitResult.miss(ctx.getTo(), back, BlockPos.containing(ctx.getTo()));
            p[a] += (int) Math.signum(dd[a]);
            next[a] += Math.abs(1 / dd[a]);
        }
    }

    /**
     * Full cubes only, with no world border or entity shapes as in the game.
     */
    public Iterable<AABB> getBlockCollisions(Entity entity, AABB box) {
        List<AABB> out = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
            if (getBlockState(pos).blocksMotion() && new AABB(pos).intersects(box)) out.add(new AABB(pos));
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.values().stream().filter(e -> e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(null, box, type::isInstance).stream().map(type::cast).filter(filter).toList();
    }

    /**
     * The calculator is ignored. Blocks go by destroy time and distance, not rays and blast
     * resistance. Entities take the game's damage formula as if fully exposed, with no knockback.
     */
    public void explode(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y, double z, float r, boolean fire, ExplosionInteraction interaction) {
        Vec3 c = new Vec3(x, y, z);
        if (interaction != ExplosionInteraction.NONE && (interaction != ExplosionInteraction.MOB || getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)))
            for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(x - r, y - r, z - r), BlockPos.containing(x + r, y + r, z + r))) {
                float h = getBlockState(pos).getDestroySpeed(this, pos);
                if (h >= 0 && h <= 50 && new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).distanceTo(c) <= r) setBlockAndUpdate(pos, (fire && random.nextInt(3) == 0 ? Blocks.FIRE : Blocks.AIR).defaultBlockState());
            }
        for (Entity e : getEntities(source, new AABB(c, c).inflate(r * 2), e -> e.position().distanceTo(c) < r * 2)) {
            double impact = 1 - e.position().distanceTo(c) / (r * 2);
            e.hurt(damage != null ? damage : damageSources.explosion(source, source), (float) ((impact * impact + impact) * 7 * r + 1));
        }
    }

    public enum ExplosionInteraction { NONE, MOB }
}
