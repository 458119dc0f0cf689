// Stand-in for Minecraft's MobEffects (not the real game): the effects the mod gives, by name.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect ABSORPTION = new MobEffect("absorption");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
    public static final MobEffect GLOWING = new MobEffect("glowing");
    public static final MobEffect REGENERATION = new MobEffect("regeneration");
    public static final MobEffect RESISTANCE = new MobEffect("resistance");
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
    public static final MobEffect WEAKNESS = new MobEffect("weakness");
    public static final MobEffect WITHER = new MobEffect("wither");

    private MobEffects() {
    }
}
