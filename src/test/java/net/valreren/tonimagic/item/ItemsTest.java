/*
 * Tests the wand, spell tome, mana potion and greatstaff items in one shared overworld. Casting
 * spends mana, starts a cooldown, counts the use and reports on the action bar. Sneak-use steps
 * through the wand's spell list, and config multipliers change regeneration and damage. A tome
 * teaches the wand in the other hand, and a potion refills every carried wand. Refused casts
 * fizzle and cost nothing. The spells are registered once; bolt and deep store their cast power in
 * the static power field, which tests read after each use to see what power a cast received.
 */
package net.valreren.tonimagic.item;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.tonicore.Ids;
import net.valreren.tonicore.ItemData;
import net.valreren.tonicore.Reg;
import net.valreren.tonimagic.MagicConfig;
import net.valreren.tonimagic.TestHost;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.cast.Casting;
import net.valreren.tonimagic.cast.SchoolMagic;

class ItemsTest {
    static ServerLevel level;
    static Spell bolt, deep, dud;
    static WandItem wand;
    static int power;

    @BeforeAll
    static void start() {
        level = TestHost.start().overworld();
        // Bolt costs 5 mana, has a 10-tick cooldown and succeeds for any positive power.
        bolt = Spell.builder("test:bolt").mana(5).cooldown(10).cast(c -> (power = c.power()) > 0).register();
        // Deep needs a tier 3 wand and belongs to the void school.
        deep = Spell.builder("test:deep").mana(5).minTier(3).school(SchoolMagic.VOID).cast(c -> (power = c.power()) > 0).register();
        // Dud always fails its cast.
        dud = Spell.builder("test:dud").mana(5).cast(c -> false).register();
        // A tier 2 wand with 20 mana that regenerates 3 per second and knows bolt, as the tooltip
        // test shows.
        wand = new WandItem(props("wand"), 2, 20, 3, "test:bolt");
    }

    static Item.Properties props(String name) {
        return new Item.Properties().setId(Ids.of("test", name));
    }

    static ServerPlayer holding(ItemStack main, ItemStack off) {
        ServerPlayer p = TestHost.player(level, 0, 0, 0);
        p.setItemInHand(MAIN_HAND, main);
        p.setItemInHand(OFF_HAND, off);
        return p;
    }

