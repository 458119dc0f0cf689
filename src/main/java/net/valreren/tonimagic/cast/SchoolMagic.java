/*
 * Builds the spells of three schools and the shared area helpers they use. The factory methods
 * return anonymous OrbBehavior objects whose hit, tick, expire and trail callbacks a SpellOrb
 * invokes, while the SpellContext methods apply their effect at once and return false only when no
 * valid aim or target exists. Every damage, pull and splash selects its victims through foes, so
 * faction filtering and the null-owner case are handled in one place. Orb damage scales with
 * Casting.dmg from the orb's power and owner, and instant casts use c.damage instead.
 */
package net.valreren.tonimagic.cast;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.OrbBehavior;
import net.valreren.tonimagic.api.SpellContext;
import net.valreren.tonimagic.entity.SpellOrb;

/** The Void, Arcane and Sorcery schools. */
public final class SchoolMagic {

    /**
     * School ids, matched with equals in color; any other id falls through to the default colour.
     */
    public static final String VOID = "void";
    public static final String ARCANE = "arcane";
    public static final String SORCERY = "sorcery";

    /**
     * RGB components in the 0..1 range, read by index 0, 1 and 2 in dust and passed to Mc.dust.
     */
    private static final float[] CYAN = {0.19F, 0.91F, 1.0F};
    private static final float[] PURPLE = {0.56F, 0.19F, 1.0F};
    private static final float[] BLUE = {0.43F, 0.85F, 1.0F};
    private static final float[] MAGENTA = {1.0F, 0.24F, 0.81F};

    private SchoolMagic() {
    }

    /**
     * Returns a packed 0xRRGGBB value. Because equals is called on the constant, a null school is
     * accepted and simply gets the last, default value.
     */
    public static int color(String school) {
        return VOID.equals(school) ? 0x8A3CFF
                : ARCANE.equals(school) ? 0x6FD8FF
                : SORCERY.equals(school) ? 0xFF3CCF
                : 0xA070FF;
    }

    // ---- orb behaviours ----------------------------------------------------

    /** Void bolt: a homing projectile that weakens its victim and pulls nearby foes toward the impact. */
    public static OrbBehavior voidBolt(float baseDamage) {
        // The victim is null when the orb strikes a block. The pull, burst and sound still happen
        // at the impact point, so a miss can still drag foes.
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Entity victim = OrbBehaviors.victim(r);
                if (victim != null) {
                    Mc.hurt(victim, Mc.magic(orb, owner), Casting.dmg(baseDamage, orb.power(), owner));
                    if (victim instanceof LivingEntity le) {
                        // Weakness lasts 80 ticks at amplifier 0, which is level I.
                        Mc.effect(le, new MobEffectInstance(MobEffects.WEAKNESS, 80, 0), owner);
                    }
                }
                Vec3 at = r.getLocation();
                // The pull radius grows with power, so power 2 gives 3.0 + 1.0 = 4.0 blocks at
                // strength 0.45.
                pull(level, owner, at, 3.0 + orb.power() * 0.5, 0.45);
                voidBurst(level, at, 1f);
                orb.playSound(SoundEvents.ENDERMAN_TELEPORT, 0.7f, 0.6f);
            }

            @Override
            public void trail(SpellOrb orb) {
                voidTrail(orb, 1f);
            }

