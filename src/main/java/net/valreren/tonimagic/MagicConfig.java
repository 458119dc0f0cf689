/*
 * Declares the mod's config file and three multipliers read from it: wand mana regeneration,
 * player spell damage and mob spell damage, each defaulting to 1.0 within 0 to 10.
 */
package net.valreren.tonimagic;

import net.valreren.tonicore.Config;

public final class MagicConfig {
    private static final Config CFG = Config.of("tonimagic");

    public static final Config.Value<Double> MANA_REGEN = CFG.number("mana_regen_multiplier", 1.0, 0, 10,
            "Mana refill speed of every wand and staff");
    public static final Config.Value<Double> PLAYER_DAMAGE = CFG.number("player_spell_damage_multiplier", 1.0, 0, 10,
            "Damage of the spells cast by players");
    public static final Config.Value<Double> MOB_DAMAGE = CFG.number("mob_spell_damage_multiplier", 1.0, 0, 10,
            "Damage of the spells cast by mobs");

    private MagicConfig() {
    }

    /**
     * Reads the stored values into CFG; ToniMagic.init calls this first.
     */
    public static void load() {
        CFG.load();
    }
}
