/*
 * A drinkable item: when the 32-tick drink finishes on the server, it adds its fixed mana amount
 * to each wand stack in the player's inventory and shows a particle burst. Unless
 * Mc.creative(player) holds, one potion is used up. An empty bottle then either replaces the stack
 * or is handed to the player if potions remain. The tooltip shows the mana amount.
 */
package net.valreren.tonimagic.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.tonicore.Text;
import net.valreren.tonimagic.Mc;

/** Drinking adds mana to every wand the player carries. */
public class ManaPotionItem extends Item {
    /**
     * Mana added to each wand; WandItem.setMana caps the result at that wand's own maxMana.
     */
    public final int amount;

    public ManaPotionItem(Properties properties, int amount) {
        // Stack size is forced to 16 whatever the passed properties say.
        super(properties.stacksTo(16));
        this.amount = amount;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        tooltip(lines);
    }

    protected void tooltip(Consumer<Component> lines) {
        lines.accept(Text.tr(
                "tooltip.tonimagic.mana_potion", amount).withStyle(ChatFormatting.AQUA));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand); // a drink animation
        return Mc.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.DRINK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) { return 32; }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Non-player users gain nothing and keep the stack unchanged.
        if (!(entity instanceof Player player)) return stack;
        if (!level.isClientSide()) {
            Inventory inv = player.getInventory();
            // Each slot is passed to addMana, which ignores non-wands, so every wand in any slot
            // of the inventory gets the full amount.
            for (int i = 0; i < inv.getContainerSize(); i++) WandItem.addMana(inv.getItem(i), amount);
            ((ServerLevel) level).sendParticles(Mc.glow(), player.getX(), player.getY() + 1.0D,
                    player.getZ(), 20, 0.4D, 0.6D, 0.4D, 0.05D);
        }
        if (Mc.creative(player)) return stack;
        stack.shrink(1);
        // If the last potion was drunk, the bottle takes its place in hand; otherwise the bottle
        // goes to the player separately and the shrunk stack stays.
        if (stack.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
        Mc.give(player, new ItemStack(Items.GLASS_BOTTLE));
        return stack;
    }
}
