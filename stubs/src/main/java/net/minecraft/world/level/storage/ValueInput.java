// Stand-in for Minecraft's ValueInput (not the real game): where an entity reads its save data back.
package net.minecraft.world.level.storage;

public interface ValueInput {
    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    double getDoubleOr(String key, double fallback);
}
