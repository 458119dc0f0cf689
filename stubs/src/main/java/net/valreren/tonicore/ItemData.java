// Replacement for the core library's ItemData (not the maker's code), written from its callers here: ints
// and strings kept in a stack's custom data.
package net.valreren.tonicore;

import net.minecraft.world.item.ItemStack;

public final class ItemData {
    private ItemData() {
    }

    public static int getInt(ItemStack stack, String key, int fallback) {
        return stack.getCustomData().getIntOr(key, fallback);
    }

    public static void putInt(ItemStack stack, String key, int value) {
        stack.getCustomData().putInt(key, value);
    }

    public static String getString(ItemStack stack, String key, String fallback) {
        return stack.getCustomData().getStringOr(key, fallback);
    }

    public static void putString(ItemStack stack, String key, String value) {
        stack.getCustomData().putString(key, value);
    }
}
