// Stand-in for Minecraft's Blocks (not the real game): air, one solid block, water and fire.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block WATER = new Block("water", false);
    public static final Block FIRE = new BaseFireBlock("fire");

    private Blocks() {
    }
}
