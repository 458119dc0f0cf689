// Stand-in for Minecraft's Component (not the real game): chat text that resolves to a string.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The text with translation keys resolved from the lang files and siblings appended. */
    String getString();
}
