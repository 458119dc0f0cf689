// Stand-in for Minecraft's EquipmentSlot (not the real game).
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, HEAD }
