/*
 * Tests Factions rules. A side is true, false or null; allied decides if two entities share a
 * side, canHarm decides if one may hurt the other, and isFoe decides who counts as an enemy. JUnit
 * builds each test's fields afresh: a level, a player at the origin, a villager, and zombies 3 and
 * 6 blocks along +z. Calm is a zombie that is also NeutralMob and Aligned, reporting a fixed side.
 * Rules registered in one test stay registered afterwards.
 */
package net.valreren.tonimagic.api;

import static net.valreren.tonimagic.api.Factions.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.valreren.tonicore.Ids;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.TestHost;

class FactionsTest {
    ServerLevel l = new ServerLevel();
    Player p = TestHost.player(l, 0, 0, 0);
    AbstractVillager v = make(AbstractVillager::new);
    Zombie a = TestHost.zombie(l, 0, 0, 3), b = TestHost.zombie(l, 0, 0, 6);

    /**
     * A null side lets the lookup fall through to tags and defaults, which the test uses to show
     * precedence.
     */
    static class Calm extends Zombie implements NeutralMob, Factions.Aligned {
        final Boolean side;

        Calm(ServerLevel l, Boolean side) {
            super(EntityTypes.ZOMBIE, l);
            this.side = side;
        }

        public Boolean magicSide() {
            return side;
        }
    }

    <T extends Entity> T make(EntityType.EntityFactory<T> f) {
        // Builds a throwaway MISC type with id test:mob, so plain instances of classes such as
        // AbstractVillager and TamableAnimal can be made in this level.
        return EntityType.Builder.of(f, MobCategory.MISC).build(Ids.of("test", "mob")).create(l, null);
    }

    static Entity tagged(Entity e, String... tags) {
        for (String t : tags) e.addTag(t);
        return e;
    }

    @Test
    void sideIsAlignedFirstThenDarkTagsThenLightThenRulesInOrderThenDefaults() throws Exception {
        // The private LEGACY_DARK tag is read by reflection to show it counts as dark too.
        java.lang.reflect.Field legacy = Factions.class.getDeclaredField("LEGACY_DARK");
        legacy.setAccessible(true);
        // Precedence traced: an Aligned side of true beats the dark tag. A null one falls through
        // to dark, giving false. Dark wins over light when both tags are present, including the
        // legacy dark tag. Light alone gives true.
        assertEquals(true, side(tagged(new Calm(l, true), DARK_TAG)));
        assertEquals(false, side(tagged(new Calm(l, null), DARK_TAG)));
        assertEquals(false, side(tagged(a, LIGHT_TAG, DARK_TAG)));
        assertEquals(false, side(tagged(b, LIGHT_TAG, (String) legacy.get(null))));
        assertEquals(true, side(tagged(new Calm(l, null), LIGHT_TAG)));
        // Rules are asked in registration order and the first non-null answer wins: test_dark gets
        // false from the first rule although the second would say true, while test_light only
        // matches the second.
        register(e -> e.entityTags().contains("test_dark") ? false : null);
        register(e -> e.entityTags().contains("test_dark") || e.entityTags().contains("test_light") ? true : null);
        assertEquals(false, side(tagged(TestHost.player(l, 0, 0, 0), "test_dark")));
        assertEquals(true, side(tagged(TestHost.zombie(l, 0, 0, 9), "test_light")));
        TamableAnimal tame = make(TamableAnimal::new), wild = make(TamableAnimal::new);
        tame.setTame(true);
        // Default sides: players, villagers, iron golems and tamed animals count as true. A wild
        // tamable and an untagged zombie have no side.
        for (Entity e : new Entity[] {p, v, make(IronGolem::new), tame}) assertEquals(true, side(e));
        assertNull(side(wild));
        assertNull(side(TestHost.zombie(l, 0, 0, 9)));
    }

    @Test
    void alliesAreSparedUnlessOneTargetsTheOther() {
        // Two entities on side true are allied, as is any entity with itself. Two side-less
        // zombies are not.
        assertTrue(allied(p, v));
        assertTrue(allied(a, a));
        assertFalse(allied(a, b));
        assertFalse(canHarm(p, p));
        assertFalse(canHarm(p, v));
        assertTrue(canHarm(a, b));
        v.setTarget(p);
        // Once the villager targets the player, harm is allowed both ways despite their shared
        // side.
        assertTrue(canHarm(p, v) && canHarm(v, p));
    }

    @Test
    void foesAreTargetsAttackersTheOtherSideOrHostileMonstersToTheLight() {
        // An untagged zombie is a foe to the player, but a neutral Calm, a tamable animal and the
        // villager are not.
        assertTrue(isFoe(p, a));
        assertFalse(isFoe(p, new Calm(l, null)));
        assertFalse(isFoe(p, make(TamableAnimal::new)));
        assertFalse(isFoe(p, v));
        assertFalse(isFoe(a, b));
        Mc.hurt(a, Mc.magic(b, b), 1);
        // b is not a foe to a until the Mc call with b as both of its last two arguments.
        assertTrue(isFoe(a, b));
        Zombie dark = (Zombie) tagged(TestHost.zombie(l, 0, 0, 9), DARK_TAG);
        assertTrue(isFoe(dark, p) && isFoe(p, dark));
        // A dark-tagged zombie and the player are mutual foes, but the dark zombie and side-less b
        // are not.
        assertFalse(isFoe(dark, b));
        v.setTarget(p);
        assertTrue(isFoe(v, p) && isFoe(p, v));
        b.setHealth(0);
        // A zombie at 0 health is no longer a foe.
        assertFalse(isFoe(p, b));
    }
}
