// Stand-in for Minecraft's Level (not the real game): the entities and block states of one world, the
// particles and sounds made in it, and a tick() that is the host's game loop.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /** A particle burst made in the level. */
    public record Particle(ParticleOptions options, double x, double y, double z, int count) {
    }

    /** A sound played in the level. */
    public record Sound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public enum ExplosionInteraction { NONE, TNT }

    public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    /**
     * Fixed at -64 here; in the game the lowest block height depends on the level's dimension
     * type.
     */
    public int getMinY() { return -64; }
    public List<Particle> getParticles() { return particles; }
    public List<Sound> getSounds() { return sounds; }

    // --- blocks
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Always returns true and sends no neighbour or client updates here, whereas the game returns
     * false when the state is unchanged or the position is outside the build height.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** True when no solid block overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = Mth.floor(box.minX); x < box.maxX; x++)
            for (int y = Mth.floor(box.minY); y < box.maxY; y++)
                for (int z = Mth.floor(box.minZ); z < box.maxZ; z++)
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
        return true;
    }

    /**
     * Walks the ray cell by cell to the first solid block and returns the point and face where it
     * enters; a miss at the ray's end otherwise.
     */
    public BlockHitResult clip(ClipContext c) {
        Vec3 from = c.getFrom(), to = c.getTo(), d = to.subtract(from);
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        double[] o = {from.x, from.y, from.z}, dir = {d.x, d.y, d.z};
        double[] next = new double[3], step = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dir[i]);
            next[i] = dir[i] > 0 ? (cell[i] + 1 - o[i]) * step[i] : dir[i] < 0 ? (o[i] - cell[i]) * step[i]
                    : Double.POSITIVE_INFINITY;
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (getBlockState(pos).isSolid()) {
                double[] t = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1,
                        pos.getZ() + 1).enter(from, to);
                if (t != null) {
                    int axis = (int) t[1];
                    Direction face = axis < 0 ? Direction.UP : Direction.entered(axis, dir[axis]);
                    return new BlockHitResult(from.add(d.scale(t[0])), face, pos, axis < 0);
                }
            }
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[a] > 1) break;
            cell[a] += dir[a] > 0 ? 1 : -1;
            next[a] += step[a];
        }
        int major = Math.abs(d.x) >= Math.abs(d.y) && Math.abs(d.x) >= Math.abs(d.z) ? 0
                : Math.abs(d.y) >= Math.abs(d.z) ? 1 : 2;
        return BlockHitResult.miss(to, Direction.entered(major, -dir[major]), BlockPos.containing(to.x, to.y, to.z));
    }

    // --- entities
    public boolean addFreshEntity(Entity e) {
        if (entities.contains(e)) return false;
        entities.add(e);
        return true;
    }

    public List<Entity> getEntities() { return entities; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    /** The game loop's step: every entity ticks once, then removed ones leave the level. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities))
            if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    // --- effects
    public void addParticle(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(p, x, y, z, 1));
    }

    /**
     * Ignores the except player and records the sound, whereas the game plays it to nearby players
     * other than that one.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }
}
