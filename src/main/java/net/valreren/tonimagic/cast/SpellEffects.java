/*
 * Static spell effect routines that each take a SpellContext, act on the server level around the
 * caster, and return whether the cast took effect. Their effects include damaging foes, healing
 * allies, moving the caster, and launching projectiles, bolts or minions. Player casts usually
 * pick targets with the Casting aiming helpers, while mob casts use the context's target. Damage
 * is scaled by c.damage and applied through Mc.hurt with a magic source from the caster. Each
 * early false return happens before any particles or sound are sent.
 */
package net.valreren.tonimagic.cast;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.SpellContext;
import net.valreren.tonimagic.entity.SpellcasterMob;

/**
 * Effect bodies for spell archetypes. Every effect receives a {@link SpellContext} and
 * routes damage through {@link SpellContext#damage} with a magic damage type from the caster.
 */
public final class SpellEffects {

    private SpellEffects() {}

    // ---- projectiles and area ------------------------------------------------------------

    public static boolean projectile(SpellContext c, double speed, double spread, int count) {
        // The homing target is the context target when present. Otherwise, if the spell's orb is
        // homing, it is whatever Casting.seek finds within 28 blocks; otherwise it is null and the
        // projectiles fly straight.
        LivingEntity home = c.target() != null ? c.target()
                : (c.spell().orb() != null && c.spell().orb().homing()) ? Casting.seek(c.caster(), 28.0) : null;
        // At least one projectile is fired even when count is zero or negative. The first uses the
        // given spread and each extra one uses at least 0.25, so a volley fans out even with zero
        // spread: count 3 with spread 0.1 gives spreads 0.1, 0.25 and 0.25.
        for (int i = 0; i < Math.max(1, count); i++)
            Casting.shoot(c.level(), c.caster(), c.spell(), c.power(), home, speed, i == 0 ? spread : Math.max(spread, 0.25));
        Casting.sound(c.level(), c.caster().position(), SoundEvents.BLAZE_SHOOT, 0.8F, 1.2F);
        return true;
    }

    public static boolean frostNova(SpellContext c, double radius, float baseDamage, int slowTicks) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        // The box reaches radius blocks sideways but only 2 blocks up and down, and the
        // squared-distance test trims it to a sphere. The result is a radius-sized ball flattened
        // to that height band, excluding the caster and anyone Factions does not mark as a foe.
        List<LivingEntity> hit = level.getEntitiesOfClass(LivingEntity.class,
                me.getBoundingBox().inflate(radius, 2.0, radius),
                e -> e != me && e.distanceToSqr(me) <= radius * radius && Factions.isFoe(me, e));
        for (LivingEntity e : hit) {
            Mc.hurt(e, Mc.magic(me, me), c.damage(baseDamage));
            // Slowness amplifier 2 is level III, and the freeze lasts the same slowTicks.
            Mc.effect(e, new MobEffectInstance(MobEffects.SLOWNESS, slowTicks, 2), me);
            Mc.freeze(e, slowTicks);
            level.sendParticles(Mc.snow(), e.getX(), Mc.y(e, 0.5), e.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        }
        // expanding ice rings
        for (double rr = 1.0; rr <= radius; rr += 1.0)
            for (int a = 0; a < 360; a += 12) {
                // Rings sit at each whole block from 1 up to radius (radius 4.5 gives 1, 2, 3 and
                // 4), with 30 points each, one every 12 degrees. Each ring's angle is shifted by 7
                // degrees per block of radius so the points do not line up.
                double rad = Math.toRadians(a + rr * 7);
                level.sendParticles(Mc.snow(), me.getX() + Math.cos(rad) * rr, me.getY() + 0.3,
                        me.getZ() + Math.sin(rad) * rr, 1, 0, 0.05, 0, 0.01);
            }
        level.sendParticles(ParticleTypes.ITEM_SNOWBALL, me.getX(), me.getY() + 1.0, me.getZ(), 30, radius / 3, 0.5, radius / 3, 0.1);
        Casting.sound(level, me.position(), SoundEvents.GLASS_BREAK, 1.0F, 1.5F);
        Casting.sound(level, me.position(), Mc.powderSnow(), 1.2F, 0.8F);
        return true;
    }

