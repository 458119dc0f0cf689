// Stand-in for Minecraft's SoundEvents (not the real game): the sounds the mod plays, by name.
package net.minecraft.sounds;

public final class SoundEvents {
    /**
     * Paths here are the field names in lower case, not Minecraft's dotted sound ids, so a printed
     * sound shows a different name from the game's.
     */
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = SoundEvent.of("amethyst_block_resonate");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = SoundEvent.of("amethyst_cluster_break");
    public static final SoundEvent BEACON_POWER_SELECT = SoundEvent.of("beacon_power_select");
    public static final SoundEvent BLAZE_SHOOT = SoundEvent.of("blaze_shoot");
    public static final SoundEvent BOOK_PAGE_TURN = SoundEvent.of("book_page_turn");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = SoundEvent.of("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = SoundEvent.of("enderman_teleport");
    public static final SoundEvent EVOKER_CAST_SPELL = SoundEvent.of("evoker_cast_spell");
    public static final SoundEvent EVOKER_PREPARE_ATTACK = SoundEvent.of("evoker_prepare_attack");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = SoundEvent.of("evoker_prepare_summon");
    public static final SoundEvent FIRECHARGE_USE = SoundEvent.of("firecharge_use");
    public static final SoundEvent FIRE_EXTINGUISH = SoundEvent.of("fire_extinguish");
    public static final SoundEvent GENERIC_BURN = SoundEvent.of("generic_burn");
    public static final SoundEvent GLASS_BREAK = SoundEvent.of("glass_break");
    public static final SoundEvent PLAYER_LEVELUP = SoundEvent.of("player_levelup");
    public static final SoundEvent POWDER_SNOW_BREAK = SoundEvent.of("powder_snow_break");
    public static final SoundEvent WITHER_AMBIENT = SoundEvent.of("wither_ambient");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = SoundEvent.of("zombie_villager_cure");

    private SoundEvents() {
    }
}
