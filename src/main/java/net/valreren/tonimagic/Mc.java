/*
 * Gathers the Minecraft calls that spells need behind static methods: damage and explosions that
 * respect faction rules, particle and sound choices, entity spawning and placement, sight, tag and
 * game-rule queries, inventory and cooldown helpers, interaction results and command-source
 * checks. Most methods forward straight to one game call. A few add logic of their own: freeze
 * keeps the larger frozen-tick value, explode filters entities through Factions.canHarm, and give
 * drops whatever does not fit. The class holds no state.
 */
package net.valreren.tonimagic;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonimagic.api.Factions;

/**
 * Thin wrappers around the Minecraft API calls used by the spell logic.
 */
public final class Mc {
    private Mc() {
    }

    // --- Damage -----------------------------------------------------------
    /**
     * Indirect magic damage that carries the projectile and its owner.
     */
    public static DamageSource magic(Entity direct, Entity cause) {
        // The source object comes from direct's own damageSources, so direct is required, while
        // cause is passed through as the attacker.
        return direct.damageSources().indirectMagic(direct, cause);
    }

    /** Apply real damage on the server and report whether the target accepted it. */
    public static boolean hurt(Entity target, DamageSource source, float amount) {
        // On a client level the pattern match fails and false is returned without calling
        // hurtServer.
        return target.level() instanceof ServerLevel sl && target.hurtServer(sl, source, amount);
    }

    public static void ignite(Entity target, int seconds) {
        // The duration is in seconds, not ticks.
        target.igniteForSeconds(seconds);
    }

    /** Pushes the frozen ticks past the freeze threshold by at least {@code ticks}. */
    public static void freeze(LivingEntity target, int ticks) {
        // Math.max keeps a longer freeze already in place; e.g. with 140 ticks required and 40
        // requested, a current value of 200 stays 200, while a current value of 0 becomes 180.
        target.setTicksFrozen(Math.max(target.getTicksFrozen(), target.getTicksRequiredToFreeze() + ticks));
    }

    public static void effect(LivingEntity target, MobEffectInstance instance, Entity source) {
        target.addEffect(instance, source);
    }

    /**
     * Explodes with a damage calculator that keeps the blast from hurting
     * entities the caster may not harm.
     */
    public static void explode(ServerLevel level, Entity source, Entity cause, Vec3 at,
            float power, boolean fire, boolean blocks) {
        // Only the entity check is overridden; block damage and other explosion effects follow the
        // default calculator.
        ExplosionDamageCalculator calc = new ExplosionDamageCalculator() {
            @Override
            public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
                // A null cause turns the filter off, so every entity in range can be hurt.
                return cause == null || Factions.canHarm(cause, entity);
            }
        };
        // The damage source names source as the direct entity and cause as the attacker; blocks
        // chooses between TNT-style block breaking and no block interaction at all.
        level.explode(source, source.damageSources().explosion(source, cause), calc, at.x, at.y, at.z, power,
                fire, blocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
    }

