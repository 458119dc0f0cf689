// Stand-in for Minecraft's ProjectileUtil (not the real game): the entity a moving projectile hits.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity in {@code box} that passes {@code filter} and whose box, inflated by
     * {@code slack}, the segment from {@code from} to {@code to} crosses; null when none does.
     */
    public static EntityHitResult getEntityHitResult(Level level, Entity exclude, Vec3 from, Vec3 to, AABB box,
            Predicate<Entity> filter, float slack) {
        EntityHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> e != exclude && filter.test(e))) {
            Vec3 at = e.getBoundingBox().inflate(slack).clip(from, to).orElse(null);
            if (at != null && from.distanceToSqr(at) < bestDist) {
                bestDist = from.distanceToSqr(at);
                best = new EntityHitResult(e, at);
            }
        }
        return best;
    }
}
