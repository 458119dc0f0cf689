/*
 * Tests each SchoolMagic part against zombies placed along +z in front of a player at the origin,
 * in a fresh level per test. orb wraps an OrbBehavior in a spell that fires projectiles; act wraps
 * an Action. Both use the counter n for unique ids, since the registry rejects duplicates. fly
 * casts an orb spell and ticks until no SpellOrb is left, or for at most 40 ticks. Health starts
 * at 20, so each assertion reads as damage dealt.
 */
package net.valreren.tonimagic.cast;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.TestHost;
import net.valreren.tonimagic.api.OrbBehavior;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.entity.SpellOrb;

class SchoolMagicTest {
    /**
     * Static so ids stay unique across test instances, which JUnit builds per test.
     */
    static int n;
    ServerLevel l = new ServerLevel();
    Player p = TestHost.player(l, 0, 0, 0);

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    static Spell orb(OrbBehavior o) {
        return Spell.builder("test:orb" + n++).orb(o).cast(c -> SpellEffects.projectile(c, 1.5, 0, 1)).register();
    }

    static Spell act(Spell.Action a) {
        return Spell.builder("test:act" + n++).cast(a).register();
    }

    Zombie z(double x, double z) {
        return TestHost.zombie(l, x, 0, z);
    }

    void fly(OrbBehavior o) {
        assertTrue(Casting.cast(orb(o), p, 1, null));
        // The 40-tick cap ends the loop even if an orb never lands.
        for (int i = 0; i < 40 && l.getEntities().stream().anyMatch(SpellOrb.class::isInstance); i++) l.tick();
    }

    @Test
    void voidBoltWeakensItsVictimAndPullsFoesNearTheImpact() {
        Zombie hit = z(0, 5), near = z(2, 5);
        // voidBolt(4): the struck zombie loses 4 and is weakened. The one 2 blocks to its side
        // gets negative x velocity, pulled toward the impact.
        fly(SchoolMagic.voidBolt(4));
        assertEquals(16, hit.getHealth());
        assertTrue(hit.hasEffect(MobEffects.WEAKNESS));
        assertTrue(near.getDeltaMovement().x < 0);
        assertEquals(0x8A3CFF, SchoolMagic.color(SchoolMagic.VOID));
        assertEquals(0xFF3CCF, SchoolMagic.color(SchoolMagic.SORCERY));
        // A null school falls back to 0xA070FF, the same colour a bare Spell gets.
        assertEquals(0xA070FF, SchoolMagic.color(null));
    }

    @Test
    void riftPullsEveryTickTearsEveryTenAndCollapsesOnExpiry() {
        Zombie core = z(0, 10), far = z(4, 10);
        // Launched at (0, 1, 10) with 0.5 velocity along z, the rift still holds its position
        // after a tick. It pulls the zombie 4 blocks off to its side toward -x from the first
        // tick.
        SpellOrb rift = Casting.launch(l, p, orb(SchoolMagic.rift(4)), 1, new Vec3(0, 1, 10), new Vec3(0, 0, 0.5));
        l.tick();
        assertEquals(new Vec3(0, 1, 10), rift.position());
        assertTrue(far.getDeltaMovement().x < 0);
        TestHost.tick(l, 9);
        // After 10 ticks the core zombie has taken one tear: 20 − 1.6 = 18.4.
        assertEquals(18.4f, core.getHealth(), 1e-4);
        TestHost.tick(l, 51);
        assertTrue(rift.isRemoved());
        // After 61 ticks the rift is removed. Worked: six tears plus 4 on collapse leave 20 − 6 ×
        // 1.6 − 4 = 6.4, and the collapse sets upward velocity to 0.6.
        assertEquals(20 - 6 * 1.6f - 4, core.getHealth(), 1e-4);
        assertEquals(0.6, core.getDeltaMovement().y, 1e-9);
    }

    @Test
    void voidRiftOpensARiftAboveTheAimedFoeOrFails() {
        Spell s = Spell.builder("test:void_rift").orb(SchoolMagic.rift(4)).cast(c -> SchoolMagic.voidRift(c, 16)).register();
        // With no foe to aim at the cast fails; with a zombie at z 8 the rift opens at (0, 1.3,
        // 8), third in the entity list after the player and zombie.
        assertFalse(Casting.cast(s, p, 1, null));
        z(0, 8);
        assertTrue(Casting.cast(s, p, 1, null));
        assertEquals(new Vec3(0, 1.3, 8), l.getEntities().get(2).position());
    }

    @Test
    void voidCollapseDrawsFoesInAndCursesThem() {
        Zombie in = z(0, 3);
        // voidCollapse(c, 6, 4): a zombie 3 blocks ahead loses 4 and gets z velocity −0.9, toward
        // the caster. It also gets blindness, slowness and weakness at amplifier 1.
        assertTrue(Casting.cast(act(c -> SchoolMagic.voidCollapse(c, 6, 4)), p, 1, null));
        assertEquals(16, in.getHealth());
        assertEquals(-0.9, in.getDeltaMovement().z, 1e-6);
        assertTrue(in.hasEffect(MobEffects.BLINDNESS) && in.hasEffect(MobEffects.SLOWNESS));
        assertEquals(1, in.getEffect(MobEffects.WEAKNESS).getAmplifier());
    }

