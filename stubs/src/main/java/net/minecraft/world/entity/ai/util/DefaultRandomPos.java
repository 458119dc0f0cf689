// Stand-in for Minecraft's DefaultRandomPos (not the real game): a random free spot that takes the mob
// farther from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    /** Up to ten tries within {@code h} blocks across and {@code v} up or down; null when none is found. */
    public static Vec3 getPosAway(PathfinderMob mob, int h, int v, Vec3 from) {
        double now = mob.position().distanceToSqr(from);
        for (int i = 0; i < 10; i++) {
            Vec3 p = mob.position().add(mob.getRandom().nextInt(2 * h + 1) - h,
                    mob.getRandom().nextInt(2 * v + 1) - v, mob.getRandom().nextInt(2 * h + 1) - h);
            if (p.distanceToSqr(from) > now
                    && mob.level().noCollision(mob, mob.getDimensions(mob.getPose()).makeBoundingBox(p.x, p.y, p.z)))
                return p;
        }
        return null;
    }
}
