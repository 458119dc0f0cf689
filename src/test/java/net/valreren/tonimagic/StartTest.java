/*
 * Runs the mod's main entrypoint into a temporary config folder, then checks in one sequence: the
 * written properties file, how out-of-range values are handled on reload, the registered orb
 * entity type, the command root and the count logged on server start. Steps share global state, so
 * their order matters.
 */
package net.valreren.tonimagic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.valreren.tonicore.Ids;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.entity.SpellOrb;

class StartTest {
    @Test
    void mainEntrypointLoadsBoundedConfigRegistersOrbAndCommandAndLogsOnStart(@TempDir Path config) throws Exception {
        // The config folder is set before the entrypoints run, because the first load writes
        // tonimagic.properties there.
        FabricLoader.getInstance().setConfigDir(config);
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);

        List<String> lines = Files.readAllLines(config.resolve("tonimagic.properties"));
        for (String key : List.of("mana_regen_multiplier", "player_spell_damage_multiplier", "mob_spell_damage_multiplier")) {
            // Each key must be written as its default of 1.0, with a "# " comment on the line
            // before; at > 0 also rules out a key on the first line with no room for its comment.
            int at = lines.indexOf(key + "=1.0");
            assertTrue(at > 0 && lines.get(at - 1).startsWith("# "), key + " with its comment in " + lines);
        }
        // Worked bounds: regen 50 comes back as 10.0, player damage -1 as 0.0, and the unparseable
        // "lots" falls back to 1.0.
        Files.writeString(config.resolve("tonimagic.properties"),
                "mana_regen_multiplier=50\nplayer_spell_damage_multiplier=-1\nmob_spell_damage_multiplier=lots\n");
        MagicConfig.load();
        assertEquals(List.of(10.0, 0.0, 1.0), List.of(MagicConfig.MANA_REGEN.get(), MagicConfig.PLAYER_DAMAGE.get(),
                MagicConfig.MOB_DAMAGE.get()));

        EntityType<?> orb = BuiltInRegistries.ENTITY_TYPE.getValue(Ids.of("tonimagic", "spell_orb"));
        assertNotNull(orb);
        // The orb type makes a SpellOrb with a 0.4 by 0.4 box.
        SpellOrb made = assertInstanceOf(SpellOrb.class, orb.create(new ServerLevel(), null));
        assertEquals(0.4f, made.getBbWidth());
        assertEquals(0.4f, made.getBbHeight());

        Spell.builder("test:one").register();
        MinecraftServer server = new MinecraftServer();
        assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("tonimagic"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped to catch the start-up log and restored in finally even if
        // start throws.
        System.setErr(new PrintStream(log, true));
        try {
            server.start();
        } finally {
            System.setErr(err);
        }
        // The log must report the spell count at start, here expected to be 1.
        assertTrue(log.toString().contains("TONI's Magic Lib: 1 spells registered"), log.toString());
    }
}
