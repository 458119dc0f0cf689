// Stand-in for Minecraft's Explosion (not the real game): one blast, its centre, radius and source.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record Explosion(Entity source, Vec3 center, float radius) {
}
