package net.valreren.tonimagic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.valreren.tonicore.Ids;
import net.valreren.tonimagic.ToniMagic;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.entity.SpellOrb;

import org.joml.Quaternionf;

/**
 * Renders a {@link SpellOrb} as a billboarded, fullbright square using the {@code eyes} render type: a quad tinted by the
 * spell's {@link net.valreren.tonimagic.api.Spell#color() color} with a smaller white quad on top of it.
 */
public class SpellOrbRenderer extends EntityRenderer<SpellOrb, SpellOrbRenderer.State> {

    /** Texture of the orb sprite. */
    private static final Identifier TEX = Ids.of(ToniMagic.MOD_ID, "textures/entity/spell_orb.png");

    /** Size of the tinted outer quad and of the smaller white inner quad. */
    private static final float BLOOM = 1.0F;
    /**
     * Both sizes are in orb-local units before the scale in orb(), so the white quad is 55% as
     * wide as the tinted one.
     */
    private static final float GLOW = 0.55F;

    public SpellOrbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /** The extracted visual state: the orb size and the spell's RGB colour. */
    public static class State extends EntityRenderState {
        float size;
        int color;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SpellOrb e, State s, float pt) {
        super.extractRenderState(e, s, pt);
        Spell sp = e.spell();
        // With no spell or no orb behaviour the size falls back to 0.7. The colour only needs the
        // spell, so a spell without an orb still tints.
        s.size = sp != null && sp.orb() != null ? sp.orb().size() : 0.7F;
        s.color = sp == null ? 0xA070FF : sp.color();
    }

    /* --- geometry ----------------------------------------------------------------------------------------------- */

    /** Applies a local rotation to the pose stack (a tiny helper so the orb transform reads as a list of steps). */
    private static void rot(PoseStack ps, Quaternionf q) {
        ps.rotate(q);
    }

    /**
     * Positions and orients the pose stack for one orb: lifted above the hit box, billboarded toward the camera, slowly
     * spinning, breathing, and scaled to the spell's orb size. After this the caller just emits its quads in orb-local space.
     */
    private static void orb(State s, PoseStack ps, Quaternionf camera) {
        // Breathes by ±8% around the spell size. For example, a 0.7 orb swings between about 0.644
        // and 0.756.
        float size = s.size * (1.0F + Mth.sin(s.ageInTicks * 0.8F) * 0.08F);
        ps.translate(0, 0.2, 0); // hover the quad up off the hit box
        // The lift is applied before the camera rotation, so it stays world-up instead of
        // camera-relative.
        rot(ps, camera); // billboard to the camera
        // At 12 degrees per tick, one full turn takes 30 ticks. Because it comes after the
        // billboard, the spin stays in the screen plane.
        rot(ps, Axis.ZP.rotationDegrees(s.ageInTicks * 12.0F)); // spin around the local Z axis
        ps.scale(size, size, size);
    }

    /** Emits the orb's two stacked quads: the opaque spell-tinted quad, then a smaller white one over it. */
    private static void quads(VertexConsumer vc, PoseStack.Pose pose, int color) {
        // The spell colour is RGB only, so full alpha is forced. For example, 0xA070FF becomes
        // 0xFFA070FF.
        quad(vc, pose, 0xFF000000 | color, BLOOM);
        // Emitted after the tinted quad at the same z, so it sits over that quad's centre.
        quad(vc, pose, 0xFFFFFFFF, GLOW);
    }

    @Override
    public void submit(State s, PoseStack ps, SubmitNodeCollector nodes, CameraRenderState camera) {
        // Push and pop keep the orb transform from reaching super.submit, which draws with the
        // untransformed stack.
        ps.pushPose();
        orb(s, ps, camera.orientation);
        nodes.submitCustomGeometry(ps, RenderTypes.eyes(TEX), (pose, vc) -> {
            quads(vc, pose, s.color); // tinted quad + white inner quad
        });
        ps.popPose();
        super.submit(s, ps, nodes, camera);
    }

    /** One square quad in local space, {@code h} wide and tall, in full light, with a straight-up normal. */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose, int color, float h) {
        // Corners go counter-clockwise from bottom-left. v is 0 at the top edge so the texture is
        // not flipped.
        v(vc, pose, color, -h / 2, -h / 2, 0, 1); // BL
        v(vc, pose, color, h / 2, -h / 2, 1, 1); // BR
        v(vc, pose, color, h / 2, h / 2, 1, 0); // TR
        v(vc, pose, color, -h / 2, h / 2, 0, 0); // TL
    }

    /** Adds one textured, fullbright, coloured vertex at local {@code (x, y)} with a straight-up normal. */
    private static void v(VertexConsumer vc, PoseStack.Pose pose, int color, float x, float y, float u, float v) {
        // 0xF000F0 packs maximum block and sky light, so the orb is fullbright regardless of
        // surroundings.
        vc.addVertex(pose, x, y, 0).setColor(color).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(pose, 0, 1, 0);
    }
}
