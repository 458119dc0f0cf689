// Stand-in for Minecraft's DamageSource (not the real game): the kind of damage, what dealt it and who is credited.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getDirectEntity, Entity getEntity) {
}
