// Stand-in for Minecraft's CameraRenderState (not the real game): the camera's orientation this frame.
package net.minecraft.client.renderer.state.level;

import org.joml.Quaternionf;

public class CameraRenderState {
    public Quaternionf orientation = new Quaternionf();
}