    // --- Particles --------------------------------------------------------
    /**
     * Packs the 0..1 colour channels into one 0xRRGGBB int.
     */
    public static DustParticleOptions dust(float r, float g, float b, float size) {
        // Each channel is scaled to 0..255 and rounded before shifting; e.g. r=1, g=0.5, b=0 gives
        // 255<<16 | 128<<8 | 0 = 0xFF8000.
        return new DustParticleOptions(
                Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255), size);
    }

    public static void swirl(Level level, float r, float g, float b, double x, double y, double z) {
        // Adds one ENTITY_EFFECT particle tinted with the given colour and zero velocity.
        level.addParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, r, g, b), x, y, z, 0, 0, 0);
    }

    public static ParticleOptions snow() {
        return ParticleTypes.SNOWFLAKE;
    }

    public static ParticleOptions glow() {
        return ParticleTypes.GLOW;
    }

    public static ParticleOptions soul() {
        return ParticleTypes.SOUL;
    }

    public static ParticleOptions soulFlame() {
        return ParticleTypes.SOUL_FIRE_FLAME;
    }

    public static ParticleOptions reversePortal() {
        return ParticleTypes.REVERSE_PORTAL;
    }

    // --- Sounds -----------------------------------------------------------
    public static SoundEvent chime() {
        return SoundEvents.AMETHYST_CLUSTER_BREAK;
    }

    public static SoundEvent resonate() {
        return SoundEvents.AMETHYST_BLOCK_RESONATE;
    }

    public static SoundEvent powderSnow() {
        return SoundEvents.POWDER_SNOW_BREAK;
    }

    // --- Entities & items -------------------------------------------------
    @SuppressWarnings("unchecked")
    public static <T extends Entity> T create(EntityType<T> t, Level level) {
        // The spawn reason is always MOB_SUMMONED; create can return null, which callers such as
        // lightning check.
        return (T) t.create(level, EntitySpawnReason.MOB_SUMMONED);
    }

    public static void moveTo(Entity e, double x, double y, double z, float yaw, float pitch) {
        // Sets position and rotation together in one call.
        e.snapTo(x, y, z, yaw, pitch);
    }

    public static void finalizeSpawn(Mob mob, ServerLevel level, BlockPos pos) {
        // Difficulty is looked up at pos, and no spawn group data is passed.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.MOB_SUMMONED, null);
    }

    public static void addWithPassengers(ServerLevel level, Entity root) {
        // Adds root to the level together with every passenger riding it.
        level.addFreshEntityWithPassengers(root);
    }

    /**
     * Strikes a lightning bolt at {@code at}; a player source is credited as
     * the bolt's cause.
     */
    public static void lightning(ServerLevel level, Vec3 at, LivingEntity source, boolean cosmetic) {
        // If the bolt cannot be created, the strike is skipped without any message.
        LightningBolt bolt = create(EntityTypes.LIGHTNING_BOLT, level);
        if (bolt == null)
            return;
        moveTo(bolt, at.x, at.y, at.z, 0, 0);
        // A visual-only bolt is shown but deals no damage and starts no fire.
        bolt.setVisualOnly(cosmetic);
        if (source instanceof ServerPlayer sp)
            bolt.setCause(sp);
        level.addFreshEntity(bolt);
    }

    public static BlockPos pos(double x, double y, double z) {
        // Each coordinate is floored, so -0.5 falls in block -1 and 2.9 in block 2.
        return BlockPos.containing(x, y, z);
    }

    /** Centre of the block's bottom face. */
    public static Vec3 bottom(BlockPos p) {
        return Vec3.atBottomCenterOf(p);
    }

    @SuppressWarnings("deprecation")
    public static AABB box(EntityDimensions dims, double x, double y, double z) {
        // The box is centred on x and z, with its bottom at y and its height taken from dims.
        return dims.makeBoundingBox(x, y, z);
    }

    @SuppressWarnings("deprecation")
    public static double y(Entity e, double partial) {
        // Entity.getY with a fraction returns a height up the entity's bounding box; e.g. 0.5
        // gives the middle of the entity.
        return e.getY(partial);
    }

    public static Set<String> tags(Entity e) {
        return e.entityTags();
    }

    public static boolean neutral(Entity e) {
        return e instanceof NeutralMob;
    }

    public static boolean sees(LivingEntity from, Entity to) {
        return from.hasLineOfSight(to);
    }

    public static boolean senses(Mob mob, Entity to) {
        return mob.getSensing().hasLineOfSight(to);
    }

    public static boolean randomTeleport(LivingEntity e, double x, double y, double z) {
        return e.randomTeleport(x, y, z, false, state -> false);
    }

    public static void resetFall(Entity e) {
        e.resetFallDistance();
    }

    public static Vec3 away(PathfinderMob mob, Vec3 from) {
        // Looks for a random spot away from from, within 10 blocks horizontally and 5 vertically;
        // the result is null when no spot is found.
        return DefaultRandomPos.getPosAway(mob, 10, 5, from);
    }

    public static EntityHitResult entityHit(Level level, Entity exclude, Vec3 from, Vec3 to,
            AABB box, java.util.function.Predicate<Entity> filter, float slack) {
        // Returns the nearest entity matching filter along the segment from from to to, with
        // entity boxes grown by slack, or null when none is hit.
        return net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                level, exclude, from, to, box, filter, slack);
    }

    public static net.minecraft.world.level.block.state.BlockState fire(Level level, BlockPos pos) {
        // Gives the fire state that suits pos, such as soul fire on soul soil.
        return net.minecraft.world.level.block.BaseFireBlock.getState(level, pos);
    }

    public static boolean mobGriefing(ServerLevel level) {
        return level.getGameRules().get(GameRules.MOB_GRIEFING);
    }

    public static boolean creative(Player p) {
        // Checks for infinite materials, which creative mode grants, rather than checking the game
        // mode itself.
        return p.hasInfiniteMaterials();
    }

    /** Puts the stack in the inventory, or drops it when the inventory is full. */
    public static void give(Player p, net.minecraft.world.item.ItemStack stack) {
        // Inventory.add shrinks the stack by the amount it stores, so only the leftover count is
        // dropped when add reports it could not take everything.
        if (!p.getInventory().add(stack))
            p.drop(stack, false, net.minecraft.util.Prediction.SERVER_ONLY);
    }

    public static void cooldown(Player p, net.minecraft.world.item.ItemStack stack, int ticks) {
        // The cooldown lasts ticks game ticks, with 20 ticks to a second.
        p.getCooldowns().addCooldown(stack, ticks);
    }

    public static InteractionResult pass(net.minecraft.world.item.ItemStack s) {
        return InteractionResult.PASS;
    }

    public static InteractionResult fail(net.minecraft.world.item.ItemStack s) {
        return InteractionResult.FAIL;
    }

    public static InteractionResult consume(net.minecraft.world.item.ItemStack s) {
        return InteractionResult.CONSUME;
    }

    public static InteractionResult success(net.minecraft.world.item.ItemStack s) {
        return InteractionResult.SUCCESS;
    }

    public static void ok(CommandSourceStack source, Component message) {
        // Passing false keeps the message from being relayed to other operators.
        source.sendSuccess(() -> message, false);
    }

    public static boolean op(CommandSourceStack source) {
        // MagicCommand uses this gamemaster check to limit fill and learnall to operators.
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public static boolean sneaking(Player p) {
        return p.isShiftKeyDown();
    }
}
