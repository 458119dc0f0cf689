/*
 * Tests SpellcasterMob through a small Caster subclass with its own entity type, item and mutable
 * flags. It covers the cast goal's cooldown, wind-up, damage and range keeping, and the heal
 * goal's choice of ally and rest time. It also checks variant choice and clamping, the name key,
 * faction side, client aura particles while casting, and MobSpells swapping a mob's chosen spell.
 * Every test shares one overworld from TestHost.start, so each places its mobs at its own x offset
 * to keep them apart. run plays the part of the goal selector for a single goal.
 */
package net.valreren.tonimagic.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.valreren.tonicore.Ids;
import net.valreren.tonimagic.TestHost;
import net.valreren.tonimagic.api.*;
import net.valreren.tonimagic.cast.SchoolMagic;
import net.valreren.tonimagic.cast.SpellEffects;
import net.valreren.tonimagic.entity.ai.CastSpellGoal;
import net.valreren.tonimagic.entity.ai.HealAlliesGoal;

class SpellcastingMobsTest {
    static final Item STAFF = new Item(new Item.Properties().setId(Ids.of("test", "staff")));
    static final EntityType<Caster> TYPE = EntityType.Builder.of(Caster::new, MobCategory.MONSTER)
            .sized(0.6f, 1.95f).build(Ids.of("test", "caster"));
    static ServerLevel level;
    static Spell hex, heal;

    /**
     * The two fields are plain mutable fields, so a test can change the variant count and the side
     * of a live mob. chooseSpell always returns the hex spell.
     */
    static class Caster extends SpellcasterMob {
        int variants = 3;
        boolean evil = true;

        Caster(EntityType<Caster> type, Level level) { super(type, level); }
        public boolean evil() { return evil; }
        public int variants() { return variants; }
        protected Item staff() { return STAFF; }
        public Spell chooseSpell(LivingEntity target, double distance) { return hex; }
    }

    @BeforeAll
    static void start() {
        level = TestHost.start().overworld();
        // Both spells are mob-only. The hex deals the damage and weakness checked below, and the
        // heal restores 6 health.
        hex = Spell.builder("test:hex").mobOnly().color(0x336699).cast(c -> SchoolMagic.hex(c, 16, 100)).register();
        heal = Spell.builder("test:heal").mobOnly().cast(c -> SpellEffects.heal(c, 6, 0)).register();
    }

    static Caster caster(double x, double z) {
        Caster mob = TestHost.add(new Caster(TYPE, level), x, 0, z);
        // Spawn finalization runs as for a summoned mob; the variant test depends on it for the
        // random variant and the staff in hand.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.MOB_SUMMONED, null);
        return mob;
    }

    /** A goal selector's part: start the goal, tick it and the level while it goes on, stop it. */
    static int run(Goal goal, BooleanSupplier done) {
        assertTrue(goal.canUse());
        goal.start();
        int ticks = 0;
        // Short-circuit order matters: ticks only increments once the goal can continue and is not
        // done. The return value is therefore the number of ticks run, or 101 when the 100-tick
        // cap is reached.
        while (goal.canContinueToUse() && !done.getAsBoolean() && ticks++ < 100) {
            goal.tick();
            level.tick();
        }
        goal.stop();
        return ticks;
    }

    @Test
    void casterWindsUpAndHurtsItsTargetWithItsChosenSpell() {
        Caster mob = caster(100, 0);
        Zombie foe = TestHost.zombie(level, 100, 0, 8);
        mob.setTarget(foe);
        // The loop stops as soon as the foe loses any health, so the tick count covers only the
        // time up to the first cast.
        int ticks = run(new CastSpellGoal(mob), () -> foe.getHealth() < 20);
        assertEquals(18, foe.getHealth());
        assertTrue(foe.hasEffect(MobEffects.WEAKNESS));
        assertTrue(ticks >= 10 + 16 && ticks <= 29 + 16, "cooldown then wind-up, took " + ticks);
        assertTrue(level.getSounds().stream().anyMatch(s -> s.sound() == SoundEvents.EVOKER_PREPARE_SUMMON));
        // Once the goal stops, the mob is no longer casting.
        assertNull(mob.casting());
    }

    @Test
    void castSpellGoalNeedsALiveTargetAndKeepsItsRange() {
        // Positions sit on block centers, so the foe starts 3 blocks away, then moves to 8 and
        // then to 20.
        Caster mob = caster(200.5, 0.5);
        Zombie foe = TestHost.zombie(level, 200.5, 0, 3.5);
        CastSpellGoal goal = new CastSpellGoal(mob);
        assertFalse(goal.canUse());
        mob.setTarget(foe);
        assertTrue(goal.canUse());
        goal.start();
        goal.tick(); // too close: backs off
        assertTrue(mob.getNavigation().getTargetPos().distanceTo(foe.position()) > 3);
        foe.setPos(200.5, 0, 8.5);
        goal.tick(); // in range: stands
        assertTrue(mob.getNavigation().isDone());
        foe.setPos(200.5, 0, 20.5);
        goal.tick(); // too far: closes in
        assertEquals(foe.position(), mob.getNavigation().getTargetPos());
        mob.getNavigation().stop();
        foe.setPos(200.5, 0, 8.5);
        // This stone stands between the mob and the foe at z 8.5 and blocks its line of sight.
        level.setBlockAndUpdate(new BlockPos(200, 1, 4), Blocks.STONE.defaultBlockState());
        goal.tick(); // in range but hidden: closes in
        assertEquals(foe.position(), mob.getNavigation().getTargetPos());
        foe.discard();
        // A discarded target counts as gone, so the goal can no longer start.
        assertFalse(goal.canUse());
    }

