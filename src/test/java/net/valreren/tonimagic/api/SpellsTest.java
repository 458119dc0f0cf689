/*
 * Checks Spell.builder and the Spells registry in one sequence. A bare build gets 10 mana, a 20
 * cooldown, colour 0xA070FF, tier 1 and an action that returns false. Ids need a non-empty part
 * before a colon, and registering an id twice throws. mobOnly overrides mana, and the lookups
 * resolve by full id, bare path and namespace.
 */
package net.valreren.tonimagic.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class SpellsTest {
    @Test
    void registryRules() {
        Spell a = Spell.builder("reg:alpha").register();
        assertEquals(List.of(10, 20, 0xA070FF, 1), List.of(a.mana(), a.cooldown(), a.color(), a.minTier()));
        assertFalse(a.action().cast(null));
        assertThrows(IllegalArgumentException.class, () -> Spell.builder("alpha"));
        assertThrows(IllegalArgumentException.class, () -> Spell.builder(":alpha"));
        assertThrows(IllegalStateException.class, () -> Spell.builder("reg:alpha").register());

        // mobOnly leaves mana at 0 even after mana(30).
        Spell grunt = Spell.builder("reg:grunt").mana(30).mobOnly().register();
        Spell other = Spell.builder("zz:alpha").register();
        assertEquals(0, grunt.mana());
        assertSame(other, Spells.get("zz:alpha"));
        // The bare path "alpha" resolves to reg:alpha, the first registered of the two spells
        // sharing that path.
        assertSame(a, Spells.get("alpha"));
        // learnable leaves out the mob-only grunt, while of("reg") includes it; both keep
        // registration order.
        assertEquals(List.of(a, other), Spells.learnable());
        assertEquals(List.of(a, grunt), Spells.of("reg"));
    }
}
