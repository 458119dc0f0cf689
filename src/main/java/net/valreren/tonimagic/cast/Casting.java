/*
 * Runs spells on the server and provides the aiming, projectile and effect helpers that spells
 * use. cast is the pipeline: a player's power is adjusted, a SpellContext is built, a before-event
 * may cancel, the spell's action runs, and only on success a sound plays and the after-event
 * fires. shoot and launch create and add SpellOrb entities. The targeting helpers build on each
 * other: clip traces blocks, aimEntity uses clip to stop its entity search at walls, and seek and
 * aimPoint both fall back from aimEntity. The remaining helpers send particles and sounds from the
 * server level.
 */
package net.valreren.tonimagic.cast;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.MagicConfig;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.ToniMagic;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.MagicEvents;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.SpellContext;
import net.valreren.tonimagic.entity.SpellOrb;
import net.valreren.tonimagic.item.WandItem;

/**
 * Shared casting utilities: spell-cast pipeline and common VFX helpers.
 */
public final class Casting {
    private Casting() {
    }

    /** Attempt to cast a spell. Returns true if it actually fired. */
    public static boolean cast(Spell spell, LivingEntity caster, int power, @Nullable LivingEntity target) {
        // A null spell or a client-side caster fails at once, because SpellContext needs a
        // ServerLevel and the effects below are sent from one.
        if (spell == null || !(caster.level() instanceof ServerLevel)) {
            return false;
        }
        // Power scaling is per-player; mobs use base power.
        if (caster instanceof Player player) {
            // Only players have power replaced by the WandItem result; any other caster keeps the
            // power passed in.
            power = WandItem.power(player, spell, power);
        }
        SpellContext ctx = new SpellContext(spell, (ServerLevel) caster.level(), caster, power, target);
        // A before-listener returning false cancels the cast, so the action, sound and after-event
        // are all skipped.
        if (!MagicEvents.fireBefore(ctx)) {
            return false;
        }
        // Only the action is guarded: a RuntimeException is logged with the spell id and reported
        // as a failed cast instead of reaching the caller.
        try {
            if (!spell.action().cast(ctx)) {
                return false;
            }
        } catch (RuntimeException exception) {
            ToniMagic.LOG.error("TONI's Magic Lib: spell {} failed", spell.id(), exception);
            return false;
        }
        // Pitch falls between 1.1 and 1.4, which is inside the clamp applied by sound.
        sound(ctx.level(), caster.position(), SoundEvents.EVOKER_CAST_SPELL, 0.7f, 1.1f + ctx.level().getRandom().nextFloat() * 0.3f);
        MagicEvents.fireAfter(ctx);
        return true;
    }

    /** Scale a base damage value by power and the configured player or mob multiplier. */
    public static float dmg(float base, int power, Entity caster) {
        // Each power level above 1 adds 2: base 4 at power 3 gives 4 + 2 * 2 = 8, which is then
        // multiplied by the player or mob config factor. Power 0 would give base - 2.
        float d = base + 2 * (power - 1);
        return (float) (d * (caster instanceof Player ? MagicConfig.PLAYER_DAMAGE.get() : MagicConfig.MOB_DAMAGE.get()));
    }

    // ---- projectiles ----

    /**
     * Fire an orb along the caster's view, or toward {@code target} for
     * non-player casters.
     */
    public static SpellOrb shoot(ServerLevel level, LivingEntity who, Spell spell, int power,
            @Nullable LivingEntity target, double speed, double spread) {
        Vec3 look = who.getViewVector(1f);
        // The orb starts 0.8 blocks out along the view and 0.25 below eye height.
        Vec3 start = who.getEyePosition().add(look.scale(0.8)).subtract(0, 0.25, 0);
        // Only non-player casters with a target aim at it, at 55% of its height from the start
        // point; players always fire along their view, even when a target is given.
        Vec3 dir = (target != null && !(who instanceof Player))
                ? new Vec3(target.getX() - start.x, target.getY() + target.getBbHeight() * 0.55 - start.y, target.getZ() - start.z).normalize()
                : look;
        if (spread > 0) {
            // Vertical jitter is half the horizontal; normalizing keeps the speed at exactly speed
            // after the jitter.
            dir = dir.add(level.getRandom().nextGaussian() * spread,
                    level.getRandom().nextGaussian() * spread * 0.5,
                    level.getRandom().nextGaussian() * spread).normalize();
        }
        SpellOrb orb = new SpellOrb(ToniMagic.SPELL_ORB.get(), level);
        orb.setOwner(who);
        // The orb is fully set up with owner, spell, position and velocity before addFreshEntity
        // puts it in the world.
        orb.init(spell, power, target);
        orb.setPos(start.x, start.y, start.z);
        orb.setDeltaMovement(dir.scale(speed));
        level.addFreshEntity(orb);
        return orb;
    }

