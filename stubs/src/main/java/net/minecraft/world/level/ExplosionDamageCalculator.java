// Stand-in for Minecraft's ExplosionDamageCalculator (not the real game): decides who a blast may hurt.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class ExplosionDamageCalculator {
    /** By default a blast hurts every entity in its reach. */
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }
}
