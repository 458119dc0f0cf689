/*
 * Serves as the mod's entry point: init loads the config, registers the spell-orb entity type
 * once, hooks up the /tonimagic commands, logs the spell count when a server starts, and runs
 * client setup only on the client.
 */
package net.valreren.tonimagic;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.valreren.tonicore.Events;
import net.valreren.tonicore.Log;
import net.valreren.tonicore.Platform;
import net.valreren.tonicore.Reg;
import net.valreren.tonimagic.api.Spells;
import net.valreren.tonimagic.client.MagicClient;
import net.valreren.tonimagic.entity.SpellOrb;

public final class ToniMagic {
    public static final String MOD_ID = "tonimagic";
    public static final Reg REG = Reg.of(MOD_ID);
    public static final Log LOG = Log.of("TONI's Magic Lib");

    /**
     * Null until init registers the entity type.
     */
    public static Supplier<EntityType<SpellOrb>> SPELL_ORB;

    private ToniMagic() {
    }

    public static void init() {
        MagicConfig.load();

        // The null check stops a repeated init call from registering the entity twice; the orb is
        // 0.4 blocks wide and tall, tracked within 8 chunks and synced every 2 ticks.
        if (SPELL_ORB == null)
            SPELL_ORB = REG.entity("spell_orb", () -> EntityType.Builder
                    .of(SpellOrb::new, MobCategory.MISC).sized(0.4f, 0.4f)
                    .clientTrackingRange(8).updateInterval(2));

        Events.onCommands(MagicCommand::register);
        Events.onServerStarted(s -> LOG.info("TONI's Magic Lib: {} spells registered", Spells.all().size()));

        if (Platform.isClient())
            MagicClient.init();

        LOG.info("TONI's Magic Lib ready");
    }
}
