// Stand-in for Minecraft's EntityTypes (not the real game): the game's own entity kinds the mod and its
// tests use.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;

public final class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = EntityType.Builder
            .of(LightningBolt::new, MobCategory.MISC).sized(0, 0).build(Identifier.withDefaultNamespace("lightning_bolt"));
    public static final EntityType<Zombie> ZOMBIE = EntityType.Builder
            .of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build(Identifier.withDefaultNamespace("zombie"));
    /**
     * Creating a player throws here, where the game's player factory gives null; eye height comes
     * out at 1.53 (0.85 x 1.8), not the game's 1.62.
     */
    public static final EntityType<ServerPlayer> PLAYER = EntityType.Builder
            .<ServerPlayer>of((type, level) -> {
                throw new UnsupportedOperationException("players join, they are not spawned");
            }, MobCategory.MISC).sized(0.6F, 1.8F).build(Identifier.withDefaultNamespace("player"));

    private EntityTypes() {
    }
}
