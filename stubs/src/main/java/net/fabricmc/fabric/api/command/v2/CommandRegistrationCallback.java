// Stand-in for Fabric API's command registration event; the host fires it with its dispatcher.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    /** The registry access and environment are not used by the mod, so they stay untyped here. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
