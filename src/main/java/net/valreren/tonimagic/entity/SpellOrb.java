package net.valreren.tonimagic.entity;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.Mc;
import net.valreren.tonimagic.api.Factions;
import net.valreren.tonimagic.api.OrbBehavior;
import net.valreren.tonimagic.api.Spell;
import net.valreren.tonimagic.api.Spells;

/**
 * The projectile entity launched by a spell. It only does <em>generic</em> flight and hit-detection; every spell-specific
 * bit (trail, on-impact, expiry) is delegated to the spell's {@link OrbBehavior}.
 *
 * <p>It persists the spell id, the owner, the power and its age across save/reload.</p>
 */
public class SpellOrb extends Entity {

    /**
     * Synced so the client renderer and trail can resolve the spell. An empty id marks an orb with
     * no spell.
     */
    private static final EntityDataAccessor<String> SPELL = SynchedEntityData.defineId(SpellOrb.class, EntityDataSerializers.STRING);

    private int power = 1;
    /**
     * Counts server ticks only. It is saved, so a reloaded orb keeps its age.
     */
    private int life;
    /** Server-only target this orb steers toward. */
    private LivingEntity homing;
    /**
     * Saved and reloaded. The cached entity and the homing target are not, so a reloaded orb stops
     * homing.
     */
    private UUID ownerId;
    /** The shooter, cached so it isn't looked up by {@link #ownerId} every time. */
    private Entity ownerCache;

    public SpellOrb(EntityType<? extends SpellOrb> type, Level level) {
        super(type, level);
    }

    /** Configures a freshly-launched orb: its spell, power (at least 1) and optional homing target. */
    public void init(Spell s, int power, LivingEntity target) {
        entityData.set(SPELL, s.id());
        // Power below 1 is raised to 1, the same rule used when loading.
        this.power = Math.max(1, power);
        this.homing = target;
    }

    public Spell spell() {
        return Spells.get(entityData.get(SPELL));
    }

    public int power() {
        return power;
    }

    public LivingEntity homingTarget() {
        return homing;
    }

    /** Sets the shooter and remembers its UUID. */
    public void setOwner(Entity e) {
        ownerCache = e;
        ownerId = e == null ? null : e.getUUID();
    }

    /** The entity that shot this orb, resolved by UUID on the server when not cached. */
    public Entity getOwner() {
        // A removed owner is dropped so the server looks it up again by UUID. The client never
        // resolves by UUID and keeps only what setOwner gave it.
        if (ownerCache != null && ownerCache.isRemoved()) ownerCache = null; // owner logged out / died
        if (ownerCache == null && ownerId != null && level() instanceof ServerLevel sl) ownerCache = sl.getEntity(ownerId);
        return ownerCache;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        b.define(SPELL, "");
    }

    @Override
    public void tick() {
        super.tick();
        Spell s = spell();
        OrbBehavior o = s == null ? null : s.orb();
        Vec3 v = getDeltaMovement();

        if (!level().isClientSide()) {
            // life is bumped before the compare, so an orb whose behaviour says 40 runs 40 ticks
            // and expires on the 41st. An orb without a behaviour is discarded without expire().
            if (o == null || ++life > o.life()) {
                if (o != null) o.expire(this);
                discard();
                return;
            }
            // steer gently toward the homing target
            if (homing != null && o.homing() && life > 2) {
                if (homing.isAlive() && homing.level() == level()) {
                    Vec3 to = homing.getBoundingBox().getCenter().subtract(position()).normalize();
                    double speed = v.length();
                    // Blends 78% of the current heading with 22% toward the target, then restores
                    // the old speed, so the turn is gradual and the speed never changes.
                    v = v.normalize().scale(0.78).add(to.scale(0.22)).normalize().scale(speed);
                    setDeltaMovement(v);
                    needsSync = true; // push the new velocity to clients
                } else homing = null;
            }
            boolean still = o.tick(this); // true if the behavior keeps the orb from moving this tick
            if (isRemoved()) return;
            // v was read before the behaviour ticked, so velocity changes made in o.tick() only
            // take effect next tick.
            HitResult r = still ? null : move(v);
            if (still) v = Vec3.ZERO; // held in place: no step below either
            if (r != null && r.getType() != HitResult.Type.MISS) {
                onHit(r); // behavior may call discard()
                if (isRemoved()) return;
            }
            if (o.diesInWater() && isInWater()) { // quenched in water
                ((ServerLevel) level()).sendParticles(ParticleTypes.CLOUD, getX(), getY(), getZ(), 8, 0.2, 0.2, 0.2, 0.02);
                playSound(SoundEvents.FIRE_EXTINGUISH, 1.0F, 1.0F);
                discard();
                return;
            }
        } else if (o != null) {
            o.trail(this); // spell-specific client trail
        } else dustTrail(1.0F);

        // Runs on both sides, so the client moves the orb by the same v between syncs.
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
    }