    static List<String> tooltip(Item item, ItemStack stack) {
        List<String> lines = new ArrayList<>();
        // Collects each tooltip line as plain text, using an empty context and the default
        // display.
        item.appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, c -> lines.add(c.getString()), TooltipFlag.NORMAL);
        return lines;
    }

    static long sounds(SoundEvent sound) {
        return level.getSounds().stream().filter(s -> s.sound() == sound).count();
    }

    @Test
    void wandCastTakesManaStartsCooldownCountsUseAndTellsManaLeft() {
        ItemStack w = new ItemStack(wand);
        ServerPlayer p = holding(w, ItemStack.EMPTY);
        assertEquals(InteractionResult.CONSUME, wand.use(level, p, MAIN_HAND));
        // The cast power equals the wand's tier of 2.
        assertEquals(2, power);
        // The cast takes bolt's 5 mana, leaving 20 - 5 = 15.
        assertEquals(15, wand.mana(w));
        assertTrue(p.getCooldowns().isOnCooldown(w));
        assertEquals(1, p.getStat(Stats.ITEM_USED.get(wand)));
        // The mana report goes to the action bar, not chat.
        assertTrue(p.getMessages().get(0).actionBar());
        p.getAbilities().instabuild = true;
        // In creative mode the cast works at 0 mana and the report still shows 0/20, so nothing is
        // needed or spent.
        wand.setMana(w, 0);
        assertEquals(InteractionResult.CONSUME, wand.use(level, p, MAIN_HAND));
        assertEquals(List.of("Cast spell.test.bolt - mana 15/20", "Cast spell.test.bolt - mana 0/20"), TestHost.told(p));
    }

    @Test
    void sneakUseCyclesTheSelectionAndWraps() {
        ItemStack w = new ItemStack(wand);
        // The spell list is stored as comma-separated ids.
        ItemData.putString(w, "spells", "test:bolt,test:dud");
        ServerPlayer p = holding(w, ItemStack.EMPTY);
        p.setShiftKeyDown(true);
        wand.use(level, p, MAIN_HAND);
        // A sneaking use moves the selection forward, and from the last spell it wraps back to the
        // first. Neither step spends mana.
        assertSame(dud, WandItem.selected(w));
        wand.use(level, p, MAIN_HAND);
        assertSame(bolt, WandItem.selected(w));
        assertEquals(List.of("Selected spell.test.dud (5 mana)", "Selected spell.test.bolt (5 mana)"), TestHost.told(p));
        assertEquals(20, wand.mana(w));
        assertEquals(2, sounds(SoundEvents.BOOK_PAGE_TURN));
    }

    @Test
    void configChangesRefillAndDamageAndTheBarAndTooltipShowTheWand() throws Exception {
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("tonimagic.properties"),
                "mana_regen_multiplier=0.5\nplayer_spell_damage_multiplier=2\nmob_spell_damage_multiplier=0.25\n");
        MagicConfig.load();
        ItemStack w = new ItemStack(wand);
        wand.setMana(w, 10);
        ServerPlayer p = holding(ItemStack.EMPTY, ItemStack.EMPTY);
        // The wand refills from an ordinary inventory slot, not only from a hand.
        p.getInventory().setItem(5, w);
        TestHost.tick(level, 19);
        // Mana only rises once a full second of 20 ticks has passed: after 19 ticks it is still
        // 10.
        assertEquals(10, wand.mana(w));
        assertTrue(wand.isBarVisible(w));
        // Half mana gives a bar width of 7.
        assertEquals(7, wand.getBarWidth(w));
        assertEquals(0x5A7CFF, wand.getBarColor(w));
        TestHost.tick(level, 1);
        // With 3 per second at half rate, this second adds 2.
        assertEquals(12, wand.mana(w));
        wand.setMana(w, 19);
        TestHost.tick(level, 20);
        // Refill stops at the 20 maximum, and a full wand hides its bar.
        assertEquals(20, wand.mana(w));
        assertFalse(wand.isBarVisible(w));
        // The same arguments give 16 for a player and 2 for a zombie, a ratio of 8 that matches
        // the 2 and 0.25 multipliers.
        assertEquals(16f, Casting.dmg(4, 3, p));
        assertEquals(2f, Casting.dmg(4, 3, TestHost.zombie(level, 0, 0, 5)));

        // Learning a spell adds it and selects it; the ▶ marker in the tooltip shows the selected
        // spell.
        WandItem.learn(w, deep);
        assertEquals(List.of("Mana: 20/20", "Tier 2, regenerates 3 mana per second", "Spells:", "    spell.test.bolt (5)",
                " ▶ spell.test.deep (5)", "Use to cast, sneak-use to pick a spell"), tooltip(wand, w));
    }

    @Test
    void tomeTeachesTheWandInTheOtherHand() {
        SpellTomeItem tome = new SpellTomeItem(props("tome"), deep);
        ItemStack t = new ItemStack(tome, 3), w = new ItemStack(wand);
        ServerPlayer p = holding(t, w);
        // A client-side use changes nothing and does not use up the tome; the stack drops from 3
        // to 2 only after the server use.
        assertEquals(InteractionResult.SUCCESS, tome.use(new Level(true), p, MAIN_HAND));
        // The tome teaches deep even though the wand is tier 2 and deep needs tier 3.
        assertEquals(InteractionResult.CONSUME, tome.use(level, p, MAIN_HAND));
        assertSame(deep, WandItem.selected(w));
        assertEquals(2, t.getCount());
        assertTrue(level.getParticles().stream().anyMatch(x -> x.options() == ParticleTypes.ENCHANT));
        assertEquals(1, sounds(SoundEvents.ENCHANTMENT_TABLE_USE));
        // Once the wand knows the spell, the client use passes and the server use fails.
        assertEquals(InteractionResult.PASS, tome.use(new Level(true), p, MAIN_HAND));
        assertEquals(InteractionResult.FAIL, tome.use(level, p, MAIN_HAND));
        p.setItemInHand(OFF_HAND, ItemStack.EMPTY);
        // With no wand in the other hand the use fails.
        assertEquals(InteractionResult.FAIL, tome.use(level, p, MAIN_HAND));
        p.setItemInHand(OFF_HAND, new ItemStack(wand));
        p.getAbilities().instabuild = true;
        tome.use(level, p, MAIN_HAND);
        // In creative mode a new wand still learns the spell, but the tome count stays at 2.
        assertEquals(2, t.getCount());
        assertEquals(List.of("Learned spell.test.deep on item.test.wand.", "Your wand already knows spell.test.deep.",
                "Hold a wand in your other hand to learn this spell.", "Learned spell.test.deep on item.test.wand."), TestHost.told(p));
        assertEquals(List.of("spell.test.deep.desc", "Costs 5 mana", "Needs a tier 3 wand", "Void spell",
                "Use with a wand in your other hand to teach it this spell"), tooltip(tome, t));
    }

    @Test
    void potionFillsEveryWandCarriedAndLeavesABottle() {
        ManaPotionItem potion = new ManaPotionItem(props("potion"), 7);
        ItemStack drink = new ItemStack(potion, 3), a = new ItemStack(wand), b = new ItemStack(wand);
        wand.setMana(a, 0);
        // Wand a sits in inventory slot 3 and wand b in the off hand; both are filled.
        wand.setMana(b, 18);
        ServerPlayer p = holding(drink, b);
        p.getInventory().setItem(3, a);
        assertEquals(InteractionResult.CONSUME, potion.use(level, p, MAIN_HAND));
        assertEquals(MAIN_HAND, p.getUsedItemHand());
        assertEquals(32, potion.getUseDuration(drink, p));
        assertSame(drink, potion.finishUsingItem(drink, level, p));
        // Drinking refills a from 0 to 7 and caps b at 20, and the stack drops from 3 to 2.
        assertEquals(List.of(2, 7, 20), List.of(drink.getCount(), wand.mana(a), wand.mana(b)));
        // The empty bottle goes to the first free inventory slot.
        assertSame(Items.GLASS_BOTTLE, p.getInventory().getItem(1).getItem());
        // With every free slot filled, the next bottle is dropped at the player's feet.
        for (int i = 1; i < 36; i++) if (i != 3) p.getInventory().setItem(i, new ItemStack(Items.CHAINMAIL_HELMET));
        potion.finishUsingItem(drink, level, p);
        assertSame(Items.GLASS_BOTTLE, p.getDropped().get(0).getItem());
        // Drinking the last potion returns the bottle itself in place of the empty stack.
        assertSame(Items.GLASS_BOTTLE, potion.finishUsingItem(drink, level, p).getItem());
        // A zombie drinker gets its stack back unchanged, and no wand mana changes.
        assertSame(drink, potion.finishUsingItem(drink, level, TestHost.zombie(level, 0, 0, 5)));
        assertEquals(20, wand.mana(a));
        p.getAbilities().instabuild = true;
        ItemStack kept = new ItemStack(potion);
        // In creative mode drinking does not use up the potion.
        assertEquals(1, potion.finishUsingItem(kept, level, p).getCount());
        assertEquals(List.of("Restores 7 mana to every wand you carry"), tooltip(potion, kept));
    }

    @Test
    void greatstaffRegistersAnEpicTwoHandedSchoolWandThatEmpowersItsSchool() {
        // The greatstaff is tier 3 with 20 mana, regenerates 3, knows deep, and belongs to the
        // void school.
        WandItem staff = Wands.greatstaff(Reg.of("test"), "staff", 3, 20, 3, "test:deep", SchoolMagic.VOID).get();
        assertSame(staff, BuiltInRegistries.ITEM.getValue(Ids.of("test", "staff")));
        assertEquals(List.of(1, Rarity.EPIC, true, true, 0x8A3CFF), List.of(staff.getDefaultMaxStackSize(),
                staff.getRarity(), staff.isFireResistant(), staff.twoHanded(), staff.getBarColor(ItemStack.EMPTY)));
        ItemStack s = new ItemStack(staff);
        ServerPlayer p = holding(s, ItemStack.EMPTY);
        staff.use(level, p, MAIN_HAND);
        // Deep is a void spell, so on this tier 3 void staff its power is 4, not 3.
        assertEquals(4, power);
        p.setItemInHand(OFF_HAND, new ItemStack(Items.GLASS_BOTTLE));
        // Deep has no cooldown, so a second cast can follow at once.
        staff.use(level, p, MAIN_HAND);
        // Any item in the off hand cuts the greatstaff's power to 1 and draws a warning.
        assertEquals(1, power);
        assertEquals("Clumsy casting: a greatstaff needs both hands.", TestHost.told(p).get(1));
        assertTrue(tooltip(staff, s).containsAll(List.of("Void greatstaff", "Two-handed")));
    }

    @Test
    void wandRefusesEmptyTooHighPoorAndFailedCastsWithAFizzle() {
        ItemStack w = new ItemStack(wand);
        ServerPlayer p = holding(w, ItemStack.EMPTY);
        ItemData.putString(w, "spells", "");
        // An empty spell list fails before the fizzle count is taken, so it does not count as one
        // of the three fizzles.
        assertEquals(InteractionResult.FAIL, wand.use(level, p, MAIN_HAND));
        long fizzles = sounds(SoundEvents.FIRE_EXTINGUISH);
        for (Spell s : List.of(deep, bolt, dud)) {
            // Each learned spell becomes the selected one, so every pass casts a different spell:
            // deep fails on tier, bolt at 3 mana fails on cost, and dud fails its own cast.
            WandItem.learn(w, s);
            wand.setMana(w, s == bolt ? 3 : 20);
            assertEquals(InteractionResult.FAIL, wand.use(level, p, MAIN_HAND));
        }
        assertEquals(fizzles + 3, sounds(SoundEvents.FIRE_EXTINGUISH));
        // The dud's failed cast spent none of the 20 mana set before it.
        assertEquals(20, wand.mana(w));
        assertFalse(p.getCooldowns().isOnCooldown(w));
        assertEquals(List.of("This wand knows no spells.", "This spell needs a tier 3 wand.", "Not enough mana: 3 of 5.",
                "The spell finds no target."), TestHost.told(p));
    }
}
