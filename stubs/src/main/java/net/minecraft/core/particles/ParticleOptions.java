// Stand-in for Minecraft's ParticleOptions (not the real game): what a particle looks like.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
