/*
 * Checks that running the main and client entrypoints registers a renderer for the spell-orb
 * entity type, and that this renderer draws an orb as one eyes-type submission of eight vertices.
 * The first four vertices carry the spell's color and the last four are white. All eight are
 * full-bright with no overlay, turned toward the camera and lifted above the entity's origin. The
 * draw helper builds a new renderer, orb, render state, pose stack and collector on each call, so
 * calls do not share state. It also checks that the pose stack comes back to identity once submit
 * returns.
 */
package net.valreren.tonimagic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.HitResult;
import net.valreren.tonicore.Ids;
import net.valreren.tonimagic.ToniMagic;
import net.valreren.tonimagic.api.OrbBehavior;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.entity.SpellOrb;

class SpellOrbRendererTest {
    @Test
    void clientStartRegistersTheRendererThatSubmitsTwoSizedTintedQuads(@TempDir Path config) {
        FabricLoader loader = FabricLoader.getInstance();
        // The config directory points at a per-test temporary folder, and the environment is set
        // to client before any entrypoint runs.
        loader.setConfigDir(config);
        loader.setEnvironmentType(EnvType.CLIENT);
        loader.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        loader.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        // This lookup only finds a provider if the client entrypoint registered one for the orb's
        // entity type.
        EntityRendererProvider<SpellOrb> provider = EntityRendererRegistry.get(ToniMagic.SPELL_ORB.get());

        // A size of 1.4 gives the outer quad a half-extent of 0.7, which the position checks below
        // rely on.
        Spell big = Spell.builder("rendertest:big").color(0x3366CC).orb(new OrbBehavior() {
            public void hit(SpellOrb orb, HitResult hit) {
            }

            public float size() {
                return 1.4f;
            }
        }).register();
        CameraRenderState facingX = new CameraRenderState();
        // A quarter turn about Y: local x of -0.7 lands at world z of 0.7, and world x becomes 0.
        facingX.orientation = new Quaternionf().rotationY((float) Math.PI / 2);
        List<SubmitNodeCollector.Vertex> v = draw(provider, big, facingX);
        assertEquals(8, v.size());
        for (int i = 0; i < 8; i++) {
            // Alpha is forced to full, so the spell color 0x3366CC comes out as 0xFF3366CC on the
            // first quad, and the second quad is plain white.
            assertEquals(i < 4 ? 0xFF3366CC : 0xFFFFFFFF, v.get(i).color);
            // 0xF000F0 is the packed full block and sky light value, so the orb ignores world
            // lighting.
            assertEquals(0xF000F0, v.get(i).light);
            assertEquals(OverlayTexture.NO_OVERLAY, v.get(i).overlay);
        }
        // Lifted by 0.2, turned to the camera: the quad's local x runs along world -z.
        assertEquals(0, v.get(0).x, 1e-5);
        assertEquals(0.2 - 0.7, v.get(0).y, 1e-5);
        assertEquals(0.7, v.get(0).z, 1e-5);
        // The inner quad is 0.55 of the outer one: 0.55 × 0.7 = 0.385.
        assertEquals(0.55 * 0.7, v.get(4).z, 1e-5);

        // With no spell the orb keeps its default color 0xFFA070FF and a half-extent of 0.35. The
        // default camera orientation leaves local x on world x, so vertices 0 and 2 sit at -0.35
        // and 0.35.
        List<SubmitNodeCollector.Vertex> plain = draw(provider, null, new CameraRenderState());
        assertEquals(0xFFA070FF, plain.get(0).color);
        assertEquals(-0.35, plain.get(0).x, 1e-5);
        assertEquals(0.35, plain.get(2).x, 1e-5);
    }

    /**
     * The renderer is used as a raw type so that the orb and the generic render state can be
     * passed without matching type parameters.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static List<SubmitNodeCollector.Vertex> draw(EntityRendererProvider<SpellOrb> provider, Spell spell,
            CameraRenderState camera) {
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
        SpellOrb orb = ToniMagic.SPELL_ORB.get().create(new ServerLevel(), null);
        // Power 1 and a null third argument, which the orb tests use for a homing target.
        if (spell != null) orb.init(spell, 1, null);
        EntityRenderState state = renderer.createRenderState();
        // The render state is extracted at partial tick 0.
        renderer.extractRenderState(orb, state, 0);
        PoseStack poses = new PoseStack();
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        renderer.submit(state, poses, nodes, camera);
        assertEquals(1, nodes.getSubmissions().size());
        assertEquals(RenderTypes.eyes(Ids.of("tonimagic", "textures/entity/spell_orb.png")),
                nodes.getSubmissions().get(0).renderType());
        // An identity pose after submit shows that every push onto the stack was popped again.
        assertEquals(new Matrix4f(), poses.last().pose());
        return nodes.getSubmissions().get(0).vertices();
    }
}
