/*
 * A mana-holding wand whose state lives in per-stack data: a clamped mana count, a comma-separated
 * list of spell ids and a selected index. On the server, using it either cycles the selection
 * while sneaking or casts the selected spell. A cast must pass tier, mana and cast-result checks
 * before mana is deducted and a cooldown applied. Mana refills every 20 ticks of the holder,
 * scaled by a config multiplier. Greatstaff variants add a school that boosts matching spells and
 * a two-handed rule. Static helpers let tomes, potions and other code read or change any wand
 * stack.
 */
package net.valreren.tonimagic.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.tonicore.ItemData;
import net.valreren.tonicore.Text;
import net.valreren.tonimagic.MagicConfig;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.Spells;
import net.valreren.tonimagic.cast.Casting;
import net.valreren.tonimagic.cast.SchoolMagic;

/**
 * A wand: holds mana, regenerates slowly and remembers the spells it has learned.
 * Sneaking cycles the selection.
 */
public class WandItem extends Item {
    /**
     * Power passed to Casting.cast from use, and the highest spell minTier this wand can cast.
     */
    public final int tier;
    /**
     * Upper bound for stored mana; it is also the value read when a stack has no mana entry, so a
     * fresh wand starts full, and the divisor for the durability bar.
     */
    public final int maxMana;
    /**
     * Base mana per refill step, before the config multiplier.
     */
    public final int regen;
    /**
     * Spell id read as the list while the stack has no stored list; learn builds on known(), so
     * this id is carried into the first list it writes.
     */
    private final String defaultSpell;

    /** Greatstaves want both hands: casting with the other hand full drops power to 1. */
    private boolean twoHanded;
    /** SchoolMagic id, or null for an all-rounder; empowers matching spells by +1. */
    private String school;

    public WandItem(Properties properties, int tier, int maxMana, int regen, String defaultSpell) {
        super(properties.stacksTo(1));
        this.tier = tier;
        this.maxMana = maxMana;
        this.regen = regen;
        this.defaultSpell = defaultSpell;
    }

    /** Builder-style: mark this wand as a greatstaff of a school (null = all-rounder). */
    public WandItem greatstaff(String school) { this.twoHanded = true; this.school = school; return this; }
    public boolean twoHanded() { return twoHanded; }
    public String school() { return school; }

    /**
     * Effective spell power for the player: the given power, +1 for a greatstaff in its
     * school, and 1 for a two-handed cast while the other hand is full.
     */
    public static int power(Player player, Spell spell, int power) {
        // The main hand wins if both hands hold wands. Example: a school-matched greatstaff at
        // power 3 with an empty other hand gives 4; with anything in the other hand it gives 1 and
        // the school bonus is lost.
        ItemStack main = player.getMainHandItem(), off = player.getOffhandItem();
        ItemStack wand = main.getItem() instanceof WandItem ? main
                : off.getItem() instanceof WandItem ? off : ItemStack.EMPTY;
        if (wand.isEmpty()) return power;
        WandItem src = (WandItem) wand.getItem();
        if (src.twoHanded && !(wand == main ? off : main).isEmpty()) return 1; // clumsy casting
        // A null spell school never equals a set wand school, so it gets no bonus.
        return src.school != null && src.school.equals(spell.school()) ? power + 1 : power;
    }

    /** True for a greatstaff used with anything in the other hand. */
    private boolean clumsy(Player player, InteractionHand hand) {
        return twoHanded && !player.getItemInHand(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND).isEmpty();
    }

    // ------------------------------------------------------------------ data

    public int mana(ItemStack stack) {
        // Clamped on read as well, so a stored value outside 0..maxMana still reports in range.
        return Mth.clamp(ItemData.getInt(stack, "mana", maxMana), 0, maxMana);
    }

    public void setMana(ItemStack stack, int mana) {
        ItemData.putInt(stack, "mana", Mth.clamp(mana, 0, maxMana));
    }

