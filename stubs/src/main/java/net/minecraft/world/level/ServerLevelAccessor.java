// Stand-in for Minecraft's ServerLevelAccessor (not the real game): a view of a server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
