package com.galsavia;

import com.galsavia.game.GameManager;
import com.galsavia.game.GameState;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import standin.Launcher;

/**
 * A stand-in server started the way the start script starts it, driven by console lines.
 */
public class Host {
    public final Launcher launcher;
    public final MinecraftServer server;

    public Host() {
        try {
            launcher = new Launcher(false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server = launcher.server;
    }

    public static Host with(String... players) {
        Host h = new Host();
        for (String p : players) h.run("join " + p);
        return h;
    }

    public Host run(String... lines) {
        for (String line : lines) launcher.command(line);
        return this;
    }

    public void tick(int n) { for (int i = 0; i < n; i++) launcher.tick(); }

    /** Ticks until the game reaches the state, at most max ticks; true if it did. */
    public boolean tickUntil(GameState state, int max) {
        for (int i = 0; i < max && gm().getState() != state; i++) launcher.tick();
        return gm().getState() == state;
    }

    /** Ticks like tickUntil, ending every disaster as soon as it starts, so that none does harm. */
    public boolean calmUntil(GameState state, int max) {
        for (int i = 0; i < max && gm().getState() != state; i++) {
            launcher.tick();
            gm().getDisasterManager().endCurrentDisaster();
        }
        return gm().getState() == state;
    }

    /** Starts a game with the command line given and plays it on to IN_GAME. */
    public Host inGame(String command) {
        run(server.method_3760().method_14571().get(0).method_5477().getString() + " " + command);
        if (!tickUntil(GameState.IN_GAME, 10_000)) throw new AssertionError("no game: " + gm().getState());
        return this;
    }

    public GameManager gm() { return GalsaViaMod.getGameManager(); }
    public class_3222 player(String name) { return launcher.player(name); }
    public List<String> got(String name) { return player(name).received; }
    public boolean saw(String name, String line) { return got(name).contains(line); }
}
