/*
 * Registers the spell orb's client renderer, pairing the SPELL_ORB entity type with
 * SpellOrbRenderer when init is called.
 */
package net.valreren.tonimagic.client;

import net.valreren.tonicore.client.ClientEvents;
import net.valreren.tonimagic.ToniMagic;

public final class MagicClient {

    private MagicClient() {}

    public static Runnable oldRenderers;

    public static void init() {
        // The type is wrapped in a supplier, so SPELL_ORB.get() is not evaluated on this line
        // itself.
        ClientEvents.entityRenderer(() -> ToniMagic.SPELL_ORB.get(), SpellOrbRenderer::new);
    }
}
