// Stand-in for Minecraft's CommandSourceStack (not the real game): who runs a command, with what rights,
// and where its replies go. A console source has no player.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final CommandSource source;
    private final PermissionSet permissions;
    private final ServerPlayer player;

    public CommandSourceStack(CommandSource source, PermissionSet permissions, ServerPlayer player) {
        this.source = source;
        this.permissions = permissions;
        this.player = player;
    }

    public PermissionSet permissions() { return permissions; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