    public static boolean lightning(SpellContext c, double range, float baseDamage, int extraBolts) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        // Player casts take the entity along the caster's aim within range. Mob casts use the
        // context target, which may be null.
        LivingEntity hit = c.byPlayer() ? Casting.aimEntity(me, range) : c.target();
        Vec3 point;
        if (hit != null) point = hit.position();
        else {
            // With no entity, the bolt goes to the block under the aim. A miss fails the spell
            // before any bolt is struck.
            BlockHitResult b = Casting.clip(me, range);
            if (b.getType() == HitResult.Type.MISS) return false;
            point = b.getLocation();
        }
        // Only mob casts pass visual as true, and only they also set the hit entity alight.
        boolean visual = !c.byPlayer();
        bolt(level, point, me, visual);
        // Extra bolts land around the point with Gaussian horizontal offsets of standard deviation
        // 2.5 blocks at the same height. The direct damage below is still applied once, to the hit
        // entity only.
        for (int i = 0; i < extraBolts; i++)
            bolt(level, point.add(level.getRandom().nextGaussian() * 2.5, 0, level.getRandom().nextGaussian() * 2.5), me, visual);
        if (hit != null) {
            Mc.hurt(hit, Mc.magic(me, me), c.damage(baseDamage));
            if (visual) Mc.ignite(hit, 3);
        }
        return true;
    }

    /** Strikes a lightning bolt at the given point. */
    public static void bolt(ServerLevel level, Vec3 at, LivingEntity cause, boolean visual) {
        Mc.lightning(level, at, cause, visual);
    }

    // ---- movement ----------------------------------------------------------------------

    public static boolean blink(SpellContext c, double range) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        Vec3 from = me.position();
        // Players blink to where they look, while mobs blink to a random spot.
        if (me instanceof Player) { // sight-based blink
            BlockHitResult b = Casting.clip(me, range);
            // On a miss, the destination is range blocks ahead of the eyes, lowered by eye height
            // so the feet end up there. A hit on a top face lands on the block above, and a hit on
            // any other face lands on the neighbouring block on that side.
            Vec3 dest = b.getType() == HitResult.Type.MISS
                    ? me.getEyePosition().add(me.getViewVector(1.0F).scale(range)).subtract(0, me.getEyeHeight(), 0)
                    : (b.getDirection() == Direction.UP
                            ? Mc.bottom(b.getBlockPos().above())
                            : Mc.bottom(b.getBlockPos().relative(b.getDirection())));
            Vec3 free = null;
            // Heights are tried in the order 0, +1, -1, +2 using the caster's current pose size,
            // and the first spot without collision wins. If none is free, nothing moves and the
            // spell fails.
            for (int dy : new int[]{0, 1, -1, 2}) {
                Vec3 d = dest.add(0, dy, 0);
                AABB box = Mc.box(me.getDimensions(me.getPose()), d.x, d.y, d.z);
                if (level.noCollision(me, box)) { free = d; break; }
            }
            if (free == null) return false;
            me.teleportTo(free.x, free.y, free.z);
        } else { // mob blink — casters with a blink center warp near it, others near themselves
            // A SpellcasterMob with a blink center scatters within 6 blocks of that center. Other
            // mobs scatter around themselves within range, capped at 12.
            Vec3 center = me instanceof SpellcasterMob sc && sc.blinkCenter() != null ? sc.blinkCenter() : me.position();
            double spread = me instanceof SpellcasterMob sc2 && sc2.blinkCenter() != null ? 6.0 : Math.min(range, 12.0);
            LivingEntity t = c.target();
            boolean moved = false;
            // The loop makes up to 16 random tries, each uniform within plus or minus spread on x
            // and z. It stops on the first successful Mc.randomTeleport.
            for (int i = 0; i < 16 && !moved; i++) {
                double x = center.x + (level.getRandom().nextDouble() - 0.5) * 2 * spread;
                double z = center.z + (level.getRandom().nextDouble() - 0.5) * 2 * spread;
                // The distance is measured at the target's own height, so this is a horizontal
                // test that rejects spots within 6 blocks (36 squared).
                if (t != null && t.distanceToSqr(x, t.getY(), z) < 36) continue; // not on top of them
                // The height offset from nextInt(5) minus 2 ranges from -2 to +2 blocks.
                moved = Mc.randomTeleport(me, x, center.y + level.getRandom().nextInt(5) - 2.0, z);
            }
            if (!moved) return false;
        }
        // from was captured before the move, so the departure effects play at the old spot and the
        // arrival effects at the new one.
        Mc.resetFall(me);
        level.sendParticles(ParticleTypes.PORTAL, from.x, from.y + 1, from.z, 40, 0.3, 0.8, 0.3, 0.4);
        level.sendParticles(Mc.reversePortal(), me.getX(), me.getY() + 1, me.getZ(), 40, 0.3, 0.8, 0.3, 0.1);
        Casting.sound(level, from, SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.2F);
        Casting.sound(level, me.position(), SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.2F);
        return true;
    }

    // ---- light and beneficial ----------------------------------------------------------

    /**
     * Heals the targeted ally if given, else self; player casts with {@code allyRadius} > 0
     * also heal nearby allies for half the amount.
     */
    public static boolean heal(SpellContext c, float amount, double allyRadius) {
        LivingEntity me = c.caster();
        LivingEntity t = c.target();
        ServerLevel level = c.level();
        // A foe, a missing target or the caster itself falls back to a self-heal.
        LivingEntity who = (t != null && t != me && Factions.allied(me, t)) ? t : me;
        healOne(c, who, amount);
        // The box is the caster's hitbox inflated by allyRadius, not a sphere. Only the caster is
        // excluded, so an allied target standing inside it receives the full heal and then another
        // half heal.
        if (c.byPlayer() && allyRadius > 0)
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    me.getBoundingBox().inflate(allyRadius), e2 -> e2 != me && e2.isAlive() && Factions.allied(me, e2)))
                healOne(c, e, amount / 2.0F);
        Casting.sound(level, who.position(), Mc.resonate(), 1.0F, 1.3F);
        Casting.sound(level, who.position(), SoundEvents.PLAYER_LEVELUP, 0.35F, 1.8F);
        return true;
    }

    private static void healOne(SpellContext c, LivingEntity e, float amount) {
        ServerLevel level = c.level();
        e.heal(amount);
        Mc.effect(e, new MobEffectInstance(MobEffects.REGENERATION, 100, 0), c.caster());
        level.sendParticles(ParticleTypes.HEART, e.getX(), Mc.y(e, 1.0) + 0.3, e.getZ(), 4, 0.4, 0.3, 0.4, 0.0);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, e.getX(), Mc.y(e, 0.5), e.getZ(), 18, 0.5, 0.7, 0.5, 0.0);
        Casting.ring(level, e, Casting.dust(c.spell(), 1.2F), 1.0F, 0.2);
    }

    public static boolean shield(SpellContext c, int amplifier, int ticks) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        Mc.effect(me, new MobEffectInstance(MobEffects.ABSORPTION, ticks, Math.max(0, amplifier)), me);
        Mc.effect(me, new MobEffectInstance(MobEffects.RESISTANCE, ticks / 3, 0), me);
        // The three rings use offsets of 0.4, 1.1 and 1.8.
        for (int i = 0; i < 3; i++)
            Casting.ring(level, me, Casting.dust(c.spell(), 1.2F), 1.1F, 0.4 + i * 0.7);
        level.sendParticles(ParticleTypes.END_ROD, me.getX(), Mc.y(me, 0.5), me.getZ(), 20, 0.6, 0.8, 0.6, 0.02);
        Casting.sound(level, me.position(), SoundEvents.BEACON_POWER_SELECT, 1.0F, 1.4F);
        return true;
    }

    // ---- siphon ------------------------------------------------------------------------

    public static boolean drain(SpellContext c, double range, float baseDamage, float ratio) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        LivingEntity v = c.byPlayer() ? Casting.aimEntity(me, range) : c.target();
        // The distance limit is squared range times 1.5, which allows about 1.22 times range.
        // Range 10 lets the target be up to roughly 12.2 blocks away, which matters for mob
        // targets that are not found by aiming.
        if (v == null || !Factions.canHarm(me, v) || v.distanceToSqr(me) > range * range * 1.5) return false;
        float d = c.damage(baseDamage);
        // The caster heals only when Mc.hurt reports a hit, by the scaled damage times ratio: 8
        // damage with ratio 0.5 heals 4. The heal does not depend on how much health the victim
        // actually lost.
        if (Mc.hurt(v, Mc.magic(me, me), d)) me.heal(d * ratio);
        // The beam and particles are still shown when the hit fails.
        Casting.beam(level, v.getEyePosition().subtract(0, 0.3, 0), me.getEyePosition().subtract(0, 0.3, 0),
                Casting.dust(c.spell(), 1.2F), 4);
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, v.getX(), Mc.y(v, 0.6), v.getZ(), 5, 0.3, 0.3, 0.3, 0.1);
        Casting.sound(level, v.position(), SoundEvents.WITHER_AMBIENT, 0.35F, 1.7F);
        return true;
    }

    // ---- meteors and summoning ----------------------------------------------------------

    /** Meteor shower: falling projectiles around the aim point. */
    public static boolean meteor(SpellContext c, double range, int count) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        // A null aim point fails the spell before anything is launched.
        Vec3 point = Casting.aimPoint(me, c.target(), range);
        if (point == null) return false;
        // At least one meteor always falls. The first aims exactly at the point, and later ones
        // scatter around it with standard deviation 4.
        for (int i = 0; i < Math.max(1, count); i++) {
            Vec3 aim = i == 0 ? point : point.add(level.getRandom().nextGaussian() * 4.0, 0,
                    level.getRandom().nextGaussian() * 4.0);
            // Each start is 28 blocks above its aim plus 6 per index, jittered by 3 sideways.
            // Later meteors therefore start higher, and each flies toward its aim at speed 1.2.
            Vec3 start = aim.add(level.getRandom().nextGaussian() * 3.0, 28 + i * 6, level.getRandom().nextGaussian() * 3.0);
            Vec3 dir = aim.subtract(start);
            Casting.launch(level, me, c.spell(), c.power(), start, dir.normalize().scale(1.2));
        }
        Casting.sound(level, me.position(), SoundEvents.BLAZE_SHOOT, 1.0F, 0.5F);
        Casting.sound(level, point, SoundEvents.FIRECHARGE_USE, 2.0F, 0.5F);
        return true;
    }

    /** Raise dead -- only below the alive-minion cap (one check, before any particles/sound). */
    @SafeVarargs
    public static boolean raiseDead(SpellContext c, int count, int max, EntityType<? extends Monster>... types) {
        LivingEntity me = c.caster();
        ServerLevel level = c.level();
        // Boolean.FALSE.equals treats a null side like true, so only an explicit false picks the
        // dark tag.
        String tag = Boolean.FALSE.equals(Factions.side(me)) ? Factions.DARK_TAG : Factions.LIGHT_TAG;
        // This counts every Monster within 20 blocks carrying the side tag or the minion tag, not
        // only this caster's summons. The cap is checked once before the loop, so the total can
        // exceed max: 2 alive, max 3 and count 4 ends with 6.
        int alive = level.getEntitiesOfClass(Monster.class, me.getBoundingBox().inflate(20),
                e -> Mc.tags(e).contains(tag) || Mc.tags(e).contains("toniwizardry_minion")).size();
        if (alive >= max || types.length == 0) return false;
        for (int i = 0; i < count; i++) {
            Monster m = Mc.create(types[level.getRandom().nextInt(types.length)], level);
            // A failed create is skipped without a replacement, so fewer than count may appear.
            if (m == null) continue;
            double a = level.getRandom().nextDouble() * Math.PI * 2;
            // The spawn spot is a random point on a circle of 2.5 blocks at the caster's feet
            // height. If the new mob would collide there, it falls back to the caster's own block.
            BlockPos pos = Mc.pos(me.getX() + Math.cos(a) * 2.5, me.getY(), me.getZ() + Math.sin(a) * 2.5);
            Vec3 at = Mc.bottom(pos);
            if (!level.noCollision(m, Mc.box(m.getType().getDimensions(), at.x, at.y, at.z))) {
                pos = me.blockPosition();
                at = Mc.bottom(pos);
            }
            Mc.moveTo(m, at.x, at.y, at.z, level.getRandom().nextFloat() * 360, 0.0F);
            Mc.finalizeSpawn(m, level, pos);
            m.addTag(tag);
            m.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CHAINMAIL_HELMET));
            // A drop chance of 0 keeps the helmet from dropping when the minion dies.
            m.setDropChance(EquipmentSlot.HEAD, 0.0F);
            if (c.target() != null) m.setTarget(c.target());
            Mc.addWithPassengers(level, m);
            level.sendParticles(Mc.soul(), m.getX(), m.getY() + 0.3, m.getZ(), 20, 0.4, 0.2, 0.4, 0.03);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, m.getX(), m.getY() + 0.5, m.getZ(), 10, 0.3, 0.6, 0.3, 0.01);
        }
        // The sounds play and true is returned even if no minion was created.
        Casting.sound(level, me.position(), SoundEvents.EVOKER_PREPARE_SUMMON, 1.0F, 0.8F);
        Casting.sound(level, me.position(), SoundEvents.ZOMBIE_VILLAGER_CURE, 0.5F, 0.6F);
        return true;
    }
}
