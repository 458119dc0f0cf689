// Stand-in for Minecraft's GameRule (not the real game): a named world rule with its default.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String name, T defaultValue) {
}
