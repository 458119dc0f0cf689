// Stand-in for Minecraft's LookControl (not the real game): turns the mob's head to what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** Faces the entity's eyes at once; the turn limits are not modelled. */
    public void setLookAt(Entity e, float maxYaw, float maxPitch) {
        Vec3 d = e.getEyePosition().subtract(mob.getEyePosition());
        double flat = Math.sqrt(d.x * d.x + d.z * d.z);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        mob.setXRot((float) Math.toDegrees(-Math.atan2(d.y, flat)));
    }
}
