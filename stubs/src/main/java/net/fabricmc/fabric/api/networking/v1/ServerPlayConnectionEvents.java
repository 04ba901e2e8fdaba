// Stand-in for Fabric API's ServerPlayConnectionEvents: a player joining (JOIN) and leaving
// (DISCONNECT).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN =
        new Event<>(ls -> (h, sender, server) -> ls.forEach(l -> l.onPlayReady(h, sender, server)));
    public static final Event<Disconnect> DISCONNECT =
        new Event<>(ls -> (h, server) -> ls.forEach(l -> l.onPlayDisconnect(h, server)));

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
