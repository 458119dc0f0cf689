// Stand-in for Minecraft's Permission (not the real game): a right that needs a permission level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
