/*
 * Exercises spell-orb flight through Casting.launch in a test ServerLevel. It covers block and
 * entity hits, homing at constant speed, expiry after the orb's life, death in water, and the
 * survival of spell, power, owner and age through save and load. Every orb of the test spell
 * appends to the static HITS and EXPIRED lists, and nothing clears them, so assertions read them
 * by position in order. The other two tests launch the fire and explosive behaviors from
 * OrbBehaviors. They check damage, burning and splash against victims, nearby foes and allies, and
 * that placing fire follows the owner and the mob-griefing rule.
 */
package net.valreren.tonimagic.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.TestHost;
import net.valreren.tonimagic.ToniMagic;
import net.valreren.tonimagic.api.OrbBehavior;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.cast.Casting;
import net.valreren.tonimagic.cast.OrbBehaviors;

class SpellOrbTest {
    /**
     * Filled by the test spell's hit callback in the order the hits happen.
     */
    static final List<HitResult> HITS = new ArrayList<>();
    /**
     * Filled by the expire callback. Orbs that die in water are not added here.
     */
    static final List<SpellOrb> EXPIRED = new ArrayList<>();
    static final Spell SPELL;

    static {
        // The host starts before the spell is registered.
        TestHost.start();
        // The orb lives 10 ticks, homes, dies in water, and reports each hit and expiry to the
        // lists above.
        SPELL = Spell.builder("test:orb").orb(new OrbBehavior() {
            public void hit(SpellOrb orb, HitResult hit) { HITS.add(hit); }
            public int life() { return 10; }
            public boolean homing() { return true; }
            public boolean diesInWater() { return true; }
            public void expire(SpellOrb orb) { EXPIRED.add(orb); }
        }).register();
    }

    @Test
    void orbRules() {
        ServerLevel level = new ServerLevel();
        ServerPlayer owner = TestHost.player(level, 5, 0, 0);
        TestHost.player(level, 0, 0, 3.8);
        TestHost.zombie(level, 0, 0, 6.5);
        level.setBlockAndUpdate(new BlockPos(0, 1, 5), Blocks.STONE.defaultBlockState());
        // The orb moves 4 per tick from z 3. The stranger player at z 3.8 lies on the path but is
        // not hit, and the zombie at z 6.5 lies behind the stone at z 5, so the first recorded hit
        // is the block.
        Casting.launch(level, owner, SPELL, 1, new Vec3(0, 1.2, 3), new Vec3(0, 0, 4));
        level.tick();
        assertInstanceOf(BlockHitResult.class, HITS.get(0));
        // A zombie at z 4.6 stands in front of the stone, so this time the entity is the first
        // thing struck.
        Zombie inFront = TestHost.zombie(level, 0, 0, 4.6);
        Casting.launch(level, owner, SPELL, 1, new Vec3(0, 1.2, 3), new Vec3(0, 0, 4));
        level.tick();
        assertSame(inFront, assertInstanceOf(EntityHitResult.class, HITS.get(1)).getEntity());

        SpellOrb orb = Casting.launch(level, owner, SPELL, 1, new Vec3(20, 1, 0), new Vec3(0, 0, 0.5));
        // Re-initializing the launched orb gives it the zombie at (26, 0, 6) as its homing target.
        orb.init(SPELL, 1, TestHost.zombie(level, 26, 0, 6));
        TestHost.tick(level, 2);
        // For the first two ticks the velocity is unchanged, so homing has not turned the orb yet.
        assertEquals(new Vec3(0, 0, 0.5), orb.getDeltaMovement());
        TestHost.tick(level, 8);
        // Ten ticks in, the orb has turned toward positive x, but its life of 10 has not yet run
        // out.
        assertTrue(orb.getDeltaMovement().x > 0.1 && EXPIRED.isEmpty() && !orb.isRemoved());
        // Homing changes only the direction: the speed stays at the launch value of 0.5.
        assertEquals(0.5, orb.getDeltaMovement().length(), 1e-9);
        level.tick();
        // Expiry fires on the eleventh tick.
        assertEquals(List.of(orb), EXPIRED);

        level.setBlockAndUpdate(new BlockPos(30, 0, 0), Blocks.WATER.defaultBlockState());
        orb = Casting.launch(level, owner, SPELL, 1, new Vec3(30.5, 0, 0.5), Vec3.ZERO);
        level.tick();
        // The orb starts inside water and is removed after one tick. EXPIRED still holds only one
        // orb, so death in water does not call expire.
        assertTrue(orb.isRemoved() && EXPIRED.size() == 1);

        // Power 3 and an age of 4 ticks are saved here to check what load restores.
        orb = Casting.launch(level, owner, SPELL, 3, new Vec3(40, 0, 0), Vec3.ZERO);
        TestHost.tick(level, 4);
        CompoundTag tag = new CompoundTag();
        orb.saveWithoutId(tag);
        orb.discard();
        // The new orb is added at the origin; load then overwrites its state from the tag.
        SpellOrb loaded = TestHost.add(new SpellOrb(ToniMagic.SPELL_ORB.get(), level), 0, 0, 0);
        loaded.load(tag);
        assertEquals(List.of(SPELL, 3, owner), List.of(loaded.spell(), loaded.power(), loaded.getOwner()));
        // The age was saved: 4 ticks before saving plus 6 after loading keeps the orb alive, and
        // the next tick ends its 10-tick life.
        TestHost.tick(level, 6);
        assertFalse(loaded.isRemoved());
        level.tick();
        assertSame(loaded, EXPIRED.get(1));
    }