            @Override
            public boolean homing() {
                return true;
            }
        };
    }

    /**
     * Rift: a slow void singularity that drags foes toward it and tears at
     * those close to its core, then collapses in a burst that flings them upward.
     */
    public static OrbBehavior rift(float baseDamage) {
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                // phases straight through -- the collapse happens on expiry
            }

            @Override
            public boolean tick(SpellOrb orb) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Vec3 at = orb.position();
                // Power 2 gives a pull radius of 6, a core damage radius of 6 × 0.45 = 2.7 and a
                // dust ring at 4.8.
                double radius = 4 + orb.power();
                pull(level, owner, at, radius, 0.13);
                // Core damage, portal particles and the ring run only every 10 ticks, each hit
                // dealing 40% of Casting.dmg. Inside this gate, tickCount % 20 == 0 picks cyan on
                // ticks 20, 40 and so on, and purple on ticks 10, 30 and so on, so the ring colour
                // alternates.
                if (orb.tickCount % 10 == 0) {
                    for (LivingEntity e : foes(level, owner, at, radius * 0.45)) {
                        Mc.hurt(e, Mc.magic(orb, owner), Casting.dmg(baseDamage, orb.power(), owner) * 0.4f);
                    }
                    level.sendParticles(Mc.reversePortal(), at.x, at.y, at.z,
                            24, radius / 3, 0.6, radius / 3, 0.05);
                    circle(level, at, dust(orb.tickCount % 20 == 0 ? CYAN : PURPLE, 1.4f), radius * 0.8, 28);
                }
                // The hum plays half as often as the damage pulse.
                if (orb.tickCount % 20 == 0) {
                    orb.playSound(SoundEvents.ENDERMAN_TELEPORT, 0.5f, 0.5f);
                }
                return true;
            }

            @Override
            public void expire(SpellOrb orb) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Vec3 at = orb.position();
                // The collapse hits foes within 3 + power × 0.5 for full damage and adds 0.6 of
                // upward velocity on top of their current motion. needsSync is set after each
                // change, as in every other velocity edit here.
                for (LivingEntity e : foes(level, owner, at, 3.0 + orb.power() * 0.5)) {
                    Mc.hurt(e, Mc.magic(orb, owner), Casting.dmg(baseDamage, orb.power(), owner));
                    e.setDeltaMovement(e.getDeltaMovement().add(0, 0.6, 0));
                    e.needsSync = true;
                }
                voidBurst(level, at, 2f);
                orb.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.2f, 0.5f);
                orb.playSound(SoundEvents.GLASS_BREAK, 1.0f, 0.6f);
            }

            @Override
            public void trail(SpellOrb orb) {
                Level l = orb.level();
                for (int i = 0; i < 4; i++) {
                    // Four particles spaced a quarter turn apart rotate 0.35 rad per tick. Their
                    // velocity is the negated radial direction, so each one drifts in toward the
                    // orb's axis.
                    double a = orb.tickCount * 0.35 + i * Math.PI / 2;
                    double rr = 1.1 + orb.jitter(0.4);
                    l.addParticle(dust(i % 2 == 0 ? CYAN : PURPLE, 1.3f),
                            orb.getX() + Math.cos(a) * rr, orb.getY() + orb.jitter(0.8), orb.getZ() + Math.sin(a) * rr,
                            -Math.cos(a) * 0.06, 0, -Math.sin(a) * 0.06);
                }
                l.addParticle(ParticleTypes.PORTAL, orb.getX() + orb.jitter(2.5), orb.getY() + orb.jitter(1.5),
                        orb.getZ() + orb.jitter(2.5), 0, 0, 0);
            }

            @Override
            public float size() {
                return 1.7f;
            }

            @Override
            public int life() {
                return 60;
            }
        };
    }

    /** Void instant: drops the rift at the aimed point at once. */
    public static boolean voidRift(SpellContext c, double range) {
        // With no aim point the cast fails, and nothing is launched or played.
        Vec3 point = Casting.aimPoint(c.caster(), c.target(), range);
        if (point == null) {
            return false;
        }
        // Launches the context's spell 1.3 above the aimed point with zero velocity, so the orb
        // appears in place instead of flying there.
        Casting.launch(c.level(), c.caster(), c.spell(), c.power(),
                point.add(0, 1.3, 0), Vec3.ZERO);
        Casting.sound(c.level(), point, SoundEvents.ENDERMAN_TELEPORT, 1.2f, 0.5f);
        return true;
    }

    /** Void instant: collapse rings of darkness inward at foes nearby. */
    public static boolean voidCollapse(SpellContext c, double radius, float baseDamage) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        // Foes are gathered around the caster's feet but pulled toward a point one block higher.
        // The pull speed is capped at 1.5, so a foe 3 blocks away gets 0.9 and one 6 blocks away
        // gets the 1.5 cap, plus 0.25 of lift. The new velocity replaces the foe's motion and is
        // not added to it.
        Vec3 center = me.position().add(0, 1.0, 0);
        for (LivingEntity e : foes(level, me, me.position(), radius)) {
            Vec3 to = center.subtract(e.position());
            e.setDeltaMovement(to.normalize().scale(Math.min(1.5, to.length() * 0.3)).add(0, 0.25, 0));
            e.needsSync = true;
            Mc.hurt(e, Mc.magic(me, me), c.damage(baseDamage));
            Mc.effect(e, new MobEffectInstance(MobEffects.BLINDNESS, 60, 0), me);
            // Amplifier 1 makes this weakness level II, held for 120 ticks; slowness is also level
            // II.
            Mc.effect(e, new MobEffectInstance(MobEffects.WEAKNESS, 120, 1), me);
            Mc.effect(e, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), me);
            // Replaces the foe's y with Mc.y(e, 0.5) and keeps x and z. Mid-body placement is how
            // every effect point in this class is derived.
            voidBurst(level, e.position().add(0, Mc.y(e, 0.5) - e.getY(), 0), 0.8f);
        }
        Vec3 feet = me.position().add(0, 0.15, 0);
        // Rings shrink by 1.5 from the full radius while they stay at least 2. For radius 6 that
        // gives rings at 6, 4.5 and 3, with 48, 36 and 24 points, coloured cyan, cyan and purple
        // by the parity of the integer part. A radius below 2 draws no ring.
        for (double rr = radius; rr >= 2.0; rr -= 1.5) {
            circle(level, feet, dust((int) rr % 2 == 0 ? CYAN : PURPLE, 1.4f), rr, (int) (rr * 8));
        }
        level.sendParticles(Mc.reversePortal(), feet.x, feet.y, feet.z, 40, radius / 3, 0.1, radius / 3, 0.02);
        Casting.sound(level, center, SoundEvents.ENDERMAN_TELEPORT, 1.5f, 0.5f);
        Casting.sound(level, center, SoundEvents.BEACON_POWER_SELECT, 1.0f, 0.5f);
        return true;
    }

    /** Arcane flame: a soft blue fireball that burns its victim and splashes nearby foes for half damage. */
    public static OrbBehavior arcaneFlame(float baseDamage) {
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Entity victim = OrbBehaviors.victim(r);
                // d is computed once. The direct victim takes it in full even if it is not a foe,
                // while splashed foes within 2.5 take d / 2. The victim is skipped in the splash
                // loop so it is not hit twice.
                float d = Casting.dmg(baseDamage, orb.power(), owner);
                if (victim != null) {
                    Mc.hurt(victim, Mc.magic(orb, owner), d);
                    Mc.ignite(victim, 4);
                }
                Vec3 at = r.getLocation();
                for (LivingEntity e : foes(level, owner, at, 2.5)) {
                    if (e == victim) {
                        continue;
                    }
                    Mc.hurt(e, Mc.magic(orb, owner), d / 2);
                    Mc.ignite(e, 3);
                }
                level.sendParticles(Mc.soulFlame(), at.x, at.y, at.z, 30, 0.4, 0.4, 0.4, 0.06);
                level.sendParticles(dust(BLUE, 1.4f), at.x, at.y, at.z, 16, 0.4, 0.4, 0.4, 0.02);
                level.sendParticles(ParticleTypes.END_ROD, at.x, at.y, at.z, 6, 0.2, 0.2, 0.2, 0.05);
                orb.playSound(SoundEvents.GENERIC_BURN, 1.0f, 1.3f);
            }

            @Override
            public void trail(SpellOrb orb) {
                orb.dustTrail(1f);
                orb.level().addParticle(Mc.soulFlame(), orb.getX(), orb.getY() + 0.2, orb.getZ(), 0, 0, 0);
                if (orb.chance(2)) {
                    orb.level().addParticle(Mc.soulFlame(), orb.getX() + orb.jitter(0.3),
                            orb.getY() + 0.2 + orb.jitter(0.3), orb.getZ() + orb.jitter(0.3), 0, 0.02, 0);
                }
            }

            @Override
            public float size() {
                return 0.9f;
            }
        };
    }

    /** Arcane instant: a cone of blue flame along the look (or toward a focused target). */
    public static boolean flameWave(SpellContext c, double range, float baseDamage) {
        LivingEntity me = c.caster();
        LivingEntity t = c.target();
        ServerLevel level = c.level();
        Vec3 eye = me.getEyePosition().subtract(0, 0.3, 0);
        Vec3 dir;
        // Only a non-player caster with a target aims at that target's mid-body, and it fails if
        // the target is beyond range + 1 (range 8 allows a squared distance of 81). Players always
        // use their look vector.
        if (t != null && !(me instanceof Player)) {
            if (t.distanceToSqr(me) > (range + 1) * (range + 1)) {
                return false;
            }
            dir = t.position().add(0, Mc.y(t, 0.5) - t.getY(), 0).subtract(eye).normalize();
        } else {
            dir = me.getViewVector(1.0f);
        }
        for (LivingEntity e : foes(level, me, me.position(), range)) {
            Vec3 to = e.position().add(0, Mc.y(e, 0.5) - e.getY(), 0).subtract(eye);
            // Distance is measured from the lowered eye point, not from the feet the foes were
            // gathered around. A dot product of at least 0.72 admits targets within about 44
            // degrees of dir.
            if (to.length() > range || to.normalize().dot(dir) < 0.72) {
                continue;
            }
            Mc.hurt(e, Mc.magic(me, me), c.damage(baseDamage));
            Mc.ignite(e, 5);
            // Knockback is added along the horizontal parts of dir with a fixed 0.15 of lift.
            e.setDeltaMovement(e.getDeltaMovement().add(dir.x * 0.4, 0.15, dir.z * 0.4));
            e.needsSync = true;
        }
        // Samples the cone every 0.7 blocks from 1 to range. The spread grows by 0.28 per block
        // and the flame count by one per whole block. Blue dust appears when int(d × 10) is even,
        // so at 1.0, 2.4 and so on, roughly every other step.
        for (double d = 1.0; d <= range; d += 0.7) {
            Vec3 p = eye.add(dir.scale(d));
            double s = d * 0.28;
            level.sendParticles(Mc.soulFlame(), p.x, p.y, p.z, 2 + (int) d, s, s * 0.6, s, 0.01);
            if (((int) (d * 10)) % 2 == 0) {
                level.sendParticles(dust(BLUE, 1.2f), p.x, p.y, p.z, 2, s, s * 0.6, s, 0);
            }
        }
        Casting.sound(level, me.position(), SoundEvents.FIRECHARGE_USE, 1.0f, 1.4f);
        Casting.sound(level, me.position(), SoundEvents.BLAZE_SHOOT, 0.8f, 1.6f);
        return true;
    }

    /** Arcane instant: pillars of blue flame erupt at a point and around them. */
    public static boolean flamePillars(SpellContext c, double range, double radius, float baseDamage) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        Vec3 p = Casting.aimPoint(me, c.target(), range);
        if (p == null) {
            return false;
        }
        // A central pillar 6 blocks tall is ringed by six pillars 4 tall, placed 60 degrees apart
        // at 80% of the radius.
        pillar(level, p, 6.0);
        for (int i = 0; i < 6; i++) {
            double a = Math.PI * 2 * i / 6;
            pillar(level, p.add(Math.cos(a) * radius * 0.8, 0, Math.sin(a) * radius * 0.8), 4.0);
        }
        circle(level, p.add(0, 0.2, 0), dust(BLUE, 1.5f), radius, (int) (radius * 10));
        // All foes within radius of the aimed point are hit.
        for (LivingEntity e : foes(level, me, p, radius)) {
            Mc.hurt(e, Mc.magic(me, me), c.damage(baseDamage));
            Mc.ignite(e, 6);
            // Vertical velocity is set to 0.9 rather than added, which cancels any falling speed.
            e.setDeltaMovement(e.getDeltaMovement().x, 0.9, e.getDeltaMovement().z);
            e.needsSync = true;
        }
        Casting.sound(level, p, SoundEvents.FIRECHARGE_USE, 2.0f, 0.6f);
        Casting.sound(level, p, SoundEvents.BLAZE_SHOOT, 1.2f, 0.5f);
        return true;
    }

    private static void pillar(ServerLevel level, Vec3 at, double height) {
        // Steps up in half blocks. int(y × 2) % 3 == 0 adds dust on every third step, at y = 0,
        // 1.5, 3, 4.5 and so on, and an end-rod puff marks the top.
        for (double y = 0; y < height; y += 0.5) {
            level.sendParticles(Mc.soulFlame(), at.x, at.y + y, at.z, 3, 0.18, 0.2, 0.18, 0.02);
            if (((int) (y * 2)) % 3 == 0) {
                level.sendParticles(dust(BLUE, 1.3f), at.x, at.y + y, at.z, 1, 0.2, 0.2, 0.2, 0);
            }
        }
        level.sendParticles(ParticleTypes.END_ROD, at.x, at.y + height, at.z, 4, 0.2, 0.3, 0.2, 0.04);
    }

    /** Sorcery hex: focus a foe to curse it -- weakness, slowness, glowing, and wither at higher power. */
    public static boolean hex(SpellContext c, double range, int ticks) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        // A player casts at whatever Casting.aimEntity finds, and other casters use the context
        // target. The distance limit is range² × 1.5, so range 10 allows a squared distance of
        // 150, about 12.2 blocks.
        LivingEntity v = c.byPlayer() ? Casting.aimEntity(me, range) : c.target();
        if (v == null || !Factions.canHarm(me, v) || v.distanceToSqr(me) > range * range * 1.5) {
            return false;
        }
        // The curse always carries a fixed base of 2, scaled through c.damage.
        Mc.hurt(v, Mc.magic(me, me), c.damage(2f));
        Mc.effect(v, new MobEffectInstance(MobEffects.WEAKNESS, ticks, 1), me);
        Mc.effect(v, new MobEffectInstance(MobEffects.SLOWNESS, ticks, 1), me);
        Mc.effect(v, new MobEffectInstance(MobEffects.GLOWING, ticks, 0), me);
        // At power 3 or more, wither lasts a third of ticks using integer division, so 100 ticks
        // give 33.
        if (c.power() >= 3) {
            Mc.effect(v, new MobEffectInstance(MobEffects.WITHER, ticks / 3, 0), me);
        }
        // The spiral has 28 points at 0.45 rad steps, about two turns, rising 0.08 per point to
        // 2.16 blocks.
        for (int i = 0; i < 28; i++) {
            double a = i * 0.45;
            level.sendParticles(dust(MAGENTA, 1.2f), v.getX() + Math.cos(a) * 0.8,
                    v.getY() + i * 0.08, v.getZ() + Math.sin(a) * 0.8, 1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.WITCH, v.getX(), Mc.y(v, 0.6), v.getZ(), 20, 0.4, 0.5, 0.4, 0.05);
        level.sendParticles(ParticleTypes.ENCHANT, v.getX(), Mc.y(v, 1.0), v.getZ(), 30, 0.5, 0.5, 0.5, 0.5);
        Casting.beam(level, me.getEyePosition().subtract(0, 0.3, 0),
                v.getEyePosition().subtract(0, 0.3, 0), dust(MAGENTA, 1.0f), 3);
        Casting.sound(level, v.position(), SoundEvents.WITHER_AMBIENT, 0.3f, 2.0f);
        Casting.sound(level, v.position(), Mc.chime(), 1.0f, 0.7f);
        return true;
    }

    /** Sorcery bolt: a homing hex bolt that leaps from target to target. */
    public static OrbBehavior chaosBolt(float baseDamage, int jumps) {
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Entity victim = OrbBehaviors.victim(r);
                // Each jump multiplies d by 0.8 before it hits, so a base of 10 gives 10, then 8,
                // 6.4 and 5.12.
                float d = Casting.dmg(baseDamage, orb.power(), owner);
                Vec3 from = r.getLocation();
                // Holds every entity already struck so the chain never returns to one. The direct
                // victim is hurt even if it is not a foe.
                List<Entity> done = new ArrayList<>();
                if (victim != null) {
                    Mc.hurt(victim, Mc.magic(orb, owner), d);
                    done.add(victim);
                }
                sorceryBurst(level, from);
                // The jump count is jumps + power - 1, so jumps 3 at power 2 allows 4 leaps. A
                // result of zero or less skips the chain.
                for (int j = 0; j < jumps + orb.power() - 1; j++) {
                    LivingEntity next = null;
                    // Starting best at 64, which is 8 squared, with a strict less-than means a foe
                    // exactly 8 blocks away is never picked. Otherwise the nearest unhit foe to
                    // the last impact point wins.
                    double best = 64.0;
                    for (LivingEntity e : foes(level, owner, from, 8.0)) {
                        double dd = e.distanceToSqr(from);
                        if (!done.contains(e) && dd < best) {
                            best = dd;
                            next = e;
                        }
                    }
                    if (next == null) {
                        break;
                    }
                    Vec3 to = next.position().add(0, Mc.y(next, 0.5) - next.getY(), 0);
                    Casting.beam(level, from, to, dust(MAGENTA, 1.1f), 3);
                    d *= 0.8f;
                    Mc.hurt(next, Mc.magic(orb, owner), d);
                    done.add(next);
                    sorceryBurst(level, to);
                    // The next search starts from the mid-body of the foe just struck, so the
                    // chain can travel well beyond 8 blocks from the first impact.
                    from = to;
                }
                orb.playSound(Mc.chime(), 1.0f, 1.6f);
            }

            @Override
            public void trail(SpellOrb orb) {
                orb.dustTrail(1.1f);
                if (orb.chance(2)) {
                    orb.level().addParticle(ParticleTypes.WITCH, orb.getX(), orb.getY() + 0.2, orb.getZ(), 0, 0, 0);
                }
            }

            @Override
            public boolean homing() {
                return true;
            }
        };
    }

    /** Sorcery orb: a big firework star that bursts and marks foes nearby with glowing. */
    public static OrbBehavior star(float baseDamage) {
        return new OrbBehavior() {
            @Override
            public void hit(SpellOrb orb, HitResult r) {
                ServerLevel level = (ServerLevel) orb.level();
                Entity owner = orb.getOwner();
                Vec3 at = r.getLocation();
                float d = Casting.dmg(baseDamage, orb.power(), owner);
                // Only foes within 2.5 of the burst take damage and glowing. The direct victim
                // gets no separate hit, so a non-foe it strikes is left unharmed.
                for (LivingEntity e : foes(level, owner, at, 2.5)) {
                    Mc.hurt(e, Mc.magic(orb, owner), d);
                    Mc.effect(e, new MobEffectInstance(MobEffects.GLOWING, 100, 0), owner);
                }
                level.sendParticles(ParticleTypes.FIREWORK, at.x, at.y + 0.3, at.z, 24, 0.3, 0.3, 0.3, 0.15);
                level.sendParticles(dust(MAGENTA, 1.6f), at.x, at.y + 0.3, at.z, 24, 0.8, 0.4, 0.8, 0);
                sorceryBurst(level, at);
                orb.playSound(Mc.chime(), 1.5f, 1.8f);
            }

            @Override
            public void trail(SpellOrb orb) {
                orb.dustTrail(1.6f);
                if (orb.chance(2)) {
                    orb.level().addParticle(ParticleTypes.FIREWORK, orb.getX(), orb.getY() + 0.2, orb.getZ(),
                            orb.jitter(0.05), 0.02, orb.jitter(0.05));
                }
                if (orb.chance(3)) {
                    orb.level().addParticle(ParticleTypes.END_ROD, orb.getX(), orb.getY() + 0.2, orb.getZ(), 0, 0, 0);
                }
            }

            @Override
            public float size() {
                return 1.1f;
            }

            @Override
            public int life() {
                return 200;
            }
        };
    }

    // ---- helpers -----------------------------------------------------------

    private static DustParticleOptions dust(float[] c, float size) {
        return Mc.dust(c[0], c[1], c[2], size);
    }

    /**
     * A null owner yields an empty list, so ownerless orbs never damage or pull. The box query is
     * then narrowed to a true sphere, and the owner, dead entities and anything Factions.isFoe
     * rejects are excluded.
     */
    public static List<LivingEntity> foes(ServerLevel level, Entity owner, Vec3 at, double radius) {
        if (owner == null) {
            return new ArrayList<>();
        }
        return level.getEntitiesOfClass(LivingEntity.class,
                new AABB(at.x - radius, at.y - radius, at.z - radius, at.x + radius, at.y + radius, at.z + radius),
                e -> e != owner && e.isAlive()
                        && e.distanceToSqr(at) <= radius * radius
                        && Factions.isFoe(owner, e));
    }

    /** Pulls foes toward {@code at} with a little lift. */
    public static void pull(ServerLevel level, Entity owner, Vec3 at, double radius, double strength) {
        // Foes closer than 0.8 blocks to the point are left alone. Strength scales with distance,
        // strength × (0.6 + dist / radius): strength 0.45, radius 4 and distance 2 give 0.495.
        // Farther foes are pulled harder, up to 1.6 × strength at the edge.
        for (LivingEntity e : foes(level, owner, at, radius)) {
            Vec3 to = at.subtract(e.position().add(0, Mc.y(e, 0.5) - e.getY(), 0));
            if (to.length() < 0.8) {
                continue;
            }
            Vec3 v = to.normalize().scale(strength * (0.6 + to.length() / radius));
            // The vertical part of the pull is halved, and 0.02 of lift is added on top of the
            // current motion.
            e.setDeltaMovement(e.getDeltaMovement().add(v.x, v.y * 0.5 + 0.02, v.z));
            e.needsSync = true;
        }
    }

    /**
     * Points are spread evenly around a flat ring at at.y. A points value of zero draws nothing.
     */
    private static void circle(ServerLevel level, Vec3 at, DustParticleOptions dust, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2 * i / points;
            level.sendParticles(dust, at.x + Math.cos(a) * radius, at.y, at.z + Math.sin(a) * radius, 1, 0, 0.05, 0, 0);
        }
    }

    private static void voidBurst(ServerLevel level, Vec3 at, float size) {
        // Particle counts scale with size and are truncated, so size 2 gives 60 reverse-portal and
        // portal particles and 24 of each dust colour.
        level.sendParticles(Mc.reversePortal(), at.x, at.y, at.z, (int) (30 * size), 0.4 * size, 0.4 * size, 0.4 * size, 0.1);
        level.sendParticles(ParticleTypes.PORTAL, at.x, at.y, at.z, (int) (30 * size), 0.3 * size, 0.3 * size, 0.3 * size, 0.6);
        level.sendParticles(dust(CYAN, 1.4f), at.x, at.y, at.z, (int) (12 * size), 0.5 * size, 0.5 * size, 0.5 * size, 0);
        level.sendParticles(dust(PURPLE, 1.4f), at.x, at.y, at.z, (int) (12 * size), 0.5 * size, 0.5 * size, 0.5 * size, 0);
    }

    private static void voidTrail(SpellOrb orb, float size) {
        Level l = orb.level();
        // The two dust particles swap colours on alternate ticks, and the second one is drawn at
        // 80% of the size.
        l.addParticle(dust(orb.tickCount % 2 == 0 ? CYAN : PURPLE, size),
                orb.getX() + orb.jitter(0.3), orb.getY() + 0.2 + orb.jitter(0.3), orb.getZ() + orb.jitter(0.3), 0, 0, 0);
        l.addParticle(dust(orb.tickCount % 2 == 0 ? PURPLE : CYAN, size * 0.8f),
                orb.getX() + orb.jitter(0.3), orb.getY() + 0.2 + orb.jitter(0.3), orb.getZ() + orb.jitter(0.3), 0, 0, 0);
        if (orb.chance(2)) {
            l.addParticle(ParticleTypes.PORTAL, orb.getX(), orb.getY() + 0.2, orb.getZ(),
                    orb.jitter(0.5), orb.jitter(0.5), orb.jitter(0.5));
        }
    }

    /**
     * The small magenta and witch puff marks each chaos-bolt impact and jump, and the star's
     * burst.
     */
    private static void sorceryBurst(ServerLevel level, Vec3 at) {
        level.sendParticles(dust(MAGENTA, 1.3f), at.x, at.y, at.z, 14, 0.3, 0.3, 0.3, 0);
        level.sendParticles(ParticleTypes.WITCH, at.x, at.y, at.z, 8, 0.25, 0.25, 0.25, 0.05);
    }
}
