// Stand-in for Minecraft's Entity (not the real game): position, motion, rotation, size, tags, fire and
// freeze ticks, synched data and save data of a thing in a level.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    /** Set when the server must push this entity's motion to clients. */
    public boolean needsSync;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private AABB bb;
    private UUID uuid = UUID.randomUUID();
    private boolean removed;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean shiftKeyDown;
    protected double fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        entityData = b.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public void tick() {
        tickCount++;
        // Fire only counts down here. Minecraft's tick also hurts a burning entity every twenty
        // ticks.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public UUID getUUID() { return uuid; }

    // --- position and motion
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }

    /** The height {@code fraction} of the way up the entity's box. */
    public double getY(double fraction) { return position.y + getBbHeight() * fraction; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = getDimensions(getPose()).makeBoundingBox(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void setYRot(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = pitch; }

    /** Unit vector of the look: yaw turns from +z toward -x, pitch tilts down when positive. */
    public Vec3 getViewVector(float partialTick) {
        float pitch = xRot * Mth.DEG_TO_RAD, yaw = -yRot * Mth.DEG_TO_RAD;
        float c = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * c, -Mth.sin(pitch), Mth.cos(yaw) * c);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position); }
    public float distanceTo(Entity e) { return (float) position.distanceTo(e.position); }

    // --- size
    public Pose getPose() { return Pose.STANDING; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return getDimensions(getPose()).width(); }
    public float getBbHeight() { return getDimensions(getPose()).height(); }
    public float getEyeHeight() { return getDimensions(getPose()).eyeHeight(); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    // --- state
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public void resetFallDistance() { fallDistance = 0; }

    public boolean isInWater() {
        // Checks only the block at the feet, and only plain water. Minecraft counts water touching
        // any part of the box.
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }

    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }

    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        // The size here is half the box diagonal. Minecraft uses the mean edge length and scales
        // it by the view distance setting.
        double size = bb.getCenter().distanceTo(new Vec3(bb.maxX, bb.maxY, bb.maxZ)) * 64;
        return distanceSqr < size * size;
    }

    public DamageSources damageSources() { return new DamageSources(); }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always uses the NEUTRAL channel and is never muted here. Minecraft skips silent entities
        // and plays players' sounds on PLAYERS.
        level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public Component getName() { return getTypeName(); }

    protected Component getTypeName() { return Component.translatable(type.getDescriptionId()); }

    // --- save data
    public void saveWithoutId(ValueOutput out) {
        // The keys are the stub's own: the UUID as text and X, Y, Z stored apart, where Minecraft
        // writes an int array and a Pos list.
        out.putString("UUID", uuid.toString());
        out.putDouble("X", getX());
        out.putDouble("Y", getY());
        out.putDouble("Z", getZ());
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        uuid = UUID.fromString(in.getStringOr("UUID", uuid.toString()));
        setPos(in.getDoubleOr("X", getX()), in.getDoubleOr("Y", getY()), in.getDoubleOr("Z", getZ()));
        readAdditionalSaveData(in);
    }
}
