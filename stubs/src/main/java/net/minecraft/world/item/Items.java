// Stand-in for Minecraft's Items (not the real game): the game's own items the mod uses.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = item("air", new Item.Properties());
    public static final Item GLASS_BOTTLE = item("glass_bottle", new Item.Properties());
    public static final Item CHAINMAIL_HELMET = item("chainmail_helmet", new Item.Properties().stacksTo(1));

    private Items() {
    }

    private static Item item(String name, Item.Properties p) {
        return new Item(p.setId(Identifier.withDefaultNamespace(name)));
    }
}
