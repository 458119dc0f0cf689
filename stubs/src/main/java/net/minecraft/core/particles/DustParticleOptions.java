// Stand-in for Minecraft's DustParticleOptions (not the real game): coloured dust of a size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return DUST;
    }
}
