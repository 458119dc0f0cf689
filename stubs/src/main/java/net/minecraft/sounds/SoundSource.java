// Stand-in for Minecraft's SoundSource (not the real game): the volume channel of a sound.
package net.minecraft.sounds;

public enum SoundSource { NEUTRAL, PLAYERS }