    @Test
    void arcaneFlameBurnsItsVictimAndSplashesNearbyFoesForHalf() {
        Zombie hit = z(0, 5), near = z(1.5, 5);
        // arcaneFlame(4): the struck zombie loses 4 and burns 80 ticks; one 1.5 blocks away loses
        // half, 2, and burns 60.
        fly(SchoolMagic.arcaneFlame(4));
        assertEquals(16, hit.getHealth());
        assertEquals(80, hit.getRemainingFireTicks());
        assertEquals(18, near.getHealth());
        assertEquals(60, near.getRemainingFireTicks());
    }

    @Test
    void flameWaveBurnsTheConeAlongAPlayersLookOrTowardAMobsTarget() {
        Zombie front = z(0, 3), behind = z(0, -3), mob = z(0, 6);
        Spell s = act(c -> SchoolMagic.flameWave(c, 5, 4));
        // For a player the cone follows the look: the zombie ahead loses 4, burns 100 ticks and is
        // pushed along +z. The one behind is untouched even though it is the passed target.
        assertTrue(Casting.cast(s, p, 1, behind));
        assertEquals(16, front.getHealth());
        assertEquals(100, front.getRemainingFireTicks());
        assertTrue(front.getDeltaMovement().z > 0);
        assertEquals(20, behind.getHealth());
        mob.setTarget(front);
        // A zombie caster at z 6 targeting the front zombie fails with the one behind passed as
        // target, and succeeds with the front one passed, taking it from 16 to 12.
        assertFalse(Casting.cast(s, mob, 1, behind));
        assertTrue(Casting.cast(s, mob, 1, front));
        assertEquals(12, front.getHealth());
    }

    @Test
    void flamePillarsLaunchFoesAroundTheAimedPoint() {
        Zombie side = z(2, 8), far = z(6, 8);
        z(0, 8);
        // flamePillars(c, 16, 3, 4), aimed at the zombie at (0, 8): one 2 blocks to its side loses
        // 4, burns 120 ticks and is launched at 0.9 upward; one 6 blocks away is untouched.
        assertTrue(Casting.cast(act(c -> SchoolMagic.flamePillars(c, 16, 3, 4)), p, 1, null));
        assertEquals(16, side.getHealth());
        assertEquals(120, side.getRemainingFireTicks());
        assertEquals(0.9, side.getDeltaMovement().y);
        assertEquals(20, far.getHealth());
    }

    @Test
    void hexCursesTheAimedFoeOrAMobsTargetAndWithersFromPowerThree() {
        Zombie foe = z(0, 6), distant = z(0, 20);
        Spell s = act(c -> SchoolMagic.hex(c, 8, 90));
        // At power 1 the aimed zombie 6 blocks ahead loses 2 and gets slowness at amplifier 1,
        // weakness and glowing, but no wither.
        assertTrue(Casting.cast(s, p, 1, null));
        assertEquals(18, foe.getHealth());
        assertEquals(1, foe.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertTrue(foe.hasEffect(MobEffects.WEAKNESS) && foe.hasEffect(MobEffects.GLOWING));
        assertFalse(foe.hasEffect(MobEffects.WITHER));
        // A zombie caster 20 blocks from the player fails. At 6 blocks and power 3 the player
        // drops from 20 to 14 and gets 30 ticks of wither.
        assertFalse(Casting.cast(s, distant, 3, p));
        assertTrue(Casting.cast(s, foe, 3, p));
        assertEquals(14, p.getHealth());
        assertEquals(30, p.getEffect(MobEffects.WITHER).getDuration());
    }

    @Test
    void chaosBoltLeapsToTheNearestFoesWithDecayAndNeverTwice() {
        Zombie a = z(0, 5), b = z(3, 5), c = z(3, 8);
        // chaosBolt(5, 4): the struck zombie loses 5 and the two it leaps to lose 4, then 3.2,
        // each 0.8 of the hit before. No zombie is hit twice.
        fly(SchoolMagic.chaosBolt(5, 4));
        assertEquals(15, a.getHealth());
        assertEquals(16, b.getHealth());
        assertEquals(16.8f, c.getHealth(), 1e-4);
    }

    @Test
    void starBurstsOnFoesNearTheImpactAndMakesThemGlow() {
        Zombie hit = z(0, 5), near = z(1.5, 5), far = z(4, 5);
        // star(4): the struck zombie and the one 1.5 blocks away each lose 4 and glow; the one 4
        // blocks away is untouched.
        fly(SchoolMagic.star(4));
        for (Zombie foe : new Zombie[] {hit, near}) {
            assertEquals(16, foe.getHealth());
            assertTrue(foe.hasEffect(MobEffects.GLOWING));
        }
        assertEquals(20, far.getHealth());
    }
}
