package net.valreren.tonimagic.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonicore.Text;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.Spells;

/**
 * Base class for spell-casting mobs: a {@code PathfinderMob} with a synced texture variant, a synced spell being cast
 * (shown as a client-side aura), a visual-only staff, and {@link Factions} membership.
 */
public abstract class SpellcasterMob extends PathfinderMob implements Factions.Aligned {

    /** The texture variant. */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(SpellcasterMob.class, EntityDataSerializers.INT);
    /** The spell id currently being cast, or {@code ""}; drives the client's cast aura. */
    private static final EntityDataAccessor<String> CASTING = SynchedEntityData.defineId(SpellcasterMob.class, EntityDataSerializers.STRING);

    protected SpellcasterMob(EntityType<? extends SpellcasterMob> type, Level level) {
        super(type, level);
    }

    /** Faction membership ({@link Factions.Aligned}). */
    public abstract boolean evil();

    /** How many texture variants the mob has; each mob picks one at spawn and keeps it. */
    public abstract int variants();

    /** The staff the mob wields visually; never dropped. */
    protected abstract Item staff();

    /** The caster's spell choice given the target's {@code distance}. */
    public abstract Spell chooseSpell(LivingEntity target, double distance);

    /** The power of the mob's spells. */
    public int power() {
        return 1;
    }

    /** Ticks to the next spell after one is cast. */
    public int cooldownAfter(Spell spell) {
        // Between 30 and 59 ticks.
        return 30 + random.nextInt(30);
    }

    /** How long (ticks) the cast is telegraphed before the spell fires. */
    public int castTime(Spell spell) {
        return 16;
    }

    /** Optional centre position for blinking; none by default. */
    public Vec3 blinkCenter() {
        return null;
    }

    @Override
    public Boolean magicSide() {
        // Never null: evil mobs report FALSE, all others TRUE.
        return evil() ? Boolean.FALSE : Boolean.TRUE; // mobs are always committed to a side
    }

    public int variant() {
        return entityData.get(VARIANT);
    }

    public void setVariant(int v) {
        // Clamped into 0 to variants-1. For example, 5 with three variants becomes 2. With no
        // variants it is always 0.
        entityData.set(VARIANT, Mth.clamp(v, 0, Math.max(0, variants() - 1)));
    }

    /** The spell being cast right now, or null outside a cast. */
    public Spell casting() {
        return Spells.get(entityData.get(CASTING));
    }

    public void setCasting(Spell spell) {
        // Null is stored as an empty id, which ends the cast aura on clients.
        entityData.set(CASTING, spell == null ? "" : spell.id());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        // The parent entries are defined first, before this class adds its own.
        super.defineSynchedData(b);
        b.define(VARIANT, 0);
        b.define(CASTING, "");
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData data) {
        equip();
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    /** Random variant + a visual-only staff in the mainhand (never dropped). */
    protected void equip() {
        // Math.max keeps nextInt from being called with 0, which would throw, when there are no
        // variants.
        setVariant(random.nextInt(Math.max(1, variants())));
        Item staff = staff();
        if (staff != null) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(staff));
            // A drop chance of 0 means the staff is never dropped on death.
            setDropChance(EquipmentSlot.MAINHAND, 0F);
        }
    }

    @Override
    public void tick() {
        super.tick();
        Spell cast = casting();
        // CASTING is synced, so the client can draw the aura without any cast state of its own.
        if (level().isClientSide() && cast != null) { // a swirl at each hand, tinted by the spell's colour
            // Body yaw in radians plus a sway of up to 0.25 rad.
            float yaw = yBodyRot * Mth.DEG_TO_RAD + Mth.cos(tickCount * 0.6662F) * 0.25F;
            double h = getBbHeight() * 0.95;
            // side is -1 then +1, placing one swirl 0.6 blocks to each side.
            for (int side = -1; side <= 1; side += 2)
                Mc.swirl(level(), cast.r(), cast.g(), cast.b(),
                        getX() + Mth.cos(yaw) * 0.6 * side, getY() + h, getZ() + Mth.sin(yaw) * 0.6 * side);
            // About one tick in three.
            if (random.nextInt(3) == 0) // occasional enchant glyphs above the head
                level().addParticle(ParticleTypes.ENCHANT, getX(), getY() + h + 0.5, getZ(),
                        (random.nextDouble() - 0.5) * 2, -0.5, (random.nextDouble() - 0.5) * 2);
        }
    }

    /** Named by variant when the mob has several variants, plain type name otherwise. */
    @Override
    protected Component getTypeName() {
        // The translation key is the type's description id plus "." and the variant, for example
        // "….2" for variant 2.
        return variants() > 1 ? Text.tr(getType().getDescriptionId() + "." + variant()) : super.getTypeName();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Variant", variant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Goes through setVariant, so a saved index above the current variant count is clamped.
        setVariant(input.getIntOr("Variant", 0));
    }

    @SafeVarargs
    protected final <T> T pick(T... options) {
        // Passing no options makes nextInt(0) throw.
        return options[random.nextInt(options.length)];
    }
}
