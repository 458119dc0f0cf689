// Stand-in for Minecraft's LightningBolt (not the real game): a bolt entity that, unless visual only,
// hurts (5) and ignites (8 s) the entities within 3 blocks on its first tick, and is gone after its third.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public boolean isVisualOnly() { return visualOnly; }
    public void setCause(ServerPlayer cause) { this.cause = cause; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && level() instanceof ServerLevel sl)
            for (Entity e : sl.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3), e -> e != this)) {
                e.hurtServer(sl, damageSources().lightningBolt(), 5.0F);
                e.igniteForSeconds(8);
            }
        if (tickCount >= 3) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** A bolt shares no data with clients. */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("VisualOnly", visualOnly ? 1 : 0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        visualOnly = in.getIntOr("VisualOnly", 0) == 1;
    }
}
