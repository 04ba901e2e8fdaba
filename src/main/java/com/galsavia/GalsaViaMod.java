/*
 * Hooks the mod into the server's lifecycle: when the server has started it builds the game
 * manager first and then the lobby manager, which is given the game manager, and keeps both in
 * static fields that the getters expose. Tick, join and disconnect events go to the game manager,
 * and each is guarded by a null check so that events arriving before the server has started are
 * dropped. Commands receive suppliers instead of the managers, so they read the fields when they
 * run and not when they are registered, while the fields may still be null.
 */
package com.galsavia;

import com.galsavia.game.GameManager;
import com.galsavia.game.LobbyManager;
import com.galsavia.util.CommandRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalsaViaMod implements ModInitializer {
    public static final String MOD_ID = "galsavia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * These three fields stay null until the server start event runs, and the getters return null
     * until then.
     */
    private static MinecraftServer server;
    private static GameManager gameManager;
    private static LobbyManager lobbyManager;

    @Override
    public void onInitialize() {
        LOGGER.info("[DS] Initializing...");
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            server = s;
            gameManager = new GameManager(s);
            lobbyManager = new LobbyManager(s, gameManager);
            // This runs only after both managers are assigned, so it can rely on both static
            // getters returning them.
            gameManager.onServerReady();
            LOGGER.info("[DS] Ready.");
        });
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            if (gameManager != null) gameManager.tick();
        });
        CommandRegistrationCallback.EVENT.register((dp, ra, env) ->
            CommandRegistry.register(dp, () -> gameManager, () -> lobbyManager));
        ServerPlayConnectionEvents.JOIN.register((h, s, srv) -> {
            if (gameManager != null) gameManager.onPlayerJoin(h.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((h, srv) -> {
            if (gameManager != null) gameManager.onPlayerLeave(h.field_14140);
        });
        LOGGER.info("[DS] Initialized.");
    }

    public static MinecraftServer getServer() { return server; }
    public static GameManager getGameManager() { return gameManager; }
    public static LobbyManager getLobbyManager() { return lobbyManager; }
}
