// Replacement for the core library's Text (not the maker's code), written from its callers here: makes
// components and tells them to a player.
package net.valreren.tonicore;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public final class Text {
    private Text() {
    }

    public static MutableComponent tr(String key, Object... args) {
        return Component.translatable(key, args);
    }

    public static MutableComponent lit(String text) {
        return Component.literal(text);
    }

    /** A chat message. */
    public static void send(Player player, Component message) {
        player.sendSystemMessage(message);
    }

    /** The line above the hotbar. */
    public static void actionBar(Player player, Component message) {
        player.displayClientMessage(message, true);
    }
}
