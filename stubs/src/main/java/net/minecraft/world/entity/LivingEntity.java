// Stand-in for Minecraft's LivingEntity (not the real game): health (20 unless set), effects, the last
// attacker, items in hands and slots, line of sight and random teleports.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.defineId(LivingEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * Max health is fixed at 20 here, while in the game it comes from each creature's max-health
     * attribute.
     */
    private final float maxHealth = 20.0F;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    private InteractionHand usedHand;
    public float yBodyRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(DATA_HEALTH, maxHealth);
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
    }

    // --- health
    public float getHealth() { return entityData.get(DATA_HEALTH); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH, Math.max(0, Math.min(health, getMaxHealth()))); }
    public float getMaxHealth() { return maxHealth; }

    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    /** Lowers health by {@code amount}, remembers a living attacker and dies at 0. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0) return false;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(getHealth() - amount);
        if (getHealth() <= 0) discard();
        return true;
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    // --- effects
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = effects.get(instance.getEffect());
        // An equal or higher amplifier replaces the old effect outright, even with a shorter
        // duration, and a lower one is refused, unlike the game, which merges the two instances.
        if (old != null && old.getAmplifier() > instance.getAmplifier()) return false;
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    // --- items
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void startUsingItem(InteractionHand hand) { usedHand = hand; }
    public InteractionHand getUsedItemHand() { return usedHand; }

    // --- senses and movement
    /** True when no solid block stands between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && p.hasInfiniteMaterials());
    }

    /**
     * Drops from (x, y, z) to the first solid floor and moves there when the spot is free and the floor
     * is not one to {@code avoid}.
     */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast, Predicate<BlockState> avoid) {
        Level level = level();
        BlockPos p = BlockPos.containing(x, y, z);
        while (p.getY() > level.getMinY() && !level.getBlockState(p.below()).isSolid()) p = p.below();
        BlockState floor = level.getBlockState(p.below());
        if (!floor.isSolid() || avoid.test(floor)
                || !level.noCollision(this, getDimensions(getPose()).makeBoundingBox(x, p.getY(), z)))
            return false;
        teleportTo(x, p.getY(), z);
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Only health is saved, as a double; the game stores it as a float and also saves effects
        // and equipment.
        out.putDouble("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        setHealth((float) in.getDoubleOr("Health", getMaxHealth()));
    }
}
