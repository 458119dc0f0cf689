// Stand-in for Minecraft's CommandSource (not the real game): where a command's messages go.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
