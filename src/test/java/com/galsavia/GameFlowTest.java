/*
 * Plays whole games through Host: server start, players joining, multiplayer and solo starts, the
 * map vote, generation, the countdown, the disaster rotation, wins and losses, and the return to
 * the lobby. log swaps System.err for a buffer during one call so the mod's log lines can be read,
 * and restores it afterwards. Most tests advance time with tick, tickUntil or calmUntil; calmUntil
 * ends each disaster right after each tick, so players live through long phases. Assertions read
 * the chat, title, subtitle and action-bar lines each player received, plus the game state and the
 * player positions.
 */
package com.galsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;
import com.galsavia.game.GameMode;
import com.galsavia.game.GameState;
import com.galsavia.map.MapManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;
import standin.Launcher;

class GameFlowTest {

    /** What the mod logs to standard error while the call runs. */
    static String log(Callable<?> call) throws Exception {
        // The current stream is kept so it can be put back afterwards.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        // finally restores System.err even if the call throws, so later output is not swallowed.
        try { call.call(); } finally { System.setErr(err); }
        return out.toString();
    }

    static long count(Host h, String prefix, String player) {
        // Counts Alice's or Bob's received lines that begin with the prefix, e.g. a win title.
        return h.got(player).stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** Disaster titles (or calm rounds) Alice has seen. */
    static long struck(Host h) {
        // A disaster title is matched against getTitle without its first four characters, the form
        // in which the title line arrives.
        return h.got("Alice").stream().filter(l -> l.equals("title: Calm Period")
            || Arrays.stream(DisasterType.values()).anyMatch(t -> l.equals("title: " + t.getTitle().substring(4)))).count();
    }

    @Test
    void serverStartBuildsLobbyAndMeetingRoomOnce() throws Exception {
        // The one-element array lets the logged lambda hand back the Host it creates.
        Host[] h = new Host[1];
        String log = log(() -> h[0] = new Host());
        MapManager mm = h[0].gm().getMapManager();
        int x = (int) mm.getLobbyX(), y = (int) mm.getLobbyY(), z = (int) mm.getLobbyZ();
        // The meeting room shares the lobby's x and y and lies 260 lower in z.
        assertTrue(log.contains("[DS] Lobby@(" + x + "," + y + "," + z + ") Meeting@(" + x + "," + y + "," + (z - 260) + ")"), log);
        assertTrue(log.contains("[DS] Ready."), log);
        class_3218 w = h[0].server.method_30002();
        assertFalse(w.method_8320(new class_2338(x + 15, y - 1, z - 15)).method_26215(), "lobby floor corner");
        // Floor at x+15 but none at x+16 means the lobby floor reaches 15 blocks each side of its
        // center, 31 wide.
        assertTrue(w.method_8320(new class_2338(x + 16, y - 1, z)).method_26215(), "31 wide");
        assertFalse(w.method_8320(new class_2338(x, y - 1, z - 260)).method_26215(), "meeting room floor");
        assertTrue(w.method_8320(new class_2338(x + 5, y, z)).method_27852(class_2246.field_10034), "welcome chest");
        // A second ready call must not move the lobby, so it is built once.
        h[0].gm().onServerReady();
        assertEquals(x, (int) mm.getLobbyX());
        assertEquals(z, (int) mm.getLobbyZ());
    }

    @Test
    void clientStartLogs() throws Exception {
        assertTrue(log(() -> new Launcher(true)).contains("[DS] Client initialized."));
    }

    @Test
    void joiningPlayerGoesToLobbyOrSpectatesAGame() {
        Host h = Host.with("Alice", "Bob");
        class_3222 alice = h.player("Alice");
        MapManager mm = h.gm().getMapManager();
        // A joiner in the lobby gets the same game mode that later returns players to the lobby,
        // and is placed at the lobby's x and z.
        assertEquals(class_1934.field_9216, alice.field_13974.method_14257());
        assertEquals(mm.getLobbyX(), alice.method_23317());
        assertEquals(mm.getLobbyZ(), alice.method_23321());
        assertTrue(h.saw("Alice", "chat: Welcome to Disaster Survival!"));
        assertTrue(h.saw("Alice", "chat: Type /disaster help for commands."));

        h.run("Alice /disaster start short", "join Carol");
        // Carol joins after a start, so she is made a spectator instead of being sent to the
        // lobby.
        assertEquals(class_1934.field_9219, h.player("Carol").field_13974.method_14257());
        assertTrue(h.saw("Carol", "chat: Game in progress. Spectating."));

        class_3222 dan = new class_3222(h.server, "Dan");
        new GameManager(h.server).onPlayerJoin(dan);
        // A GameManager that has not had onServerReady sends the joiner this one line and nothing
        // else.
        assertEquals(java.util.List.of("chat: Server starting..."), dan.received);
    }

    @Test
    void multiplayerStartOpensVoteInMeetingRoom() {
        Host h = Host.with("Alice", "Bob").run("Alice /disaster start short");
        // The start line names the mode, the length, the length's time and the map size.
        assertTrue(h.saw("Bob", "chat: Alice started MULTIPLAYER | Short (15:00, 100x100 map)"));
        assertEquals(GameState.VOTING, h.gm().getState());
        assertEquals(GameMode.MULTIPLAYER, h.gm().getGameMode());
        MapManager mm = h.gm().getMapManager();
        // Starting moves players to the meeting room's z, 260 below the lobby.
        assertEquals(mm.getLobbyZ() - 260, h.player("Bob").method_23321());
        assertTrue(h.saw("Bob", "chat: == MAP VOTE == (30s)"));
        assertTrue(h.saw("Bob", "chat:   [2] ArcticTundra — Frozen wasteland — packed ice, deadly winds"));
        assertTrue(h.saw("Bob", "title: Map Vote!"));
    }

    @Test
    void soloStartsWithOnePlayer() {
        Host h = Host.with("Alice").run("Alice /disaster solo large");
        assertTrue(h.saw("Alice", "chat: Alice started SINGLEPLAYER | Large (30:00, 200x200 map)"));
        assertEquals(GameState.VOTING, h.gm().getState());
        assertEquals(GameMode.SINGLEPLAYER, h.gm().getGameMode());
    }

    @Test
    void voteWinnerIsBuiltThenCountdownStartsTheGame() {
        Host h = Host.with("Alice", "Bob").run("Alice /disaster start short", "Alice /disaster vote 2",
            "Bob /disaster vote arctic");
        h.player("Bob").method_6033(5f);
        // Bob's health drops to 5 and his food to 3 so the test can check that the start restores
        // both to 20.
        h.player("Bob").method_7344().method_7580(3);
        // 600 ticks end the vote, and map 2 and "arctic" both name ArcticTundra.
        h.tick(600);
        assertTrue(h.saw("Alice", "chat: Vote: ArcticTundra wins!"));
        assertEquals(GameState.GENERATING, h.gm().getState());
        assertEquals("ArcticTundra", h.gm().getMapManager().getActiveMap());
        // Bob is shown the first boss bar, the one present during generation.
        assertTrue(h.server.method_3837().method_12969().iterator().next().method_14092().contains(h.player("Bob")));

        // 3600 ticks is the longest a build can take, since MapTest shows the build is cut off at
        // that point.
        assertTrue(h.tickUntil(GameState.STARTING, 3600));
        assertTrue(h.saw("Bob", "title: Map Ready! Spread Out!"));
        MapManager mm = h.gm().getMapManager();
        for (String name : new String[] {"Alice", "Bob"}) {
            class_3222 p = h.player(name);
            assertEquals(class_1934.field_9215, p.field_13974.method_14257());
            assertEquals(20f, p.method_6032());
            assertEquals(20, p.method_7344().method_7586());
            assertEquals(202.0, p.method_23318());
            // Players spawn at y 202 on a circle of radius 10 around the active map center.
            assertEquals(10.0, Math.hypot(p.method_23317() - mm.getActiveCenterX(), p.method_23321() - mm.getActiveCenterZ()), 1e-6);
        }
        // The countdown is 1200 ticks: after 1199 the game is still STARTING, and the next tick
        // starts it.
        h.tick(1199);
        assertEquals(GameState.STARTING, h.gm().getState());
        assertTrue(h.saw("Alice", "action bar: PvP in 30s!"));
        assertTrue(h.saw("Alice", "title: 1"));
        h.tick(1);
        assertEquals(GameState.IN_GAME, h.gm().getState());
        assertTrue(h.gm().isPvpEnabled());
        assertTrue(h.saw("Alice", "title: SURVIVE!"));
        // The first round is either a disaster or a calm round.
        assertTrue(h.gm().getDisasterManager().getCurrentDisaster() != null || h.saw("Alice", "title: Calm Period"));
    }

    @Test
    void sixDisastersRotateThenTimerEndsMultiplayerAndLobbyReturns() {
        Host h = Host.with("Alice", "Bob").inGame("/disaster start short");
        h.tick(1);
        String bar = h.server.method_3837().method_12969().iterator().next().method_5414().getString();
        // After one tick the Short game's 15:00 timer shows 14:59.
        assertEquals("§c§lEnd of the Game §7— §f14:59 remaining", bar);
        h.calmUntil(GameState.LOBBY, 2999);  // never reached here: runs the whole first phase
        assertTrue(h.saw("Alice", "subtitle: Next in 5s — 5 remaining"));
        h.calmUntil(GameState.LOBBY, 100);
        // The first round's title is the only one after 2999 + 100 calm ticks.
        assertEquals(1, struck(h));
        h.calmUntil(GameState.LOBBY, 1);
        // Just one more tick brings the second round's title, so it falls on exactly the 3101st
        // tick in.
        assertEquals(2, struck(h));
        assertTrue(h.calmUntil(GameState.ENDING, 20_000));
        assertEquals(6, h.gm().getDisastersCompleted());
        // Six rounds ran but only five showed "Disaster Over!", so one round ended without that
        // title.
        assertEquals(5, count(h, "title: Disaster Over!", "Alice"));
        assertEquals(6, struck(h));
        // Bob saw exactly one win title, naming one of the two players.
        assertEquals(1, count(h, "title: Alice Wins!", "Bob") + count(h, "title: Bob Wins!", "Bob"));
        // Alice is left in the same game mode given to spectators.
        assertEquals(class_1934.field_9219, h.player("Alice").field_13974.method_14257());

        // Items are given to Bob to check that the return to the lobby clears his inventory.
        h.player("Bob").method_31548().field_7547.add(new class_1799(class_1802.field_8229, 3));
        h.tick(239);
        assertEquals(GameState.ENDING, h.gm().getState());
        h.tick(1);
        // ENDING lasts exactly 240 ticks before the lobby returns.
        assertEquals(GameState.LOBBY, h.gm().getState());
        assertTrue(h.saw("Bob", "title: Back to Lobby!"));
        assertEquals(class_1934.field_9216, h.player("Bob").field_13974.method_14257());
        assertEquals(h.gm().getMapManager().getLobbyX(), h.player("Bob").method_23317());
        assertTrue(h.player("Bob").method_31548().field_7547.isEmpty());
        // Every boss bar is removed on return.
        assertTrue(h.server.method_3837().method_12969().isEmpty());
    }

    @Test
    void singleplayerWinsAfterTheSixthDisasterAndLosesOnDeath() {
        Host h = Host.with("Alice").inGame("/disaster solo short");
        assertTrue(h.calmUntil(GameState.ENDING, 20_000));
        assertEquals(6, h.gm().getDisastersCompleted());
        assertTrue(h.saw("Alice", "title: YOU WIN!"));

        // 240 ticks bring the game back to LOBBY so a new solo game can start.
        h.tick(240);
        h.inGame("/disaster solo short");
        // 100 damage kills Alice, and one game tick is enough for a solo game to end on it.
        h.player("Alice").method_5643(h.server.method_30002().method_48963().method_48830(), 100f);
        h.tick(1);
        assertEquals(GameState.ENDING, h.gm().getState());
        assertTrue(h.saw("Alice", "title: YOU DIED!"));
    }

    @Test
    void leavingEndsAMultiplayerGameWithOneLeft() {
        // Bob leaving leaves Alice the only participant, which ends a multiplayer game with her as
        // winner.
        Host h = Host.with("Alice", "Bob").inGame("/disaster start short").run("leave Bob");
        assertEquals(GameState.ENDING, h.gm().getState());
        assertTrue(h.saw("Alice", "title: Alice Wins!"));
        assertTrue(h.gm().getParticipants().stream().noneMatch(p -> p.method_5477().getString().equals("Bob")));
    }

    @Test
    void multiplayerEndsWithNoSurvivors() {
        Host h = Host.with("Alice", "Bob").inGame("/disaster start short");
        var hit = h.server.method_30002().method_48963().method_48830();
        // Both players take lethal damage before the game ticks.
        h.player("Alice").method_5643(hit, 100f);
        h.player("Bob").method_5643(hit, 100f);
        h.gm().tick();  // both dead within one game tick, before their death reports run
        assertTrue(h.saw("Alice", "title: No Survivors!"));
        assertNotEquals(GameState.IN_GAME, h.gm().getState());
    }
}
