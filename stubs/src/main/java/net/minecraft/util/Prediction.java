// Stand-in for Minecraft's Prediction (not the real game): which side predicts an item drop.
package net.minecraft.util;

public enum Prediction { SERVER_ONLY }
