// Stand-in for Minecraft's ServerLevel (not the real game): the server side of a level, with particles sent
// to players, game rules, difficulty and explosions.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final GameRules gameRules = new GameRules();

    public ServerLevel() {
        super(false);
    }

    @Override
    public ServerLevel getLevel() { return this; }
    public GameRules getGameRules() { return gameRules; }
    /** The stand-in has one difficulty everywhere. */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public <T extends ParticleOptions> int sendParticles(T p, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        getParticles().add(new Particle(p, x, y, z, count));
        return count;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : getEntities())
            if (!e.isRemoved() && e.getUUID().equals(id)) return e;
        return null;
    }

    /** The stand-in has no passengers: the root alone is added. */
    public void addFreshEntityWithPassengers(Entity root) {
        addFreshEntity(root);
    }

    /**
     * Hurts every entity within twice the radius that {@code calc} allows, less with distance; with
     * {@code fire} sets fire on the free cells above solid blocks in the radius, and unless the
     * interaction is NONE breaks the solid blocks in it.
     */
    public void explode(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y,
            double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        Explosion explosion = new Explosion(source, center, radius);
        double reach = radius * 2.0;
        for (Entity e : getEntitiesOfClass(Entity.class, new AABB(x, y, z, x, y, z).inflate(reach), e -> true)) {
            double near = 1 - e.position().distanceTo(center) / reach;
            if (near > 0 && calc.shouldDamageEntity(explosion, e))
                e.hurtServer(this, damage, (float) (near * 7 * radius + 1));
        }
        List<BlockPos> cells = new ArrayList<>();
        int r = Mth.floor(radius);
        for (int bx = -r; bx <= r; bx++)
            for (int by = -r; by <= r; by++)
                for (int bz = -r; bz <= r; bz++) {
                    BlockPos p = BlockPos.containing(x + bx, y + by, z + bz);
                    if (Vec3.atBottomCenterOf(p).distanceTo(center) <= radius) cells.add(p);
                }
        if (interaction != ExplosionInteraction.NONE)
            for (BlockPos p : cells)
                if (getBlockState(p).isSolid()) setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
        if (fire)
            for (BlockPos p : cells)
                if (isEmptyBlock(p) && getBlockState(p.below()).isSolid())
                    setBlockAndUpdate(p, BaseFireBlock.getState(this, p));
    }
}