    /** Fire with explicit origin and velocity. */
    public static SpellOrb launch(ServerLevel level, LivingEntity owner, Spell spell, int power,
            Vec3 from, Vec3 velocity) {
        SpellOrb orb = new SpellOrb(ToniMagic.SPELL_ORB.get(), level);
        orb.setOwner(owner);
        orb.init(spell, power, null);
        orb.setPos(from.x, from.y, from.z);
        orb.setDeltaMovement(velocity);
        level.addFreshEntity(orb);
        return orb;
    }

    // ---- targeting ----

    public static BlockHitResult clip(LivingEntity who, double range) {
        // The ray ignores fluids and stops on collision shapes.
        Vec3 eye = who.getEyePosition();
        return who.level().clip(new ClipContext(eye, eye.add(who.getViewVector(1f).scale(range)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, who));
    }

    @Nullable
    public static LivingEntity aimEntity(LivingEntity who, double range) {
        Vec3 eye = who.getEyePosition();
        Vec3 look = who.getViewVector(1f);
        Vec3 end = eye.add(look.scale(range));
        // Cutting the ray at the first block hit keeps entities behind walls from being chosen.
        BlockHitResult b = clip(who, range);
        if (b.getType() != HitResult.Type.MISS) {
            end = b.getLocation();
        }
        // The box sweeps the caster's bounds along the whole ray, widened by 1.5 so entities near
        // the line are considered.
        AABB box = who.getBoundingBox().expandTowards(look.scale(range)).inflate(1.5);
        EntityHitResult e = Mc.entityHit(who.level(), who, eye, end, box,
                x -> x instanceof LivingEntity l && l.isAlive() && !l.isSpectator() && Factions.canHarm(who, x), 0.6f);
        return e == null ? null : (LivingEntity) e.getEntity();
    }

    /** Best-effort living foe for the caster at this moment. */
    @Nullable
    public static LivingEntity seek(LivingEntity who, double range) {
        // Non-player casters never get a target here.
        if (!(who instanceof Player)) {
            return null;
        }
        LivingEntity aimed = aimEntity(who, range);
        if (aimed != null) {
            return aimed;
        }
        Vec3 look = who.getViewVector(1f);
        LivingEntity best = null;
        // The dot product is the cosine of the angle to the view, so 0.94 admits foes within about
        // 20 degrees. The winner is the one closest to the view centre, not the nearest by
        // distance. The search box is a cube, so corner entities may be slightly beyond range.
        double bestDot = 0.94;
        for (LivingEntity e : who.level().getEntitiesOfClass(LivingEntity.class,
                who.getBoundingBox().inflate(range), e -> Factions.isFoe(who, e) && Mc.sees(who, e))) {
            double dot = e.getBoundingBox().getCenter().subtract(who.getEyePosition()).normalize().dot(look);
            if (dot > bestDot) {
                bestDot = dot;
                best = e;
            }
        }
        return best;
    }

    /**
     * Where a ground spell should land: the locked target's position, else what
     * the caster is aimed at, within {@code range}; {@code null} if no such
     * point exists.
     */
    @Nullable
    public static Vec3 aimPoint(LivingEntity who, @Nullable LivingEntity target, double range) {
        // Priority: locked target, then an aimed entity, then the block hit; an entity gives its
        // feet position.
        if (target != null) {
            return target.position();
        }
        LivingEntity e = aimEntity(who, range);
        if (e != null) {
            return e.position();
        }
        BlockHitResult b = clip(who, range);
        // A miss returns null, so callers must handle aiming at open sky.
        return b.getType() == HitResult.Type.MISS ? null : b.getLocation();
    }

    // ---- vfx helpers ----

    public static DustParticleOptions dust(Spell s, float size) {
        return Mc.dust(s.r(), s.g(), s.b(), size);
    }

    /** A particle ring around an entity, {@code y} blocks above its position. */
    public static void ring(ServerLevel level, Entity e, ParticleOptions particle, float radius, double y) {
        // Twenty-four particles, one every 15 degrees.
        for (int a = 0; a < 360; a += 15) {
            double rad = Math.toRadians(a);
            level.sendParticles(particle, e.getX() + Math.cos(rad) * radius, e.getY() + y,
                    e.getZ() + Math.sin(rad) * radius, 1, 0, 0, 0, 0);
        }
    }

    /** Particle line approximating a beam. */
    public static void beam(ServerLevel level, Vec3 a, Vec3 b, ParticleOptions particle, int perBlock) {
        // steps is at least 1 and the loop is inclusive, so both ends get a particle: 2.5 blocks
        // at 4 per block gives 10 steps and 11 particles; a == b gives two particles at one point.
        int steps = Math.max(1, (int) (a.distanceTo(b) * perBlock));
        for (int i = 0; i <= steps; i++) {
            double f = i / (double) steps;
            Vec3 q = new Vec3(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f, a.z + (b.z - a.z) * f);
            level.sendParticles(particle, q.x, q.y, q.z, 1, 0.05, 0.05, 0.05, 0);
        }
    }

    public static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // A null player means the sound is not excluded for anyone; pitch is kept within 0.5 to 2.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, Mth.clamp(pitch, 0.5f, 2f));
    }

}
