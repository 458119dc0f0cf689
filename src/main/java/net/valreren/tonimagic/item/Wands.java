package net.valreren.tonimagic.item;

import net.minecraft.world.item.Rarity;
import net.valreren.tonicore.Ref;
import net.valreren.tonicore.Reg;

/** Registration helpers for wands. */
public final class Wands {
    /**
     * Static helpers only; this class is never instantiated.
     */
    private Wands() {}

    /** Register a two-handed greatstaff of a school (null = all-rounder). */
    public static Ref<WandItem> greatstaff(Reg reg, String id, int tier,
            int maxMana, int regen, String defaultSpell, String school) {
        // Greatstaves are always epic and fire resistant. greatstaff() also marks them two-handed.
        return reg.item(id, p -> new WandItem(p.rarity(Rarity.EPIC).fireResistant(),
                tier, maxMana, regen, defaultSpell).greatstaff(school));
    }

    /** No-op; recipes are not registered here. */
    public static void legacyRecipe(String result, String[] rows, Object... keys) {}
}
