/*
 * Tests Casting: a player's bolt flying into a zombie, the rules of the cast pipeline, damage
 * scaling by config, and aiming. LEVEL is the overworld of a server started once when the class
 * loads. The other tests use fresh ServerLevels. The cast hooks registered here are global, so
 * they stay in force after this test.
 */
package net.valreren.tonimagic.cast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.valreren.tonimagic.MagicConfig;
import net.valreren.tonimagic.TestHost;
import net.valreren.tonimagic.api.MagicEvents;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.SpellContext;
import net.valreren.tonimagic.entity.SpellOrb;

class CastingTest {
    /**
     * Starting here runs the mod's entrypoints before any test casts.
     */
    static final ServerLevel LEVEL = TestHost.start().overworld();

    @Test
    void playerCastsBoltThatHitsMobEightBlocksAhead() {
        Spell bolt = Spell.builder("test:bolt").orb(OrbBehaviors.bolt(4)).cast(c -> SpellEffects.projectile(c, 1.5, 0, 1)).register();
        ServerPlayer p = TestHost.player(LEVEL, 0, 0, 0);
        Zombie z = TestHost.zombie(LEVEL, 0, 0, 8);
        assertTrue(Casting.cast(bolt, p, 2, null));
        TestHost.tick(LEVEL, 10);
        // The zombie drops from 20 to 14. The pipeline test shows dmg(4, 2) giving 12 under a
        // player multiplier of 2, so the unscaled hit is 6. The orb is gone within 10 ticks of
        // covering 8 blocks.
        assertEquals(14, z.getHealth());
        assertTrue(LEVEL.getEntities().stream().noneMatch(e -> e instanceof SpellOrb));
    }

    @Test
    void pipelineRules() throws Exception {
        List<SpellContext> after = new ArrayList<>();
        // The veto hook refuses only test:vetoed; the after hook records each context it is given.
        MagicEvents.beforeCast(c -> !c.spell().id().equals("test:vetoed"));
        MagicEvents.afterCast(after::add);
        Spell vetoed = Spell.builder("test:vetoed").cast(c -> true).register();
        Spell broken = Spell.builder("test:broken").cast(c -> { throw new IllegalStateException("boom"); }).register();
        Spell ok = Spell.builder("test:ok").cast(c -> true).register();
        ServerLevel level = new ServerLevel();
        Zombie z = TestHost.zombie(level, 0, 0, 0);

        // A zombie made in a separate new Level(true) and never added anywhere cannot cast.
        assertFalse(Casting.cast(ok, EntityTypes.ZOMBIE.create(new Level(true), null), 1, null));
        assertFalse(Casting.cast(vetoed, z, 1, null));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The exception thrown by the broken spell is caught and logged on standard error, and the
        // cast returns false instead of propagating it.
        System.setErr(new PrintStream(log, true));
        try {
            assertFalse(Casting.cast(broken, z, 1, null));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("spell test:broken failed"), log.toString());
        // None of the three failed casts played a sound or reached the after hook.
        assertTrue(level.getSounds().isEmpty() && after.isEmpty());

        assertTrue(Casting.cast(ok, z, 3, null));
        // The power passed to cast arrives unchanged in the context, and the caster's level plays
        // the evoker cast sound.
        assertEquals(3, after.get(0).power());
        assertSame(SoundEvents.EVOKER_CAST_SPELL, level.getSounds().get(0).sound());

        Path config = FabricLoader.getInstance().getConfigDir().resolve("tonimagic.properties");
        Files.writeString(config, "player_spell_damage_multiplier=2\nmob_spell_damage_multiplier=0.5\n");
        MagicConfig.load();
        // Worked numbers: unscaled dmg(4, 2) is 6, so a player caster gets 6 × 2 = 12 and a zombie
        // gets 6 × 0.5 = 3.
        assertEquals(12f, Casting.dmg(4, 2, TestHost.player(level, 0, 0, 0)));
        assertEquals(3f, Casting.dmg(4, 2, z));
        // Deleting the file and reloading keeps later casts in this JVM from being scaled by 2 or
        // 0.5.
        Files.delete(config);
        MagicConfig.load();
    }

    @Test
    void targetingUsesBlocksAndEntities() {
        ServerLevel level = new ServerLevel();
        ServerPlayer p = TestHost.player(level, 0, 0, 0);
        Zombie z = TestHost.zombie(level, 0, 0, 8);
        level.setBlockAndUpdate(new BlockPos(0, 1, 5), Blocks.STONE.defaultBlockState());
        // The stone at z 5 blocks the line to the zombie at z 8, so no entity is aimed at; the aim
        // point stops at that stone's near face, z = 5.
        assertNull(Casting.aimEntity(p, 20));
        assertEquals(5, Casting.aimPoint(p, null, 20).z, 1e-9);
        z.setPos(3, 0, 12);
        // seek finds the zombie off the look line at (3, 0, 12) from the player, but a seek from
        // that zombie finds nothing.
        assertSame(z, Casting.seek(p, 20));
        assertNull(Casting.seek(z, 20));
        level.setBlockAndUpdate(new BlockPos(0, 1, 5), Blocks.AIR.defaultBlockState());
        // With the stone gone and nothing in line within 20 blocks, there is no aim point.
        assertNull(Casting.aimPoint(p, null, 20));
    }
}
