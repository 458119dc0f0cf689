package net.valreren.tonimagic.api;

import net.minecraft.world.phys.HitResult;
import net.valreren.tonimagic.entity.SpellOrb;

/**
 * The lifecycle of a cast projectile.
 */
public interface OrbBehavior {
    /** Fires on impact. */
    void hit(SpellOrb orb, HitResult hit);

    /** Per-tick particle trail. */
    default void trail(SpellOrb o) {
        // The default trail is a dust trail at scale 1.
        o.dustTrail(1f);
    }

    /** Size of the orb. */
    default float size() {
        return 0.7f;
    }

    /** Lifetime in ticks. */
    default int life() {
        // 80 ticks is four seconds at the usual 20 ticks per second.
        return 80;
    }

    /** Whether the orb homes. */
    default boolean homing() {
        return false;
    }

    /** Whether the orb dies in water. */
    default boolean diesInWater() {
        return false;
    }

    /**
     * Optional per-tick hook. Default: no custom tick, returns false.
     */
    default boolean tick(SpellOrb orb) {
        return false;
    }

    /** Called when the orb expires. Default: no-op. */
    default void expire(SpellOrb orb) {
    }
}
