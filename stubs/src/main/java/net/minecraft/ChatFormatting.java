// Stand-in for Minecraft's ChatFormatting (not the real game): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting { DARK_AQUA, DARK_GRAY, GRAY, GOLD, RED, AQUA, LIGHT_PURPLE }
