// Replacement for the core library's ClientEvents (not the maker's code), written from its callers here.
package net.valreren.tonicore.client;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class ClientEvents {
    private ClientEvents() {
    }

    /** Registers the renderer provider for the type the supplier gives. */
    public static <E extends Entity> void entityRenderer(Supplier<EntityType<E>> type, EntityRendererProvider<E> provider) {
        EntityRendererRegistry.register(type.get(), provider);
    }
}