    @Test
    void fireBurnsVictimSplashesFoesAndSetsBlocksAlightByItsGate() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = TestHost.player(level, 0, 0, 0), ally = TestHost.player(level, -1.5, 0, 3);
        Zombie victim = TestHost.zombie(level, 0, 0, 3), near = TestHost.zombie(level, 1.5, 0, 3);
        Spell fire = Spell.builder("test:fire").orb(OrbBehaviors.fire(2, null)).register();
        Casting.launch(level, p, fire, 1, new Vec3(0, 1.2, 1), new Vec3(0, 0, 1));
        TestHost.tick(level, 2);
        // The struck zombie loses 2 health and burns for 80 ticks. The zombie 1.5 away loses 1 and
        // burns for 60. The allied player is untouched.
        assertEquals(List.of(18f, 80, 19f, 60, 20f, 0), List.of(victim.getHealth(), victim.getRemainingFireTicks(),
                near.getHealth(), near.getRemainingFireTicks(), ally.getHealth(), ally.getRemainingFireTicks()));

        ServerLevel walled = new ServerLevel();
        walled.setBlockAndUpdate(new BlockPos(0, 1, 5), Blocks.STONE.defaultBlockState());
        Zombie mob = TestHost.zombie(walled, 5, 0, 0);
        // With griefing off, an orb owned by a mob places no fire, while an orb owned by a player
        // still does.
        walled.getGameRules().set(GameRules.MOB_GRIEFING, false);
        assertFalse(burns(walled, mob, fire));
        assertTrue(burns(walled, TestHost.player(walled, -5, 0, 0), fire));
        walled.getGameRules().set(GameRules.MOB_GRIEFING, true);
        assertTrue(burns(walled, mob, fire));
    }

    /**
     * Clears the block in front of the stone first, so fire left by an earlier call cannot pass
     * the check. It then fires an orb at the stone and reports whether fire stands on that face
     * after two ticks.
     */
    static boolean burns(ServerLevel level, LivingEntity owner, Spell spell) {
        BlockPos face = new BlockPos(0, 1, 4);
        level.setBlockAndUpdate(face, Blocks.AIR.defaultBlockState());
        Casting.launch(level, owner, spell, 1, new Vec3(0, 1.2, 3), new Vec3(0, 0, 1.5));
        TestHost.tick(level, 2);
        return level.getBlockState(face).is(Blocks.FIRE);
    }

    @Test
    void explosiveBlastGrowsWithPowerAndSparesWhatTheOwnerMayNotHarm() {
        ServerLevel level = new ServerLevel();
        TestHost.floor(level, 8);
        ServerPlayer p = TestHost.player(level, 0, 0, -3), ally = TestHost.player(level, -2, 0, 0);
        Zombie close = TestHost.zombie(level, 2, 0, 0), far = TestHost.zombie(level, 0, 0, 5);
        Spell blast = Spell.builder("test:blast").orb(OrbBehaviors.explosive(2, 0.5f, null, null)).register();
        // Power 2, dropped straight down from y 2.5 at the origin.
        Casting.launch(level, p, blast, 2, new Vec3(0, 2.5, 0), new Vec3(0, -1, 0));
        TestHost.tick(level, 3);
        // The zombie 2 away takes more damage than the one 5 away, and both are hurt.
        assertTrue(close.getHealth() < far.getHealth() && far.getHealth() < 20);
        // Neither the caster nor the other player loses health.
        assertEquals(List.of(20f, 20f), List.of(p.getHealth(), ally.getHealth()));
        assertTrue(level.getBlockState(new BlockPos(1, 0, 1)).is(Blocks.FIRE));
        // The block under the placed fire is still solid, so the blast did not break it.
        assertTrue(level.getBlockState(new BlockPos(1, -1, 1)).isSolid());
    }
}
