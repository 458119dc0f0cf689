// Replacement for the core library's Reg (not the maker's code), written from its callers here: registers
// entity types and items under modid:name.
package net.valreren.tonicore;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class Reg {
    private final String modId;

    private Reg(String modId) {
        this.modId = modId;
    }

    public static Reg of(String modId) {
        return new Reg(modId);
    }

    public <T extends Entity> Ref<EntityType<T>> entity(String name, Supplier<EntityType.Builder<T>> builder) {
        Identifier id = Ids.of(modId, name);
        return new Ref<>(Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.get().build(id)));
    }

    public <T extends Item> Ref<T> item(String name, Function<Item.Properties, T> factory) {
        Identifier id = Ids.of(modId, name);
        return new Ref<>(Registry.register(BuiltInRegistries.ITEM, id, factory.apply(new Item.Properties().setId(id))));
    }
}
