// Stand-in for Minecraft's TamableAnimal (not the real game): a creature that a player can tame.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class TamableAnimal extends PathfinderMob {
    private boolean tame;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }
    public void setTame(boolean tame) { this.tame = tame; }
}
