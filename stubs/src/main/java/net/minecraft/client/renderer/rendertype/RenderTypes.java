// Stand-in for Minecraft's RenderTypes (not the real game).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    /** Fullbright, translucent drawing of a texture, as for glowing eyes. */
    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", texture);
    }
}
