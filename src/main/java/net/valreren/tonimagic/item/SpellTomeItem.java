/*
 * A tome bound to one spell that teaches that spell to a wand held in the player's other hand. The
 * client side only mirrors the server's checks to choose its result. The server requires a wand
 * that does not yet know the spell. It then writes the spell into the wand's list, shrinks the
 * tome unless Mc.creative(player) holds, and plays particles, sounds and an action-bar message.
 * The tooltip lists the spell's description and mana cost, its minimum tier when above 1, its
 * school when set, and a usage hint.
 */
package net.valreren.tonimagic.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.tonicore.Text;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Spell;

/** A spell tome: use it with a wand in the other hand to teach the wand its spell. */
public class SpellTomeItem extends Item {
    public final Spell spell;

    public SpellTomeItem(Properties properties, Spell spell) {
        super(properties.stacksTo(16));
        this.spell = spell;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        tooltip(lines);
    }

    /**
     * The tier line only appears for spells needing tier 2 or higher; the school line's key is
     * built from the school id, so each school needs its own translation key.
     */
    protected void tooltip(Consumer<Component> lines) {
        lines.accept(Text.tr(spell.key() + ".desc")
                .withStyle(ChatFormatting.GRAY));
        lines.accept(Text.tr(
                "tooltip.tonimagic.cost", spell.mana()).withStyle(ChatFormatting.AQUA));
        if (spell.minTier() > 1) lines.accept(Text.tr(
                "tooltip.tonimagic.min_tier", spell.minTier()).withStyle(ChatFormatting.RED));
        if (spell.school() != null) lines.accept(Text.tr(
                "tooltip.tonimagic.spell_school." + spell.school())
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        lines.accept(Text.tr("tooltip.tonimagic.tome_use")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Looks in the opposite hand, so the tome works from either hand as long as the wand is in
        // the other.
        ItemStack other = player.getItemInHand(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (level.isClientSide()) {
            // Mirrors the server's two checks without changing anything; messages and the actual
            // learning happen only server-side.
            return other.getItem() instanceof WandItem && !WandItem.knows(other, spell)
                    ? Mc.success(stack) : Mc.pass(stack);
        }

        ServerPlayer sp = (ServerPlayer) player;
        // Both refusals return before the shrink, so a tome is never used up without teaching.
        if (!(other.getItem() instanceof WandItem)) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.need_wand").withStyle(ChatFormatting.GRAY));
            return Mc.fail(stack);
        }
        if (WandItem.knows(other, spell)) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.already_known",
                    Text.tr(spell.key())).withStyle(ChatFormatting.GRAY));
            return Mc.fail(stack);
        }
        // learn appends the spell and moves the wand's selection to it, so the next cast from that
        // wand uses the new spell.
        WandItem.learn(other, spell);
        if (!Mc.creative(player)) stack.shrink(1);
        ServerLevel sl = (ServerLevel) level;
        sl.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.2, player.getZ(),
                60, 0.6D, 0.6D, 0.6D, 1.2D);
        sl.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0, player.getZ(),
                12, 0.4D, 0.6D, 0.4D, 0.05D);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5F, 1.5F);
        Text.actionBar(sp, Text.tr("msg.tonimagic.learned",
                Text.tr(spell.key()).withStyle(ChatFormatting.LIGHT_PURPLE), other.getHoverName()));
        return Mc.consume(stack);
    }

    /**
     * Always drawn with the enchantment glint.
     */
    @Override
    public boolean isFoil(ItemStack stack) { return true; }
}
