// Stand-in for Minecraft's ColorParticleOption (not the real game): a particle tinted by 0..1 channels.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleType<ColorParticleOption> type, float r, float g, float b)
        implements ParticleOptions {
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        return new ColorParticleOption(type, r, g, b);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }
}
