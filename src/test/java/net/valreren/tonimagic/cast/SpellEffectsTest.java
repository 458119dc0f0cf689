/*
 * Tests the SpellEffects helpers, one spell each, in a fresh ServerLevel per test; the mod is
 * started once for the class. spell registers an action under test:<id>, so each id may be used
 * only once in the JVM. all lists the level's entities of one type in the order they were added,
 * and several assertions pick entries by index from it. stone places one stone block.
 */
package net.valreren.tonimagic.cast;

import static net.valreren.tonimagic.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.entity.SpellOrb;
import net.valreren.tonimagic.entity.SpellcasterMob;

class SpellEffectsTest {
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void startMod() {
        start();
    }

    static Spell spell(String id, Spell.Action action) {
        return Spell.builder("test:" + id).cast(action).register();
    }

    <T extends Entity> List<T> all(Class<T> type) {
        // The filter keeps the level's list order, which the indexed assertions below depend on.
        return level.getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    void stone(int x, int y, int z) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    @Test
    void projectileFiresCountShotsAndHomingOnesSeekAFoeInView() {
        ServerPlayer p = player(level, 0, 0, 0);
        Zombie z = zombie(level, 1.5, 0, 10);
        // With 3 as the last argument, three orbs launch and each homes on the zombie 1.5 blocks
        // off the look line. The plain cast with 0 still adds an orb, fourth in the list, with no
        // homing target.
        assertTrue(Casting.cast(Spell.builder("test:homing").orb(OrbBehaviors.bolt(2)).cast(c -> SpellEffects.projectile(c, 1.5, 0, 3)).register(), p, 1, null));
        assertEquals(3, all(SpellOrb.class).size());
        all(SpellOrb.class).forEach(o -> assertSame(z, o.homingTarget()));
        assertTrue(Casting.cast(spell("plain", c -> SpellEffects.projectile(c, 1.5, 0, 0)), p, 1, null));
        assertNull(all(SpellOrb.class).get(3).homingTarget());
    }

    @Test
    void frostNovaHurtsSlowsAndFreezesOnlyFoesInItsRadius() {
        ServerPlayer p = player(level, 0, 0, 0), ally = player(level, 2, 0, 0);
        Zombie near = zombie(level, 0, 0, 3), far = zombie(level, 0, 0, 5);
        // frostNova(c, 4, 3, 60): the zombie 3 blocks away loses 3, gets slowness at amplifier 2
        // and 200 frozen ticks. The zombie at 5, the allied player at 2 and the caster are
        // untouched.
        assertTrue(Casting.cast(spell("nova", c -> SpellEffects.frostNova(c, 4, 3, 60)), p, 1, null));
        assertEquals(17, near.getHealth());
        assertEquals(2, near.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(200, near.getTicksFrozen());
        assertEquals(List.of(20f, 20f, 20f), List.of(far.getHealth(), ally.getHealth(), p.getHealth()));
        assertEquals(0, far.getTicksFrozen());
    }

    @Test
    void lightningStrikesTheAimedEntityOrBlockAndMobBoltsAreVisualAndIgnite() {
        floor(level, 5);
        ServerPlayer p = player(level, 0, 0, 0);
        Zombie z = zombie(level, 0, 0, 8), mob = zombie(level, 4, 0, 0);
        Spell bolt = spell("bolt", c -> SpellEffects.lightning(c, 20, 4, 2));
        // The player's strike lands on the aimed zombie for 4, with its bolt at the zombie's
        // position, and sets no fire.
        assertTrue(Casting.cast(bolt, p, 1, null));
        assertEquals(16, z.getHealth());
        assertEquals(z.position(), all(LightningBolt.class).get(0).position());
        assertEquals(0, z.getRemainingFireTicks());
        // The zombie caster's strike on the same target costs another 4 and sets 60 fire ticks. Of
        // the six bolts from the two casts, the first three are real and the last three
        // visual-only.
        assertTrue(Casting.cast(bolt, mob, 1, z));
        assertEquals(12, z.getHealth());
        assertEquals(60, z.getRemainingFireTicks());
        assertEquals(List.of(false, false, false, true, true, true), all(LightningBolt.class).stream().map(LightningBolt::isVisualOnly).toList());
        p.setXRot(-90);
        // Looking straight up there is nothing within 20 to strike and the cast fails. Looking
        // straight down it strikes the floor under the player, and that seventh bolt lands at the
        // origin.
        assertFalse(Casting.cast(bolt, p, 1, null));
        p.setXRot(90);
        assertTrue(Casting.cast(bolt, p, 1, null));
        assertTrue(all(LightningBolt.class).get(6).position().distanceTo(Vec3.ZERO) < 1e-6);
    }

    @Test
    void playerBlinkTakesTheFirstFreeHeightAndFailsWhenAllAreBlocked() {
        ServerPlayer p = player(level, 0.5, 0, 0.5);
        stone(0, 1, 6);
        stone(0, 2, 5);
        Spell blink = spell("blink", c -> SpellEffects.blink(c, 10));
        // The look is stopped by the stone at (0, 1, 6), and the player lands in the column before
        // it at (0.5, 0, 5.5), where the stone at y 2 does not get in the way.
        assertTrue(Casting.cast(blink, p, 1, null));
        assertEquals(new Vec3(0.5, 0, 5.5), p.position());
        p.setPos(0.5, 0, 0.5);
        stone(0, 0, 5);
        stone(0, 3, 5);
        // With stone also at y 0 and y 3 of that column, no height is free. The cast fails and the
        // player stays where it was.
        assertFalse(Casting.cast(blink, p, 1, null));
        assertEquals(new Vec3(0.5, 0, 0.5), p.position());
    }

    /**
     * The smallest SpellcasterMob the blink test needs: no staff, no spell choice, and a blink
     * centre at (0, 2, 0).
     */
    static class Warlock extends SpellcasterMob {
        Warlock(EntityType<Warlock> type, Level level) {
            super(type, level);
        }

        public boolean evil() { return true; }
        public int variants() { return 1; }
        protected Item staff() { return null; }
        public Spell chooseSpell(LivingEntity target, double distance) { return null; }
        public Vec3 blinkCenter() { return new Vec3(0, 2, 0); }
    }

    @Test
    void mobBlinkLandsOnFloorAwayFromItsTargetOrNearItsBlinkCentre() {
        floor(level, 12);
        ServerPlayer p = player(level, 0, 0, 0);
        Zombie z = zombie(level, 0, 2, 0);
        Spell blink = spell("mobblink", c -> SpellEffects.blink(c, 10));
        // Blinking away from its target, the zombie ends at least 6 blocks from the origin
        // (squared distance ≥ 36), within 10 on x and z, standing on the floor at y 0.
        assertTrue(Casting.cast(blink, z, 1, p));
        assertTrue(z.distanceToSqr(0, 0, 0) >= 36 && Math.abs(z.getX()) <= 10 && Math.abs(z.getZ()) <= 10 && z.getY() == 0);
        Warlock w = add(EntityType.Builder.of(Warlock::new, MobCategory.MONSTER).build(Identifier.withDefaultNamespace("warlock")).create(level, null), 30, 2, 0);
        // With no target, the Warlock at x 30 lands within 6 blocks of its blink centre on the
        // floor.
        assertTrue(Casting.cast(blink, w, 1, null));
        assertTrue(Math.abs(w.getX()) <= 6 && Math.abs(w.getZ()) <= 6 && w.getY() == 0);
    }

    @Test
    void healMendsAnAlliedTargetOrSelfAndHalfOfItAlliesNearAPlayer() {
        ServerPlayer p = player(level, 0, 0, 0), ally = player(level, 2, 0, 0);
        Zombie z = zombie(level, 0, 0, 2);
        p.setHealth(10);
        ally.setHealth(2);
        z.setHealth(10);
        Spell heal = spell("heal", c -> SpellEffects.heal(c, 8, 5));
        assertTrue(Casting.cast(heal, p, 1, ally));
        assertTrue(Casting.cast(heal, p, 1, z));
        // The zombie is not allied, so the cast aimed at it leaves it at 10. The casts bring both
        // players to 18, and the caster gains regeneration.
        assertEquals(List.of(18f, 18f, 10f), List.of(p.getHealth(), ally.getHealth(), z.getHealth()));
        assertTrue(p.hasEffect(MobEffects.REGENERATION));
    }

    @Test
    void shieldGivesAbsorptionAndAThirdAsLongResistance() {
        ServerPlayer p = player(level, 0, 0, 0);
        // shield(c, 1, 300): absorption at amplifier 1, and resistance for a third of 300, so 100
        // ticks.
        assertTrue(Casting.cast(spell("shield", c -> SpellEffects.shield(c, 1, 300)), p, 1, null));
        assertEquals(1, p.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(100, p.getEffect(MobEffects.RESISTANCE).getDuration());
    }

    @Test
    void drainHealsTheCasterByTheRatioOfALandedHitWithinRange() {
        ServerPlayer p = player(level, 0, 0, 0);
        Zombie z = zombie(level, 0, 0, 8), mob = zombie(level, 20, 0, 0);
        p.setHealth(10);
        mob.setHealth(10);
        Spell drain = spell("drain", c -> SpellEffects.drain(c, 10, 6, 0.5F));
        assertTrue(Casting.cast(drain, p, 1, null));
        // Worked: drain hits the zombie 8 blocks ahead for 6 (20 → 14) and heals the caster 0.5 ×
        // 6 = 3 (10 → 13).
        assertEquals(List.of(14f, 13f), List.of(z.getHealth(), p.getHealth()));
        Zombie v = zombie(level, 20, 0, 13);
        // A zombie caster fails on a victim 13 blocks away but succeeds at 12, with the same 6
        // damage and 3 healing.
        assertFalse(Casting.cast(drain, mob, 1, v));
        v.setPos(20, 0, 12);
        assertTrue(Casting.cast(drain, mob, 1, v));
        assertEquals(List.of(14f, 13f), List.of(v.getHealth(), mob.getHealth()));
        v.setHealth(0);
        // On a victim already at 0 the cast still succeeds, but no hit lands, so the caster stays
        // at 13.
        assertTrue(Casting.cast(drain, mob, 1, v));
        assertEquals(13, mob.getHealth());
    }

    @Test
    void meteorLaunchesCountOrbsFromStaggeredHeightsAboveTheAimPoint() {
        ServerPlayer p = player(level, 0, 0, 0);
        zombie(level, 0, 0, 8);
        Spell meteor = spell("meteor", c -> SpellEffects.meteor(c, 30, 3));
        assertTrue(Casting.cast(meteor, p, 1, null));
        // meteor(c, 30, 3): three orbs at heights 28, 34 and 40, spaced 6 apart above the aimed
        // zombie, each moving downward.
        assertEquals(List.of(28.0, 34.0, 40.0), all(SpellOrb.class).stream().map(Entity::getY).toList());
        all(SpellOrb.class).forEach(o -> assertTrue(o.getDeltaMovement().y < 0));
        p.setXRot(-90);
        // Looking straight up finds no aim point, so the cast fails and no orb is added.
        assertFalse(Casting.cast(meteor, p, 1, null));
        assertEquals(3, all(SpellOrb.class).size());
    }

    @Test
    void raiseDeadSummonsTaggedHelmetedMinionsOnTargetUpToTheCapOfTheirSide() {
        floor(level, 5);
        ServerPlayer p = player(level, 0, 0, 0);
        Zombie foe = zombie(level, 0, 0, 4), dark = zombie(level, 1, 0, 0);
        dark.addTag("tonimagic_dark");
        Spell raise = spell("raise", c -> SpellEffects.raiseDead(c, 2, 3, EntityTypes.ZOMBIE));
        assertTrue(Casting.cast(raise, p, 1, foe));
        // Entries 0 and 1 are the two placed zombies, so the two minions from the first cast sit
        // at 2 and 3. Each is tagged light, wears a chainmail helmet that never drops, and targets
        // the foe.
        List<Monster> minions = all(Monster.class).subList(2, 4);
        for (Monster m : minions) {
            assertTrue(m.entityTags().contains("tonimagic_light"));
            assertSame(Items.CHAINMAIL_HELMET, m.getItemBySlot(EquipmentSlot.HEAD).getItem());
            assertEquals(0, m.getDropChance(EquipmentSlot.HEAD));
            assertSame(foe, m.getTarget());
        }
        assertTrue(Casting.cast(raise, p, 1, foe));
        // The second cast still succeeds with two minions alive and brings them to four. Only the
        // third, with the cap of 3 already passed, is refused.
        assertFalse(Casting.cast(raise, p, 1, foe));
        assertTrue(Casting.cast(raise, dark, 1, p));
        // The dark zombie's cast is not held back by the light minions. Its minions take the dark
        // tag and target the player; the last one is entry 7 of eight monsters.
        assertEquals(List.of("tonimagic_dark"), List.copyOf(all(Monster.class).get(7).entityTags()));
        assertSame(p, ((Zombie) all(Monster.class).get(7)).getTarget());
    }
}
