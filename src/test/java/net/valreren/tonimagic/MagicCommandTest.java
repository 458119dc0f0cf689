/*
 * Checks the tonimagic chat command against one started server. The server, four cmdtest spells
 * and a wand item are set up once and shared by all tests. Each test builds a player with a chosen
 * permission level and main-hand stack. It dispatches a command string straight through the
 * Brigadier dispatcher, then checks the returned count, the wand's state and the lines the player
 * was told. The console case uses a bare CommandSourceStack whose output goes to a list.
 */
package net.valreren.tonimagic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonicore.Reg;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.Spells;
import net.valreren.tonimagic.item.WandItem;

class MagicCommandTest {
    static MinecraftServer server;
    static WandItem wand;

    @BeforeAll
    static void start() {
        // The spells and wand are registered after the server has started, and the commands still
        // see them, so they read the registry when run.
        server = TestHost.start();
        Spell.builder("cmdtest:spark").mana(5).register();
        Spell.builder("cmdtest:nova").mana(30).minTier(2).register();
        // With no mana call this lists as 0 mana with "mobs only", and learnall skips it even
        // though it is tier 1.
        Spell.builder("cmdtest:curse").mobOnly().register();
        Spell.builder("cmdtest:ward").mana(8).register();
        // The wand starts out knowing cmdtest:spark; fill later takes this wand from 3 mana to 50.
        wand = Reg.of("cmdtest").item("wand", p -> new WandItem(p, 1, 50, 2, "cmdtest:spark")).get();
    }

    static ServerPlayer player(int permission, ItemStack held) {
        ServerPlayer p = TestHost.player(server.overworld(), 0, 0, 0);
        p.setPermissionLevel(permission);
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        return p;
    }

    /**
     * Dispatching directly returns the command's int result and throws CommandSyntaxException for
     * unknown or refused input; the permission test depends on that throw.
     */
    static int run(CommandSourceStack source, String command) throws CommandSyntaxException {
        return server.getCommands().getDispatcher().execute(command, source);
    }

    @Test
    void spellsListsEverySpellToAnyone() throws Exception {
        ServerPlayer p = player(0, ItemStack.EMPTY);
        // The result is the number of spells listed, matching the header line.
        assertEquals(4, run(p.createCommandSourceStack(), "tonimagic spells"));
        assertEquals(List.of("4 spells registered:",
                " - Spark  cmdtest:spark  5 mana, tier 1",
                " - Nova  cmdtest:nova  30 mana, tier 2",
                " - Curse  cmdtest:curse  0 mana, tier 1, mobs only",
                " - Ward  cmdtest:ward  8 mana, tier 1"), TestHost.told(p));
    }

    @Test
    void fillFillsTheMainHandWandOrAsksForOne() throws Exception {
        ItemStack stack = new ItemStack(wand);
        wand.setMana(stack, 3);
        ServerPlayer p = player(2, stack);
        assertEquals(1, run(p.createCommandSourceStack(), "tonimagic fill"));
        assertEquals(50, wand.mana(stack));
        assertEquals(List.of("Your wand is full of mana."), TestHost.told(p));

        ServerPlayer empty = player(2, ItemStack.EMPTY);
        // With an empty main hand the command returns 0 and only tells the player, in red, what to
        // hold.
        assertEquals(0, run(empty.createCommandSourceStack(), "tonimagic fill"));
        assertEquals(List.of("Hold a wand in your main hand."), TestHost.told(empty));
        assertTrue(((MutableComponent) empty.getMessages().get(0).text()).getStyle().contains(ChatFormatting.RED));
    }

    @Test
    void learnallTeachesTheLearnableSpellsUpToTheWandTier() throws Exception {
        ItemStack stack = new ItemStack(wand);
        ServerPlayer p = player(2, stack);
        // Of the four spells, spark is already known, nova needs tier 2 and curse is mob-only, so
        // only ward is added and the message counts that one new spell.
        assertEquals(1, run(p.createCommandSourceStack(), "tonimagic learnall"));
        assertEquals(List.of(Spells.get("cmdtest:spark"), Spells.get("cmdtest:ward")), WandItem.known(stack));
        assertEquals(List.of("Your wand learned 1 spells."), TestHost.told(p));
    }

    @Test
    void gamemasterCommandsRefuseLowerPermissionAndTheConsole() throws Exception {
        ItemStack stack = new ItemStack(wand);
        wand.setMana(stack, 3);
        ServerPlayer p = player(1, stack);
        // At permission 1 both subcommands fail to parse as unknown rather than reporting a
        // permission error, and the wand keeps its 3 mana and single spell.
        for (String sub : List.of("fill", "learnall")) {
            CommandSyntaxException e = assertThrows(CommandSyntaxException.class,
                    () -> run(p.createCommandSourceStack(), "tonimagic " + sub));
            assertTrue(e.getMessage().startsWith("Unknown or incomplete command"), e.getMessage());
        }
        assertEquals(3, wand.mana(stack));
        assertEquals(List.of(Spells.get("cmdtest:spark")), WandItem.known(stack));

        List<Component> console = new ArrayList<>();
        // All permissions but a null third argument: fill then fails with "player is required",
        // while spells still runs and writes to the console list.
        CommandSourceStack source = new CommandSourceStack(console::add, PermissionSet.ALL, null);
        CommandSyntaxException e = assertThrows(CommandSyntaxException.class, () -> run(source, "tonimagic fill"));
        assertTrue(e.getMessage().contains("player is required"), e.getMessage());
        assertEquals(4, run(source, "tonimagic spells"));
        assertEquals("4 spells registered:", console.get(0).getString());
    }
}
