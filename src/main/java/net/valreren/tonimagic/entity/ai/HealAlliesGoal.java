/*
 * Lets a spellcasting mob with no target heal a wounded ally: every 40 polls it scans for a
 * visible allied creature under 60% health within 10 blocks, walks toward it, and after a 24-tick
 * wind-up casts the heal on it. A finished cast sets a 200-tick cooldown. An interrupted one keeps
 * the 40 set by the scan.
 */
package net.valreren.tonimagic.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.cast.Casting;
import net.valreren.tonimagic.entity.SpellcasterMob;

/** Out of combat, wind up a heal on a nearby hurt ally. */
public class HealAlliesGoal extends Goal {
    private final SpellcasterMob mob;
    private final Spell heal;
    private LivingEntity friend;
    private int windup;
    private int cooldown;

    public HealAlliesGoal(SpellcasterMob mob, Spell heal) {
        this.mob = mob;
        this.heal = heal;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // A null heal spell keeps the goal off for good; the cooldown only counts down while
        // canUse is polled with no target.
        if (heal == null || mob.getTarget() != null) return false;
        if (--cooldown > 0) return false;
        cooldown = 40;
        List<LivingEntity> around = mob.level().getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(10.0D),
                e -> e != mob && e.isAlive() && Factions.allied(mob, e)
                        && e.getHealth() < e.getMaxHealth() * 0.6F && Mc.sees(mob, e));
        // Takes the first match in the order the level returns, not the most wounded ally.
        friend = around.isEmpty() ? null : around.get(0);
        return friend != null;
    }

    @Override
    public void start() {
        windup = 24;
        mob.setCasting(heal);
        mob.getNavigation().moveTo(friend, 0.8D);
    }

    @Override
    public boolean canContinueToUse() { return windup > 0 && friend != null && friend.isAlive() && mob.getTarget() == null; }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(friend, 30F, 30F);
        // The wind-up runs whatever the distance, so the heal fires at whatever range the mob has
        // reached after 24 ticks.
        if (mob.distanceTo(friend) < 5F) mob.getNavigation().stop();
        if (--windup == 0) {
            Casting.cast(heal, mob, mob.power(), friend);
            cooldown = 200; // healers get a long breather between patients
        }
    }

    @Override
    public void stop() { mob.setCasting(null); friend = null; }
}
