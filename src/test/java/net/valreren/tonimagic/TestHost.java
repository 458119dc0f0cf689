/*
 * Does the host's side of the mod for tests. It starts the mod into a throwaway config folder,
 * then builds and starts a server. Its small static helpers place players and zombies, lay a stone
 * floor, advance ticks and read back what a player was told. A level must already exist for the
 * placing helpers, and start must run before any test depends on config or registrations.
 */
package net.valreren.tonimagic;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** The host's part in tests: starts the mod as Fabric does, with its config in a fresh folder. */
public final class TestHost {
    private TestHost() {
    }

    public static MinecraftServer start() {
        try {
            // A new temporary folder on each call means each start writes and reads its own
            // tonimagic.properties. The checked IOException is rethrown unchecked so callers such
            // as static initialisers need no throws clause.
            FabricLoader.getInstance().setConfigDir(Files.createTempDirectory("tonimagic-config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Entrypoints run first so their registrations are in place before the server is built and
        // started.
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer();
        server.start();
        return server;
    }

    /** A player at (x, y, z) looking along +z. */
    public static ServerPlayer player(ServerLevel level, double x, double y, double z) {
        return add(new ServerPlayer(level, "Tester"), x, y, z);
    }

    public static Zombie zombie(ServerLevel level, double x, double y, double z) {
        // Created from the registered type, then placed and added like any other entity.
        return add(EntityTypes.ZOMBIE.create(level, null), x, y, z);
    }

    /**
     * The position is set before addFreshEntity so the entity enters the level where it belongs.
     * The same object is returned, typed as passed, for chaining.
     */
    public static <T extends Entity> T add(T e, double x, double y, double z) {
        e.setPos(x, y, z);
        e.level().addFreshEntity(e);
        return e;
    }

    /** A stone floor under y = 0, {@code radius} blocks each way. */
    public static void floor(Level level, int radius) {
        // Lays (2 × radius + 1)² blocks at y = -1; radius 5 gives 121, radius 0 only the block
        // under the origin, and a negative radius lays none.
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++)
                level.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
    }

    /** What the player was told, as read. */
    public static List<String> told(Player p) {
        // Messages come in arrival order as plain strings; whether a line went to the action bar
        // is dropped.
        return p.getMessages().stream().map(m -> m.text().getString()).toList();
    }

    public static void tick(Level level, int ticks) {
        // Zero or negative counts tick nothing.
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
