// Stand-in for Minecraft's PoseStack (not the real game): a stack of transforms over joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** The transform on top of the stack: position matrix and normal matrix. */
    public record Pose(Matrix4f pose, Matrix3f normal) {
    }

    public Pose last() { return poses.peek(); }

    public void pushPose() {
        Pose p = last();
        poses.push(new Pose(new Matrix4f(p.pose()), new Matrix3f(p.normal())));
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("pose stack underflow");
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    public void rotate(Quaternionf q) {
        last().pose().rotate(q);
        last().normal().rotate(q);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
        last().normal().scale(Math.signum(x), Math.signum(y), Math.signum(z));
    }
}
