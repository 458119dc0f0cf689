// Stand-in for Minecraft's Sensing (not the real game): what a mob can see.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean hasLineOfSight(Entity e) {
        return mob.hasLineOfSight(e);
    }
}
