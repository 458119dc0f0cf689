// Stand-in for Minecraft's Stat (not the real game): one counted statistic, such as uses of an item.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
