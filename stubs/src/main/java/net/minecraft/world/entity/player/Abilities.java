// Stand-in for Minecraft's Abilities (not the real game): what the player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks and items are never used up. */
    public boolean instabuild;
}
