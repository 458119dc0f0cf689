// Example host (not part of the mod): does the host's part on the stand-ins. Like Fabric it runs the "main"
// entrypoints of fabric.mod.json; like an addon it registers two spells and a wand; like the server it
// registers the commands, starts, lets one gamemaster join holding that wand, then runs each line of
// standard input as a chat command of that player and prints what the player is told.
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonicore.Reg;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.cast.OrbBehaviors;
import net.valreren.tonimagic.cast.SpellEffects;
import net.valreren.tonimagic.item.WandItem;

public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws IOException {
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);

        Spell.builder("example:spark").mana(5).color(0xFFD040).orb(OrbBehaviors.bolt(4))
                .cast(c -> SpellEffects.projectile(c, 1.5, 0, 1)).register();
        Spell.builder("example:mend").mana(8).minTier(2).cast(c -> SpellEffects.heal(c, 4, 0)).register();
        WandItem wand = Reg.of("example").item("apprentice_wand", p -> new WandItem(p, 1, 50, 2, "example:spark")).get();

        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = new ServerPlayer(server.overworld(), "Alex");
        player.setPermissionLevel(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wand));
        server.overworld().addFreshEntity(player);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        List<Player.Message> told = player.getMessages();
        int shown = 0;
        for (String line; (line = in.readLine()) != null;) {
            if (line.isBlank()) continue;
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
            server.overworld().tick();
            for (; shown < told.size(); shown++)
                System.out.println((told.get(shown).actionBar() ? "[action bar] " : "") + told.get(shown).text().getString());
        }
    }
}