    /** Steps the orb along {@code v}: blocks via a clip, then entities along the clipped path. */
    private HitResult move(Vec3 v) {
        Vec3 from = position(), to = from.add(v);
        // Fluids are ignored here; water is handled by the quench check instead.
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // The entity search is cut at the block hit, so entities behind a wall are not hit.
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        EntityHitResult e = Mc.entityHit(level(), this, from, to,
                getBoundingBox().expandTowards(v).inflate(1.0), this::canHitEntity, 0.3F);
        return e != null ? e : block; // an entity hit takes priority over a block
    }

    /** Spawns two of the spell's dust particles, {@code size} large, around the orb. */
    public void dustTrail(float size) {
        Spell s = spell();
        DustParticleOptions dust = s == null ? Mc.dust(0.6F, 0.4F, 1.0F, size) : Mc.dust(s.r(), s.g(), s.b(), size);
        for (int i = 0; i < 2; i++)
            level().addParticle(dust, getX() + jitter(0.3), getY() + 0.2 + jitter(0.3), getZ() + jitter(0.3), 0.0, 0.0, 0.0);
    }

    public double jitter(double spread) {
        // Uniform in [-spread/2, spread/2). For example, 0.3 gives ±0.15.
        return (random.nextDouble() - 0.5) * spread;
    }

    public boolean chance(int n) {
        // Gives a one-in-n chance. n of 0 or less counts as 1 and always succeeds.
        return random.nextInt(Math.max(1, n)) == 0;
    }

    /** A living, pickable entity the owner may harm, which the orb is able to hit. */
    protected boolean canHitEntity(Entity e) {
        if (e.isSpectator() || !e.isAlive() || !e.isPickable() || e instanceof SpellOrb) return false;
        // The owner is immune for the first five ticks. Later it can be hit only if Factions
        // allows it.
        if (e == getOwner() && life < 5) return false; // don't self-hit on launch
        Entity o = getOwner();
        // An orb without an owner can hit anything pickable.
        return o == null || Factions.canHarm(o, e);
    }

    /** Dispatches the hit to the spell's {@link OrbBehavior}, then discards the orb. */
    protected void onHit(HitResult r) {
        // Hits only take effect on the server.
        if (level().isClientSide()) return;
        Spell s = spell();
        if (s != null && s.orb() != null) s.orb().hit(this, r);
        // Discarded after the behaviour runs, so hit() still sees a live orb.
        discard(); // default death-on-any-hit
    }

    /* --- lifecycle & persistence ---------------------------------------------------------------------------------- */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource src, float amount) {
        // The orb ignores all damage and cannot be shot down.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putString("Spell", entityData.get(SPELL));
        // Omitted when there is no owner. On load the missing key reads as "" and becomes null.
        if (ownerId != null) out.putString("Owner", ownerId.toString());
        out.putInt("Power", power);
        out.putInt("Life", life);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        entityData.set(SPELL, in.getStringOr("Spell", ""));
        ownerId = uuid(in.getStringOr("Owner", ""));
        power = Math.max(1, in.getIntOr("Power", 1));
        life = in.getIntOr("Life", 0);
    }

    /**
     * Empty or malformed text yields null instead of throwing, so a bad owner entry does not break
     * loading.
     */
    private static UUID uuid(String s) {
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Never shown burning, even in fire or lava.
     */
    public boolean isOnFire() {
        return false;
    }

    public boolean shouldRenderAtSqrDistance(double d) {
        // d is a squared distance, so this renders up to 128 blocks away.
        return d < 128.0 * 128.0;
    }
}
