// Stand-in for Minecraft's EntityRenderState (not the real game): what an entity looks like this frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
}
