// Stand-in for Minecraft's EntityDataSerializers (not the real game).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Carries only the value class, with no network codec.
     */
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>(String.class);
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(Integer.class);
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>(Float.class);

    private EntityDataSerializers() {
    }
}
