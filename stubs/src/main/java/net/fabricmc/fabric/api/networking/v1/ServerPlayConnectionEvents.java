// Stand-in for Fabric API's play connection events (host).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    public interface Join {
        /**
         * Fabric names this method onPlayReady, and names the Disconnect one onPlayDisconnect.
         */
        void onJoin(class_3244 handler, Object sender, MinecraftServer server);
    }

    public interface Disconnect {
        void onDisconnect(class_3244 handler, MinecraftServer server);
    }
}
