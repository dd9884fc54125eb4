// Stand-in for Minecraft client (not the real library): matrix stack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Only pose matrices are kept; Minecraft's stack also carries a normal matrix in each entry.
 */
public class PoseStack {
    private final ArrayDeque<Matrix4f> stack = new ArrayDeque<>();
    public PoseStack() { stack.push(new Matrix4f()); }
    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    public void translate(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }
    public void mulPose(Quaternionf q) { stack.peek().rotate(q); }
}
