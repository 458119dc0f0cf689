package net.valreren.tonimagic.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.valreren.tonimagic.cast.Casting;

/**
 * Everything a spell's action can use.
 */
public final class SpellContext {
    private final Spell spell;
    private final ServerLevel level;
    private final LivingEntity caster;
    /**
     * May be null for spells cast without a target.
     */
    private final LivingEntity target;
    private final int power;

    /**
     * @param power effect multiplier, raised to at least 1.
     */
    public SpellContext(Spell spell, ServerLevel level, LivingEntity caster, int power, LivingEntity target) {
        this.spell = spell;
        this.level = level;
        this.caster = caster;
        // Zero or negative power is raised to 1, so power never scales an effect down.
        this.power = Math.max(1, power);
        this.target = target;
    }

    /**
     * The spell being cast.
     */
    public Spell spell() {
        return spell;
    }

    /**
     * The level the spell is cast in.
     */
    public ServerLevel level() {
        return level;
    }

    /**
     * The casting entity.
     */
    public LivingEntity caster() {
        return caster;
    }

    /**
     * The spell's target, if any.
     */
    public LivingEntity target() {
        return target;
    }

    /**
     * Effect multiplier, ≥ 1.
     */
    public int power() {
        return power;
    }

    /**
     * True if cast by a player.
     */
    public boolean byPlayer() {
        // False when the caster is null.
        return caster instanceof Player;
    }

    /**
     * Damage scaled by power and caster.
     */
    public float damage(float base) {
        return Casting.dmg(base, power, caster);
    }
}
