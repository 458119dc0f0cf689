/*
 * Builds OrbBehavior objects that a SpellOrb calls on impact through hit and while flying through
 * trail, with optional overrides for size, life, homing and water. Damage is scaled by Casting.dmg
 * using the orb's power and owner. Terrain effects are decided by BiPredicate gates taking the
 * level and the owner; null gates are replaced by defaults, and gates are tested at impact time,
 * so game rule changes made during flight apply.
 */
package net.valreren.tonimagic.cast;

import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.OrbBehavior;
import net.valreren.tonimagic.entity.SpellOrb;

/**
 * Shared {@link OrbBehavior} factories for common projectile hit effects,
 * trails and physics.
 */
public final class OrbBehaviors {

    /** Allows terrain effects for player owners, or for others when mob griefing is on. */
    public static final BiPredicate<ServerLevel, Entity> GRIEFING = (level, owner) -> owner instanceof Player || Mc.mobGriefing(level);

    /** Never allows terrain effects. */
    public static final BiPredicate<ServerLevel, Entity> NEVER = (level, owner) -> false;

    private OrbBehaviors() {
    }

    /** A homing shot that damages what it hits and bursts with a chime. */
    public static OrbBehavior bolt(float baseDamage) {
        // A homing orb that damages only the directly hit entity.
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                // Block hits have no victim and only produce particles and the chime.
                Entity victim = victim(r);
                if (victim != null) {
                    // The victim is hurt regardless of faction; only the fire splash checks foes.
                    Mc.hurt(victim, Mc.magic(orb, orb.getOwner()), Casting.dmg(baseDamage, orb.power(), orb.getOwner()));
                }
                Vec3 at = r.getLocation();
                level.sendParticles(Casting.dust(orb.spell(), 1.2f), at.x, at.y, at.z, 16, 0.25, 0.25, 0.25, 0.05);
                level.sendParticles(ParticleTypes.WITCH, at.x, at.y, at.z, 8, 0.2, 0.2, 0.2, 0.05);
                orb.playSound(Mc.chime(), 1f, 1.2f);
            }

            @Override
            public void trail(SpellOrb orb) {
                orb.dustTrail(1f);
                // The witch particle appears only when orb.chance(3) passes, so most trail calls
                // add just dust.
                if (orb.chance(3)) {
                    orb.level().addParticle(ParticleTypes.WITCH, orb.getX(), orb.getY() + 0.2, orb.getZ(), 0, 0, 0);
                }
            }

