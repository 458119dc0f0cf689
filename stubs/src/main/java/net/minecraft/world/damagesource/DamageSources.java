// Stand-in for Minecraft's DamageSources (not the real game): makes the damage sources the mod deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource indirectMagic(Entity direct, Entity cause) {
        return new DamageSource("indirect_magic", direct, cause);
    }

    public DamageSource explosion(Entity direct, Entity cause) {
        return new DamageSource("explosion", direct, cause);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightning_bolt", null, null);
    }
}