    /** Adds mana to a wand stack; other items are ignored. */
    public static void addMana(ItemStack stack, int amount) {
        if (stack.getItem() instanceof WandItem wand) {
            // The sum is clamped by setMana, so mana beyond maxMana is discarded and a negative
            // amount floors at 0.
            wand.setMana(stack, wand.mana(stack) + amount);
        }
    }

    public static List<Spell> known(ItemStack stack) {
        // Non-wand stacks get no default, so they yield an empty list unless they carry a stored
        // one.
        String def = stack.getItem() instanceof WandItem
                ? ((WandItem) stack.getItem()).defaultSpell : null;
        String ids = ItemData.getString(stack, "spells", def == null ? "" : def);
        List<Spell> spells = new ArrayList<>();
        // Ids are trimmed; unknown, non-learnable or repeated ids are dropped in first-seen order,
        // so ids of A, B, A give [A, B].
        for (String id : ids.split(",")) {
            Spell s = Spells.get(id.trim());
            if (s != null && s.learnable() && !spells.contains(s)) spells.add(s);
        }
        return spells;
    }

    public static boolean knows(ItemStack stack, Spell spell) {
        return known(stack).contains(spell);
    }

    /**
     * Rewrites the whole stored list from known(), so ids that known() drops vanish from storage.
     * Example: with [A] known, learning B writes A's id and B's id joined by a comma and sets
     * selected to 1.
     */
    public static void learn(ItemStack stack, Spell spell) {
        List<Spell> spells = known(stack);
        if (!spells.contains(spell)) spells.add(spell);
        StringBuilder ids = new StringBuilder();
        for (Spell s : spells) ids.append(ids.length() == 0 ? "" : ",").append(s.id());
        ItemData.putString(stack, "spells", ids.toString());
        ItemData.putInt(stack, "selected", spells.indexOf(spell));
    }

    public static Spell selected(ItemStack stack) {
        List<Spell> spells = known(stack);
        if (spells.isEmpty()) return null;
        // floorMod wraps stale or negative indexes into range: selected 5 with 3 spells picks
        // index 2, and -1 also picks index 2.
        return spells.get(Math.floorMod(ItemData.getInt(stack, "selected", 0), spells.size()));
    }

    // ------------------------------------------------------------------- use

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success without checks; every check, message and state change runs on
        // the server.
        if (level.isClientSide()) return Mc.success(stack);

