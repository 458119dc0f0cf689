// Stand-in for Minecraft's MobEffect (not the real game): a named status effect.
package net.minecraft.world.effect;

public final class MobEffect {
    private final String name;

    MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
