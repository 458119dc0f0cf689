// Stand-in for Fabric API's CommandRegistrationCallback (not the real library): told when the server's
// commands are registered.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> dispatcher -> {
        for (CommandRegistrationCallback l : listeners) l.register(dispatcher);
    });

    void register(CommandDispatcher<CommandSourceStack> dispatcher);
}
