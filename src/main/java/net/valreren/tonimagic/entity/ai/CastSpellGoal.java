/*
 * Drives a spellcasting mob in combat: each tick it keeps the target between a minimum and maximum
 * distance, counts down a cooldown, then picks a spell and stands still through a wind-up before
 * casting it. The windup and cooldown counters are the goal's timing state. While windup is
 * positive, all movement logic is skipped. The casting marker set on the mob is cleared when the
 * spell fires or the goal stops.
 */
package net.valreren.tonimagic.entity.ai;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.MobSpells;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.cast.Casting;
import net.valreren.tonimagic.entity.SpellcasterMob;

/** The combat brain: reposition to spell range, then wind up a cast and let it fly. */
public class CastSpellGoal extends Goal {
    private final SpellcasterMob mob;
    private final double minDistance;
    private final double maxDistance;
    private int cooldown;
    private int windup;
    private Spell pending;

    /**
     * Default band: back off inside 5 blocks, close in beyond 16.
     */
    public CastSpellGoal(SpellcasterMob mob) { this(mob, 5.0D, 16.0D); }

    public CastSpellGoal(SpellcasterMob mob, double minDistance, double maxDistance) {
        this.mob = mob;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && mob.canAttack(target);
    }

    @Override
    public void start() { cooldown = 10 + mob.getRandom().nextInt(20); }

    @Override
    public void stop() {
        windup = 0;
        mob.setCasting(null);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30F, 30F);
        double dist = mob.distanceTo(target);
        boolean sees = Mc.senses(mob, target);

        // Mid-cast: stand still and deliver the spell at the end of the wind-up.
        if (windup > 0) {
            mob.getNavigation().stop();
            // Pre-decrement: a windup of 1 fires on the very next tick, and the following cooldown
            // comes from the mob for the spell just cast.
            if (--windup == 0) {
                Casting.cast(pending, mob, mob.power(), target);
                mob.setCasting(null);
                cooldown = mob.cooldownAfter(pending);
            }
            return;
        }

        // With the defaults: beyond 16 blocks or without sight it chases; under 5 it retreats;
        // from 5 up to 12 (0.75 × 16) it stops; from 12 to 16 it keeps its current path, so an
        // approach carries on until inside 12.
        if (!sees || dist > maxDistance) {
            mob.getNavigation().moveTo(target, 1.0D);
        } else if (dist < minDistance) {
            // A new retreat point is only requested once the previous path is finished, so the mob
            // is not re-pathed every tick; with no point returned it stays put.
            if (mob.getNavigation().isDone()) {
                Vec3 away = Mc.away(mob, target.position());
                if (away != null) mob.getNavigation().moveTo(away.x, away.y, away.z, 1.2D);
            }
        } else if (dist < maxDistance * 0.75D) {
            mob.getNavigation().stop();
        }

        // The cooldown keeps counting down while the target is hidden, so a mob that regains sight
        // after it ran out starts a cast at once.
        if (--cooldown > 0 || !sees) return; // needs a clear line of sight to open fire
        Spell wanted = mob.chooseSpell(target, dist);
        // The mob's preferred spell goes through MobSpells.choose, which may return another spell
        // or null; null retries after 10 ticks.
        Spell choice = MobSpells.choose(mob, wanted);
        if (choice == null) { cooldown = 10; return; } // nothing to cast; retry shortly
        pending = choice;
        // Clamped to at least 1 so a zero or negative cast time still passes through the wind-up
        // branch and the spell fires on the next tick.
        windup = Math.max(1, mob.castTime(choice));
        mob.setCasting(choice);
        // Learnable spells use the attack-prep sound, others the summon-prep one; pitch is 0.8 for
        // evil mobs and 1.2 otherwise.
        mob.playSound(choice.learnable() ? SoundEvents.EVOKER_PREPARE_ATTACK : SoundEvents.EVOKER_PREPARE_SUMMON,
                1.0F, mob.evil() ? 0.8F : 1.2F);
    }
}
