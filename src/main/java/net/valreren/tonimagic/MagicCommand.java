/*
 * Registers a "/tonimagic" command tree with three subcommands. One lists every spell with its
 * cost and tier. The other two are operator-only and act on the wand in the executing player's
 * main hand: one refills its mana, the other teaches it every learnable spell its tier allows. The
 * wand lookup sends its own error message and yields null, so those two subcommands return 0 when
 * no wand is held.
 */
package net.valreren.tonimagic;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonicore.Text;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.Spells;
import net.valreren.tonimagic.item.WandItem;

public final class MagicCommand {
    private MagicCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("tonimagic")
                .then(Commands.literal("spells").executes(c -> {
                    CommandSourceStack src = c.getSource();
                    Mc.ok(src, Text.tr("msg.tonimagic.spell_count", Spells.all().size()));
                    for (Spell s : Spells.all()) {
                        // Each line shows the translated name, then the id, mana cost and minimum
                        // tier; spells that are not learnable get a trailing "mobs only" note.
                        Mc.ok(src, Text.lit(" - ").append(Text.tr(s.key()).withStyle(ChatFormatting.LIGHT_PURPLE))
                                .append(Text.lit("  " + s.id() + "  " + s.mana() + " mana, tier " + s.minTier()
                                        + (s.learnable() ? "" : ", mobs only")).withStyle(ChatFormatting.GRAY)));
                    }
                    // The spell count becomes the command's result value.
                    return Spells.all().size();
                }))
                .then(Commands.literal("fill").requires(Mc::op).executes(c -> {
                    // getPlayerOrException makes the command fail when a non-player source such as
                    // the console runs it; the mana is then set by passing Integer.MAX_VALUE to
                    // setMana.
                    ItemStack s = wand(c.getSource().getPlayerOrException());
                    // A null wand means the player was already told to hold one, so the command
                    // just reports 0.
                    if (s == null)
                        return 0;
                    ((WandItem) s.getItem()).setMana(s, Integer.MAX_VALUE);
                    Mc.ok(c.getSource(), Text.tr("msg.tonimagic.filled"));
                    return 1;
                }))
                .then(Commands.literal("learnall").requires(Mc::op).executes(c -> {
                    ItemStack s = wand(c.getSource().getPlayerOrException());
                    if (s == null)
                        return 0;
                    // Only spells whose minTier is at or below this wand's tier are taught, and
                    // ones the wand already knows are skipped, so n counts new spells only; e.g. a
                    // tier 2 wand that knows one of three eligible spells gets n = 2.
                    int tier = ((WandItem) s.getItem()).tier;
                    int n = 0;
                    for (Spell sp : Spells.learnable())
                        if (sp.minTier() <= tier && !WandItem.knows(s, sp)) {
                            WandItem.learn(s, sp);
                            n++;
                        }
                    Mc.ok(c.getSource(), Text.tr("msg.tonimagic.learned_all", n));
                    return n;
                })));
    }

    /**
     * Returns the main-hand stack only when its item is a WandItem; otherwise it sends the player
     * a red "need wand" message and returns null.
     */
    private static ItemStack wand(ServerPlayer p) {
        ItemStack s = p.getMainHandItem();
        if (s.getItem() instanceof WandItem)
            return s;
        Text.send(p, Text.tr("msg.tonimagic.need_wand_hand").withStyle(ChatFormatting.RED));
        return null;
    }
}
