package net.valreren.tonimagic.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Registered spells folded into a mob's own casting: when such a mob picks a spell,
 * occasionally it casts a registered extra instead.
 */
public final class MobSpells {
    private MobSpells() {}

    /** Entity class name (as {@code entity.getClass().getName()}) -> extras: {spell, 1-in-N}. */
    private static final Map<String, List<Object[]>> EXTRA = new ConcurrentHashMap<>();

    /** Mobs of exactly this class name will occasionally cast {@code spell} instead — 1-in-{@code oneIn}. */
    public static void add(String mobClass, Spell spell, int oneIn) {
        if (mobClass == null || spell == null) return;
        List<Object[]> l = EXTRA.computeIfAbsent(mobClass, k -> new CopyOnWriteArrayList<>());
        // Clamped because nextInt needs a positive bound. A zero or negative oneIn therefore means
        // the extra is chosen every time.
        l.add(new Object[]{spell, Math.max(1, oneIn)});
    }

    /** A mob who chose {@code chosen} may cast a registered extra instead. */
    public static Spell choose(Object mob, Spell chosen) {
        if (chosen == null || mob == null || EXTRA.isEmpty()) return chosen;
        // Matched on the exact runtime class name, so subclasses of a registered mob get no
        // extras.
        List<Object[]> l = EXTRA.get(mob.getClass().getName());
        if (l == null) return chosen;
        // Extras roll in registration order and the first hit wins. For example, two 1-in-4 extras
        // fire 25% and 18.75% of the time, leaving the chosen spell 56.25%.
        for (Object[] e : l)
            if (ThreadLocalRandom.current().nextInt((Integer) e[1]) == 0) return (Spell) e[0];
        return chosen;
    }
}