            @Override
            public boolean homing() {
                return true;
            }
        };
    }

    /**
     * A small ember orb that burns the victim, any nearby foes, and leaves fire
     * where it lands when {@code fire} allows. A {@code null} gate means
     * {@link #GRIEFING}; pass {@link #NEVER} to make it hurt entities without
     * igniting any blocks.
     */
    public static OrbBehavior fire(float baseDamage, BiPredicate<ServerLevel, Entity> fire) {
        // A null gate becomes GRIEFING, so fire is placed for player owners or when mob griefing
        // is on.
        final BiPredicate<ServerLevel, Entity> canBurn = fire == null ? GRIEFING : fire;
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Entity victim = victim(r);
                // Damage is computed once; nearby foes take half. Base 6 at power 2 gives 8 times
                // the multiplier on the victim and 4 times it on each foe.
                float d = Casting.dmg(baseDamage, orb.power(), owner);
                if (victim != null) {
                    Mc.hurt(victim, Mc.magic(orb, owner), d);
                    Mc.ignite(victim, 4);
                }
                // The splash reaches 2.5 blocks around the orb, skips the direct victim so it is
                // not hit twice, and hits nobody when the owner is null.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, orb.getBoundingBox().inflate(2.5),
                        e -> e != victim && owner != null && Factions.isFoe(owner, e))) {
                    Mc.hurt(e, Mc.magic(orb, owner), d / 2f);
                    Mc.ignite(e, 3);
                }
                // Fire is placed only on block hits, in the neighbour cell on the hit face, and
                // only if that cell is empty.
                if (r instanceof BlockHitResult b && canBurn.test(level, owner)) {
                    BlockPos fp = b.getBlockPos().relative(b.getDirection());
                    if (level.isEmptyBlock(fp)) {
                        level.setBlockAndUpdate(fp, Mc.fire(level, fp));
                    }
                }
                Vec3 at = r.getLocation();
                level.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 30, 0.4, 0.4, 0.4, 0.08);
                level.sendParticles(ParticleTypes.LAVA, at.x, at.y, at.z, 4, 0.2, 0.2, 0.2, 0);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y, at.z, 6, 0.3, 0.3, 0.3, 0.02);
                orb.playSound(SoundEvents.GENERIC_BURN, 1f, 0.8f);
            }

            @Override
            public void trail(SpellOrb orb) {
                orb.dustTrail(1f);
                orb.level().addParticle(ParticleTypes.FLAME, orb.getX(), orb.getY() + 0.2, orb.getZ(), 0, 0, 0);
                if (orb.chance(3)) {
                    orb.level().addParticle(ParticleTypes.SMOKE, orb.getX(), orb.getY() + 0.2, orb.getZ(), 0, 0, 0);
                }
            }

            @Override
            public float size() {
                return 0.9f;
            }

            @Override
            public boolean diesInWater() {
                // This behavior also opts the orb into dying in water.
                return true;
            }
        };
    }

    /**
     * A large orb that detonates in a blast scaled by power. {@code fire}
     * decides whether the blast sets fires (default {@link #GRIEFING}), and
     * {@code breaks} whether it may break blocks (default {@link #NEVER}).
     */
    public static OrbBehavior explosive(float radius, float perPower, BiPredicate<ServerLevel, Entity> breaks,
            BiPredicate<ServerLevel, Entity> fire) {
        // Unlike fire, a null break gate defaults to NEVER, so blasts leave terrain intact unless
        // a gate is passed.
        final BiPredicate<ServerLevel, Entity> canBreak = breaks == null ? NEVER : breaks;
        final BiPredicate<ServerLevel, Entity> canBurn = fire == null ? GRIEFING : fire;
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Vec3 at = r.getLocation();
                // Blast radius grows with power: radius 2, perPower 0.5, power 3 gives 3.5.
                Mc.explode(level, orb, owner, at, radius + perPower * orb.power(), canBurn.test(level, owner),
                        canBreak.test(level, owner));
                level.sendParticles(ParticleTypes.LAVA, at.x, at.y, at.z, 20, 1, 0.5, 1, 0);
                level.sendParticles(ParticleTypes.FLAME, at.x, at.y, at.z, 60, 1.5, 0.8, 1.5, 0.1);
            }

            @Override
            public void trail(SpellOrb orb) {
                orb.dustTrail(2.5f);
                Level l = orb.level();
                // Six flame particles are scattered around the orb and drift upward.
                for (int i = 0; i < 6; i++) {
                    l.addParticle(ParticleTypes.FLAME, orb.getX() + orb.jitter(1.2), orb.getY() + 0.2 + orb.jitter(1.2),
                            orb.getZ() + orb.jitter(1.2), 0, 0.05, 0);
                }
                l.addParticle(ParticleTypes.LARGE_SMOKE, orb.getX(), orb.getY() + 0.5, orb.getZ(), 0, 0.1, 0);
                if (orb.chance(4)) {
                    l.addParticle(ParticleTypes.LAVA, orb.getX(), orb.getY(), orb.getZ(), 0, 0, 0);
                }
            }

            @Override
            public float size() {
                return 2.6f;
            }

            @Override
            public int life() {
                return 200;
            }
        };
    }

    public static Entity victim(HitResult r) {
        // Returns the hit entity for entity hits and null for block or miss results.
        return r instanceof EntityHitResult e ? e.getEntity() : null;
    }

}
