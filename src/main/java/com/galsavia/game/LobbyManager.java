package com.galsavia.game;

import com.galsavia.util.MessageUtil;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Validates and kicks off a new game.
 */
public class LobbyManager {

    private final MinecraftServer server;
    private final GameManager gm;

    public LobbyManager(MinecraftServer server, GameManager gm) {
        this.server = server;
        this.gm     = gm;
    }

    /**
     * Attempt to start a game.
     * @param p       the player issuing the command
     * @param mode    SINGLEPLAYER or MULTIPLAYER
     * @param length  SHORT / LARGE / MASSIVE
     * @return true if the game started successfully
     */
    public boolean tryStart(class_3222 p, GameMode mode, GameLength length) {
        // Checked here so the caller gets a message; startGame on its own would ignore the call
        // silently.
        if (gm.getState() != GameState.LOBBY) {
            MessageUtil.sendMessage(p, "§cA game is already running!");
            return false;
        }

        // The count from method_3760().method_14574() must reach 1 for SINGLEPLAYER and 2 for
        // MULTIPLAYER.
        int required = mode == GameMode.SINGLEPLAYER ? 1 : 2;
        if (server.method_3760().method_14574() < required) {
            MessageUtil.sendMessage(p, "§cNeed " + required
                    + " player" + (required > 1 ? "s" : "") + "!");
            return false;
        }

        // Broadcast before startGame runs; e.g. LARGE reads "(30:00, 200x200 map)".
        MessageUtil.broadcastMessage(server,
                "§a" + p.method_5477().getString()
                + " started §e" + mode.name()
                + " §a| §e" + length.displayName
                + " §7(" + length.totalFormatted()
                + ", " + length.mapSize() + "x" + length.mapSize() + " map)");

        gm.startGame(mode, length);
        return true;
    }
}
