// Stand-in for Minecraft's PathNavigation (not the real game): records where the mob was sent and walks it
// there in a straight line while the way is free; no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity e, double speed) {
        return moveTo(e.getX(), e.getY(), e.getZ(), speed);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void stop() { target = null; }
    public boolean isDone() { return target == null; }
    public Vec3 getTargetPos() { return target; }

    /** One step of at most 0.25 x speed toward the target; done within half a block. */
    public void tick() {
        if (target == null) return;
        Vec3 to = target.subtract(mob.position());
        if (to.length() < 0.5) {
            target = null;
            return;
        }
        Vec3 next = mob.position().add(to.normalize().scale(Math.min(to.length(), 0.25 * speed)));
        if (mob.level().noCollision(mob, mob.getDimensions(mob.getPose()).makeBoundingBox(next.x, next.y, next.z)))
            mob.setPos(next.x, next.y, next.z);
    }
}
