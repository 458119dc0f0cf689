// Stand-in for Minecraft's Pose (not the real game): one standing pose.
package net.minecraft.world.entity;

public enum Pose { STANDING }
