// Stand-in for Minecraft's NeutralMob (not the real game): marks creatures that only fight back.
package net.minecraft.world.entity;

public interface NeutralMob {
}
