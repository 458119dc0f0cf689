// Stand-in for Minecraft's SubmitNodeCollector (not the real game): keeps each submitted render type with
// its transformed vertices, colour, uv, light and overlay, instead of drawing them.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    /** One vertex as submitted, in the pose's space. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color, overlay, light;
    }

    public record Submission(RenderType renderType, List<Vertex> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public List<Submission> getSubmissions() { return submissions; }

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        // The renderer runs at once here, against the current top pose; Minecraft keeps the call
        // and runs it later, when the frame's submissions are drawn.
        renderer.render(poseStack.last(), new VertexConsumer() {
            private Vertex last;

            public VertexConsumer addVertex(float x, float y, float z) {
                last = new Vertex();
                last.x = x;
                last.y = y;
                last.z = z;
                vertices.add(last);
                return this;
            }

            public VertexConsumer setColor(int argb) { last.color = argb; return this; }
            public VertexConsumer setUv(float u, float v) { last.u = u; last.v = v; return this; }
            public VertexConsumer setOverlay(int overlay) { last.overlay = overlay; return this; }
            public VertexConsumer setLight(int light) { last.light = light; return this; }

            public VertexConsumer setNormal(float x, float y, float z) {
                last.nx = x;
                last.ny = y;
                last.nz = z;
                return this;
            }
        });
        submissions.add(new Submission(type, vertices));
    }
}
