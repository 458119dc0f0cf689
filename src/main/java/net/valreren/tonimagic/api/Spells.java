package net.valreren.tonimagic.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spell registry. Ids are namespaced ({@code "mymod:ray"}); re-registering
 * an id is a loud failure.
 */
public final class Spells {
    private Spells() {
    }

    /**
     * Insertion order is the order that all(), learnable() and of() return spells in.
     */
    private static final Map<String, Spell> BY_ID = new LinkedHashMap<>();

    /**
     * Register a spell. Fails loudly if its id is already taken.
     */
    public static synchronized Spell register(Spell s) {
        if (BY_ID.containsKey(s.id())) {
            throw new IllegalStateException("TONI's Magic Lib: spell registered twice: " + s.id());
        }
        BY_ID.put(s.id(), s);
        return s;
    }

    /**
     * Look up by full id ({@code "toniwizardry:fire"}); an unprefixed path also resolves.
     */
    public static Spell get(String id) {
        if (id == null || id.isEmpty()) return null;
        Spell s = BY_ID.get(id);
        // The fallback is a linear scan. If several namespaces share a path, the first one
        // registered wins.
        if (s == null && id.indexOf(':') < 0) {
            for (Spell x : BY_ID.values()) if (x.path().equals(id)) return x;
        }
        return s;
    }

    /**
     * All registered spells, in registration order.
     */
    public static List<Spell> all() {
        // A snapshot: spells registered later do not appear in it, and callers cannot modify it.
        return Collections.unmodifiableList(new ArrayList<>(BY_ID.values()));
    }

    /**
     * Spells players may learn (excludes mob-only).
     */
    public static List<Spell> learnable() {
        List<Spell> out = new ArrayList<>();
        for (Spell s : BY_ID.values()) if (s.learnable()) out.add(s);
        // A fresh mutable list on each call. Changes to it do not affect the registry.
        return out;
    }

    /**
     * All spells in one namespace.
     */
    public static List<Spell> of(String namespace) {
        List<Spell> out = new ArrayList<>();
        // A null namespace matches nothing and yields an empty list.
        for (Spell s : BY_ID.values()) if (s.namespace().equals(namespace)) out.add(s);
        return out;
    }
}