        ServerPlayer sp = (ServerPlayer) player;
        List<Spell> spells = known(stack);
        if (spells.isEmpty()) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.empty_wand").withStyle(ChatFormatting.GRAY));
            return Mc.fail(stack);
        }
        if (Mc.sneaking(player)) {
            // Starts from the raw stored index (0 when absent), so the first sneak-use moves to
            // index 1; with 3 spells, index 2 wraps to 0; with one spell it stays at 0.
            int next = Math.floorMod(ItemData.getInt(stack, "selected", 0) + 1, spells.size());
            ItemData.putInt(stack, "selected", next);
            Spell s = spells.get(next);
            Text.actionBar(sp, Text.tr("msg.tonimagic.selected",
                    Text.tr(s.key()).withStyle(ChatFormatting.LIGHT_PURPLE), s.mana()));
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.3F);
            return Mc.consume(stack);
        }

        // Never null here, because the list was just checked as non-empty.
        Spell spell = selected(stack);
        if (spell.minTier() > tier) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.needs_tier",
                    spell.minTier()).withStyle(ChatFormatting.RED));
            fizzle(player);
            return Mc.fail(stack);
        }
        // Mc.creative(player) skips both the mana check and the deduction, but the cast must still
        // succeed.
        boolean free = Mc.creative(player);
        int mana = mana(stack);
        if (!free && mana < spell.mana()) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.no_mana", mana, spell.mana())
                    .withStyle(ChatFormatting.RED));
            fizzle(player);
            return Mc.fail(stack);
        }
        // On a false return no mana is taken and no cooldown is set.
        if (!Casting.cast(spell, player, tier, null)) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.no_target").withStyle(ChatFormatting.GRAY));
            fizzle(player);
            return Mc.fail(stack);
        }
        // Deducts from the value read before the cast: 30 mana and cost 12 leaves 18.
        if (!free) setMana(stack, mana - spell.mana());
        if (spell.cooldown() > 0) Mc.cooldown(player, stack, spell.cooldown());
        player.awardStat(Stats.ITEM_USED.get(this));
        // A greatstaff used with the other hand full shows the two-handed warning instead of the
        // remaining-mana readout; the cast has already gone through.
        if (clumsy(player, hand)) {
            Text.actionBar(sp, Text.tr("msg.tonimagic.two_handed").withStyle(ChatFormatting.GOLD));
        } else {
            Text.actionBar(sp, Text.tr("msg.tonimagic.cast",
                    Text.tr(spell.key()).withStyle(ChatFormatting.LIGHT_PURPLE), mana(stack), maxMana));
        }
        return Mc.consume(stack);
    }

    private static void fizzle(Player player) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5F, 1.8F);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        refill(stack, level, entity);
    }

    private void refill(ItemStack stack, Level level, Entity entity) {
        // Keyed off the holder's tick count, so all wands one holder carries refill on the same
        // tick.
        if (level.isClientSide() || entity.tickCount % 20 != 0) return; // ~1 s
        int mana = mana(stack);
        if (mana < maxMana) {
            // Rounded, then floored at 1: regen 2 with multiplier 0.5 adds 1; with 0.2 it rounds
            // to 0 and is raised to 1. setMana caps the total at maxMana.
            setMana(stack, mana + (int) Math.max(1, Math.round(regen
                    * MagicConfig.MANA_REGEN.get().doubleValue())));
        }
    }

    // Mana updates alone don't replay the re-equip animation.
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public boolean allowComponentsUpdateAnimation(Player player, InteractionHand hand,
            ItemStack oldStack, ItemStack newStack) {
        // Changes to mana, the spell list or the selection on the same wand do not trigger the
        // update animation.
        return oldStack.getItem() != newStack.getItem();
    }

    @Override
    public boolean allowNbtUpdateAnimation(Player player, InteractionHand hand,
            ItemStack oldStack, ItemStack newStack) {
        return oldStack.getItem() != newStack.getItem();
    }

    // ----------------------------------------------------------------- client

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden while the wand is full.
        return mana(stack) < maxMana;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels wide when full: 50 of 100 mana gives 6.5, which rounds to 7.
        return Math.round(13.0F * mana(stack) / maxMana);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // Greatstaves with a school take that school's colour; other wands use one fixed colour.
        return school == null ? 0x5A7CFF : SchoolMagic.color(school);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        tooltip(stack, lines);
    }

    protected void tooltip(ItemStack stack, Consumer<Component> lines) {
        lines.accept(Text.tr("tooltip.tonimagic.mana", mana(stack), maxMana)
                .withStyle(ChatFormatting.AQUA));
        lines.accept(Text.tr("tooltip.tonimagic.power", tier, regen)
                .withStyle(ChatFormatting.DARK_AQUA));
        if (school != null) lines.accept(Text.tr("tooltip.tonimagic.school." + school)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        if (twoHanded) lines.accept(Text.tr("tooltip.tonimagic.two_handed")
                .withStyle(ChatFormatting.GOLD));
        List<Spell> spells = known(stack);
        if (spells.isEmpty()) {
            lines.accept(Text.tr("tooltip.tonimagic.no_spells")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            lines.accept(Text.tr("tooltip.tonimagic.spells")
                    .withStyle(ChatFormatting.GRAY));
            Spell sel = selected(stack);
            for (Spell s : spells) {
                boolean on = s == sel;
                // The selected spell is highlighted, and spells above this wand's tier are dimmed,
                // since use refuses to cast them.
                ChatFormatting color = on ? ChatFormatting.LIGHT_PURPLE
                        : s.minTier() > tier ? ChatFormatting.DARK_GRAY : ChatFormatting.GRAY;
                lines.accept(Text.lit(on ? " ▶ " : "    ")
                        .append(Text.tr(s.key()))
                        .append(Text.lit(" (" + s.mana() + ")"))
                        .withStyle(color));
            }
        }
        lines.accept(Text.tr("tooltip.tonimagic.wand_use")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
