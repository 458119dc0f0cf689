// Stand-in for Minecraft's PermissionSet (not the real game): what a command source may do, by level.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    /** The server console may do everything. */
    public static final PermissionSet ALL = new PermissionSet(4);

    public boolean hasPermission(Permission p) {
        return level >= p.level();
    }
}
