// Stand-in for Minecraft's Goal (not the real game): one AI behaviour, run by whoever drives it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    /** Hooks a goal overrides; the base goal does nothing on them. */
    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    public boolean requiresUpdateEveryTick() { return false; }

    public void setFlags(EnumSet<Flag> flags) { this.flags = EnumSet.copyOf(flags); }

    public enum Flag { MOVE, LOOK }
}
