// Plain stand-in for Fabric API's ClientTickEvents (Fabric API is not served).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    /**
     * Called at the start of every client tick, in the order the listeners registered.
     */
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (StartTick listener : listeners) listener.onStartTick(client);
    });

    private ClientTickEvents() {
    }

    public interface StartTick {
        void onStartTick(Minecraft client);
    }
}
