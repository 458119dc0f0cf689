/*
 * Holds a spell's settings, built only through the nested Builder. builder() checks that the id
 * has a namespace, the Builder collects clamped settings over its defaults, and build() splits the
 * id into namespace and path once. register() builds the spell and hands it to the Spells registry
 * in one step.
 */
package net.valreren.tonimagic.api;

/**
 * A castable spell: identity, resource cost, the action to run, and an optional
 * projectile behaviour. Immutable once built.
 */
public final class Spell {
    private final String id, namespace, path;
    private final int mana, cooldown, color, minTier;
    private final boolean learnable;
    private final Action action;
    private final OrbBehavior orb;
    private final String school;

    private Spell(Builder b) {
        id = b.id;
        // builder() guarantees a colon after at least one character, so c > 0 and namespace is
        // never empty; path takes everything after the first colon, e.g. "mymod:ray" gives "mymod"
        // and "ray".
        int c = id.indexOf(':');
        namespace = id.substring(0, c);
        path = id.substring(c + 1);
        mana = b.mana;
        cooldown = b.cooldown;
        color = b.color;
        minTier = b.minTier;
        learnable = b.learnable;
        action = b.action;
        orb = b.orb;
        school = b.school;
    }

    public static Builder builder(String id) {
        // Rejects ids with no colon (indexOf gives -1) and ids starting with one (0), such as
        // ":ray".
        if (id.indexOf(':') <= 0) throw new IllegalArgumentException("TONI's Magic Lib: a spell id needs a namespace: " + id);
        return new Builder(id);
    }

    public String id() {
        return id;
    }

    public String namespace() {
        return namespace;
    }

    public String path() {
        return path;
    }

    public int mana() {
        return mana;
    }

    public int cooldown() {
        return cooldown;
    }

    public int color() {
        return color;
    }

    public int minTier() {
        return minTier;
    }

    public boolean learnable() {
        return learnable;
    }

    public Action action() {
        return action;
    }

    public OrbBehavior orb() {
        return orb;
    }

    public String school() {
        return school;
    }

    /** Color components, 0..1. */
    public float r() {
        // Shifts the wanted byte down and scales it, e.g. the default 0xA070FF gives red 0xA0 =
        // 160, so 160 / 255 ≈ 0.63.
        return ((color >> 16) & 0xFF) / 255f;
    }

    public float g() {
        return ((color >> 8) & 0xFF) / 255f;
    }

    public float b() {
        return (color & 0xFF) / 255f;
    }

    /** Translation key for the lang file, e.g. {@code spell.toniwizardry.fire}. */
    public String key() {
        // For "mymod:ray" this gives "spell.mymod.ray".
        return "spell." + namespace + "." + path;
    }

    @Override
    public String toString() {
        return id;
    }

    /** What a spell does when it fires. */
    public interface Action {
        boolean cast(SpellContext ctx);
    }

    public static final class Builder {
        private final String id;
        private int mana = 10, cooldown = 20, color = 0xA070FF, minTier = 1;
        private boolean learnable = true;
        /**
         * The default action does nothing and returns false.
         */
        private Action action = c -> false;
        private OrbBehavior orb;
        private String school;

        private Builder(String id) {
            this.id = id;
        }

        public Builder mana(int v) {
            mana = Math.max(0, v);
            return this;
        }

        public Builder cooldown(int ticks) {
            cooldown = Math.max(0, ticks);
            return this;
        }

        public Builder color(int rgb) {
            // Keeps only the low 24 bits, so 0xFFA070FF is stored as 0xA070FF.
            color = rgb & 0xFFFFFF;
            return this;
        }

        public Builder minTier(int tier) {
            minTier = Math.max(1, tier);
            return this;
        }

        /** Not learnable and free of mana; for mobs and addons only. */
        public Builder mobOnly() {
            learnable = false;
            // Calling mana(...) after mobOnly() sets the cost again, so the order of builder calls
            // matters.
            mana = 0;
            return this;
        }

        public Builder cast(Action a) {
            action = a;
            return this;
        }

        public Builder orb(OrbBehavior o) {
            orb = o;
            return this;
        }

        /** Optional school tag. */
        public Builder school(String s) {
            school = s;
            return this;
        }

        public Spell build() {
            return new Spell(this);
        }

        /** Build and register in one go. */
        public Spell register() {
            // Spells.register throws IllegalStateException if this id is already registered.
            return Spells.register(build());
        }
    }
}
