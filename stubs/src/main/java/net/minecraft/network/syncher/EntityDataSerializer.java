// Stand-in for Minecraft's EntityDataSerializer (not the real game): the value type of a synched entry.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