    @Test
    void healerRestoresAHurtAllyThenRests() {
        Caster healer = caster(300, 0);
        Zombie stranger = TestHost.zombie(level, 300, 0, 2);
        Zombie ally = TestHost.zombie(level, 300, 0, 6);
        // Only the ally carries the dark-faction tag; the stranger has none and is never healed.
        ally.addTag(Factions.DARK_TAG);
        stranger.setHealth(10);
        ally.setHealth(10);
        HealAlliesGoal goal = new HealAlliesGoal(healer, heal);
        healer.setTarget(stranger);
        // While the healer has a target, the heal goal will not start.
        assertFalse(goal.canUse());
        healer.setTarget(null);
        // Without a target the goal runs 24 ticks, walks the healer to within 6 of the ally, and
        // raises the ally from 10 to 16.
        assertEquals(24, run(goal, () -> false));
        assertEquals(16, ally.getHealth());
        assertEquals(10, stranger.getHealth());
        assertTrue(healer.distanceTo(ally) < 6);
        ally.setHealth(10);
        // The rest period counts calls to canUse: 199 refusals, then the 200th call is allowed.
        for (int i = 1; i < 200; i++) assertFalse(goal.canUse());
        assertTrue(goal.canUse());
    }

    @Test
    void spellcasterMobVariantStaffNameSideAndAura() {
        Set<Integer> variants = new HashSet<>();
        // Sixty spawns are enough to see every variant from 0 to 2 when variants is 3.
        for (int i = 0; i < 60; i++) variants.add(caster(400, 0).variant());
        assertEquals(Set.of(0, 1, 2), variants);
        Caster mob = caster(400, 0);
        assertSame(STAFF, mob.getMainHandItem().getItem());
        // The staff never drops.
        assertEquals(0f, mob.getDropChance(EquipmentSlot.MAINHAND));
        mob.setVariant(5);
        // Out-of-range variants are clamped: 5 becomes 2 (variants minus 1) and -1 becomes 0.
        assertEquals(2, mob.variant());
        // With more than one variant, the name key gets the variant as a suffix. With one variant
        // it is the plain entity key.
        assertEquals("entity.test.caster.2", mob.getName().getString());
        CompoundTag tag = new CompoundTag();
        mob.saveWithoutId(tag);
        mob.setVariant(-1);
        assertEquals(0, mob.variant());
        mob.load(tag);
        assertEquals(2, mob.variant());
        mob.variants = 1;
        assertEquals("entity.test.caster", mob.getName().getString());
        // An evil caster's side is FALSE and a good one's is TRUE.
        assertEquals(Boolean.FALSE, Factions.side(mob));
        mob.evil = false;
        assertEquals(Boolean.TRUE, Factions.side(mob));

        Level client = new Level(true);
        Caster seen = TestHost.add(new Caster(TYPE, client), 0, 0, 0);
        client.tick();
        // A client level with a mob that is not casting emits no particles.
        assertTrue(client.getParticles().isEmpty());
        seen.setCasting(hex);
        TestHost.tick(client, 30);
        // Casting the hex for 30 ticks gives 60 effect particles in the spell's color, two per
        // tick, plus enchant particles.
        assertEquals(60, client.getParticles().stream().filter(p -> p.options()
                .equals(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, hex.r(), hex.g(), hex.b()))).count());
        assertTrue(client.getParticles().stream().anyMatch(p -> p.options() == ParticleTypes.ENCHANT));
    }

    @Test
    void mobSpellsReplaceTheChoiceOneTimeInNForThatExactClass() {
        Spell extra = Spell.builder("test:extra").mobOnly().register();
        // The key is the exact class name, and 4 means one chance in 4.
        MobSpells.add(Zombie.class.getName(), extra, 4);
        Zombie zombie = new Zombie(EntityTypes.ZOMBIE, level);
        int replaced = 0;
        for (int i = 0; i < 4000; i++) if (MobSpells.choose(zombie, hex) == extra) replaced++;
        // About 1000 of 4000 choices are expected to be swapped; the check allows 800 to 1200.
        assertTrue(replaced > 800 && replaced < 1200, replaced + " of 4000");
        // An anonymous Zombie subclass has a different class name, so its choice is never swapped.
        assertSame(hex, MobSpells.choose(new Zombie(EntityTypes.ZOMBIE, level) {}, hex));
        // A null choice stays null.
        assertNull(MobSpells.choose(zombie, null));
    }
}
