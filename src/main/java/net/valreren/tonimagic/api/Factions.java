package net.valreren.tonimagic.api;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.valreren.tonimagic.Mc;

/**
 * Which side an entity is on, and whether one entity may harm another by magic.
 *
 * <p>An entity implementing {@link Aligned} reports its own side first. Otherwise an
 * entity tagged {@value #DARK_TAG} (or the legacy dark tag) is with the dark, one tagged
 * {@value #LIGHT_TAG} with the light; then the registered rules are asked in order, and
 * players, villagers, iron golems and tamed animals default to the light. Anything else
 * takes no side.
 *
 * <pre>{@code
 * @Override public Boolean magicSide() { return light; }   // or null for no side
 * }</pre>
 */
public final class Factions {
    public static final String DARK_TAG = "tonimagic_dark";
    public static final String LIGHT_TAG = "tonimagic_light";

    /**
     * The magic side an {@link Entity} reports about itself: return {@code false} for the
     * dark, {@code true} for the light, or {@code null} to fall back to tags and
     * {@link #register rules}.
     */
    public interface Aligned {
        Boolean magicSide();
    }

    /**
     * A second tag that also marks an entity as dark, checked alongside DARK_TAG.
     */
    private static final String LEGACY_DARK = "toniwizardry_minion";
    /**
     * Copy-on-write, so a rule registered while side() is looping does not break that loop. Rules
     * are asked in registration order, and the first non-null answer wins.
     */
    private static final List<Function<Entity, Boolean>> RULES = new CopyOnWriteArrayList<>();

    private Factions() {
    }

    /**
     * Register a side rule: given an entity, return {@code false} for the dark,
     * {@code true} for the light, or {@code null} to let the next rule, or the default,
     * answer. A rule should return {@code null} for creatures it does not recognise.
     */
    public static void register(Function<Entity, Boolean> rule) {
        RULES.add(rule);
    }

    /** Which side this entity is on — {@code false} dark, {@code true} light, {@code null} no side. */
    public static Boolean side(Entity e) {
        if (e == null) return null;
        // An Aligned entity that returns null still goes through the tags, rules and defaults
        // below.
        if (e instanceof Aligned a) {
            Boolean s = a.magicSide();
            if (s != null) return s;
        }
        Set<String> tags = Mc.tags(e);
        // The dark tags are checked before the light one, so an entity carrying both counts as
        // dark.
        if (tags.contains(DARK_TAG) || tags.contains(LEGACY_DARK)) return Boolean.FALSE;
        if (tags.contains(LIGHT_TAG)) return Boolean.TRUE;
        for (Function<Entity, Boolean> r : RULES) {
            Boolean s = r.apply(e);
            if (s != null) return s;
        }
        // These defaults apply only after every rule returned null, so a rule can put a player or
        // villager on the dark side.
        if (e instanceof Player || e instanceof AbstractVillager || e instanceof IronGolem) return Boolean.TRUE;
        // Only tamed animals default to the light. Untamed ones fall through to no side.
        if (e instanceof TamableAnimal ta && ta.isTame()) return Boolean.TRUE;
        return null;
    }

    /** Are two entities on the same side? An entity is always allied with itself. */
    public static boolean allied(Entity a, Entity b) {
        if (a == null || b == null) return false;
        if (a == b) return true;
        Boolean sa = side(a), sb = side(b);
        // Two entities with no side are never allied, because null equals nothing. So canHarm lets
        // them harm each other.
        return sa != null && sa.equals(sb);
    }

    /**
     * May the caster harm the victim? Never itself; always when either is a mob targeting
     * the other; otherwise only when the two are not allied.
     */
    public static boolean canHarm(Entity caster, Entity victim) {
        if (caster == victim) return false;
        // Targeting overrides alliance: a mob targeting an ally may still harm it, and may still
        // be harmed by it.
        if (caster instanceof Mob m && m.getTarget() == victim) return true;
        if (victim instanceof Mob m && m.getTarget() == caster) return true;
        return !allied(caster, victim);
    }

    /** Should a caster's spell hit {@code e}? Only living entities the caster may harm. */
    public static boolean isFoe(Entity caster, LivingEntity e) {
        if (!e.isAlive()) return false;
        if (!canHarm(caster, e)) return false;
        if (caster instanceof Mob m && m.getTarget() == e) return true;
        if (e instanceof Mob m2 && m2.getTarget() == caster) return true;
        // Lets a caster strike back at whoever last hurt it, even when that entity has no side.
        if (caster instanceof LivingEntity self && self.getLastHurtByMob() == e) return true;
        Boolean sc = side(caster), se = side(e);
        if (sc != null && se != null) return !sc.equals(se);
        // Unaligned victims are struck only by a light caster, and only if they are an Enemy that
        // Mc.neutral does not exclude. Dark or side-less casters never hit them.
        if (Boolean.TRUE.equals(sc)) return e instanceof Enemy && !Mc.neutral(e);
        return false;
    }
}
