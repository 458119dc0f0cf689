// Stand-in for Minecraft's ItemStack (not the real game): an item, a count and custom data.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private CompoundTag customData = new CompoundTag();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }

    /** The stack's custom data (the game's custom data component). */
    public CompoundTag getCustomData() { return customData; }

    public Component getHoverName() { return Component.translatable(item.getDescriptionId()); }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item, count);
        c.customData = customData.copy();
        return c;
    }

    /**
     * Compares only the item and custom data here, unlike the game, which compares the item and
     * every data component of both stacks.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.customData.equals(b.customData);
    }

    @Override
    public String toString() {
        return getCount() + " " + item.getDescriptionId();
    }
}
