// Stand-in for Minecraft's DifficultyInstance (not the real game): how hard the place is where a mob spawns;
// the stand-in's spawns do not read it.
package net.minecraft.world;

public class DifficultyInstance {
}
