// Stand-in for Minecraft's Player (not the real game): an inventory whose selected and off-hand slots are
// the hands, item cooldowns, stats, abilities (creative), and every chat and action-bar message received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<ItemStack> dropped = new ArrayList<>();

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    /** One message the player was told: chat, or the line above the hotbar. */
    public record Message(Component text, boolean actionBar) {
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel sl)
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack s = inventory.getItem(i);
                if (!s.isEmpty()) s.getItem().inventoryTick(s, sl, this, i == inventory.getSelectedSlot()
                        ? EquipmentSlot.MAINHAND : i == Inventory.SLOT_OFFHAND ? EquipmentSlot.OFFHAND : null);
            }
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public Abilities getAbilities() { return abilities; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem()
                : slot == EquipmentSlot.OFFHAND ? inventory.getItem(Inventory.SLOT_OFFHAND) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.setItem(Inventory.SLOT_OFFHAND, stack);
        else super.setItemSlot(slot, stack);
    }

    public void awardStat(Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }
    public int getStat(Stat<?> stat) { return stats.getOrDefault(stat, 0); }

    /** The stack leaves the player; the stand-in keeps what was dropped instead of spawning it. */
    public void drop(ItemStack stack, boolean randomly, Prediction prediction) {
        // The randomly and prediction arguments have no effect here, while the game uses randomly
        // to scatter the thrown item.
        dropped.add(stack.copy());
        stack.setCount(0);
    }

    public List<ItemStack> getDropped() { return dropped; }

    public void sendSystemMessage(Component text) { messages.add(new Message(text, false)); }

    public void displayClientMessage(Component text, boolean actionBar) { messages.add(new Message(text, actionBar)); }

    public List<Message> getMessages() { return messages; }
}
