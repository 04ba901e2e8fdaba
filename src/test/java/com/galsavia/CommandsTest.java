/*
 * Drives the /disaster chat commands through a Host by console lines and checks the chat lines
 * each player receives in reply. reply records how many lines the player already had, runs the
 * command under that player's name and returns only the new lines, so each assertion sees one
 * command's output. The tests cover voting and the vote tally, refused starts, the map and help
 * listings, status before and during a game, the lobby coordinates, and the operator-only skip and
 * stop.
 */
package com.galsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavia.game.GameState;
import com.galsavia.map.MapManager;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CommandsTest {

    /** What the player received from the command line. */
    static List<String> reply(Host h, String player, String command) {
        // Counting first lets the sublist leave out earlier lines, such as the welcome lines sent
        // on joining.
        int before = h.got(player).size();
        h.run(player + " " + command);
        List<String> all = h.got(player);
        // The copy is detached from the player's live list, which keeps growing as later commands
        // run.
        return List.copyOf(all.subList(before, all.size()));
    }

    @Test
    void votesByNumberOrNameAndTheLatestCounts() {
        Host h = Host.with("Alice", "Bob");
        assertEquals(List.of("chat: No vote active."), reply(h, "Alice", "/disaster vote 1"));
        h.run("Alice /disaster start short");
        // Maps are picked by their 1-based number in the listing or by part of a name. Here 3
        // gives TropicalCoast and "valley" gives MountainValley, and the second vote replaces
        // Alice's first.
        assertEquals(List.of("chat: Voted for: TropicalCoast"), reply(h, "Alice", "/disaster vote 3"));
        assertEquals(List.of("chat: Voted for: MountainValley"), reply(h, "Alice", "/disaster vote valley"));
        // 6 and 0 fall outside the five listed maps, and "lava" matches no map name.
        assertEquals(List.of("chat: Invalid. Use /disaster maps."), reply(h, "Bob", "/disaster vote 6"));
        assertEquals(List.of("chat: Invalid. Use /disaster maps."), reply(h, "Bob", "/disaster vote 0"));
        assertEquals(List.of("chat: Invalid. Use /disaster maps."), reply(h, "Bob", "/disaster vote lava"));
        // 600 ticks run out the vote window. Bob's votes were all refused, so Alice's latest vote
        // alone decides the result.
        h.tick(600);
        assertTrue(h.saw("Bob", "chat: Vote: MountainValley wins!"));
    }

    @Test
    void majorityWinsAndTiesAreDrawnAmongTheTop() {
        Host h = Host.with("Alice", "Bob", "Carol").run("Alice /disaster start short",
            "Alice /disaster vote 4", "Bob /disaster vote desert", "Carol /disaster vote 1");
        // Map 4 and "desert" both name DesertPlateau, so it leads 2 to 1 over VolcanicHighlands
        // (map 1).
        assertEquals("DesertPlateau", h.gm().getVoteManager().getWinningMap());
        h.run("Bob /disaster vote 1", "Alice /disaster vote 2");
        // After the switches, VolcanicHighlands has Bob and Carol and ArcticTundra has Alice. A
        // 2-to-1 lead gives the same winner on each of 20 calls.
        for (int i = 0; i < 20; i++) assertEquals("VolcanicHighlands", h.gm().getVoteManager().getWinningMap());
        h.run("Carol /disaster vote 5");
        Set<String> seen = new java.util.HashSet<>();
        for (int i = 0; i < 100; i++) seen.add(h.gm().getVoteManager().getWinningMap());
        // With one vote each on maps 1, 2 and 5, 100 calls must draw every tied map and nothing
        // else, so each call picks at random among the tied top maps only.
        assertEquals(Set.of("VolcanicHighlands", "ArcticTundra", "MountainValley"), seen);
    }

    @Test
    void startIsRefusedWithTooFewPlayersOrDuringAGame() {
        Host h = Host.with("Alice");
        // A multiplayer start needs two players, so the state stays LOBBY.
        assertEquals(List.of("chat: Need 2 players!"), reply(h, "Alice", "/disaster start"));
        assertEquals(GameState.LOBBY, h.gm().getState());
        h.run("Alice /disaster solo");
        assertEquals(List.of("chat: A game is already running!"), reply(h, "Alice", "/disaster solo short"));
        // The refused "short" leaves the length at MASSIVE, the length a solo start without an
        // argument gets.
        assertEquals(com.galsavia.game.GameLength.MASSIVE, h.gm().getGameLength());
    }

    @Test
    void mapsListsTheFiveMaps() {
        List<String> r = reply(Host.with("Alice"), "Alice", "/disaster maps");
        // A header line plus one line per map.
        assertEquals(6, r.size());
        assertEquals("chat: == Maps ==", r.get(0));
        assertEquals("chat:   [5] MountainValley — Deep valley — towering peaks, spruce forests", r.get(5));
    }

    @Test
    void statusReportsTheGame() {
        Host h = Host.with("Alice", "Bob");
        assertEquals(List.of("chat: === Disaster Survival ===", "chat: State: LOBBY | Mode: MULTIPLAYER | Length: Massive",
            "chat: Map: None", "chat: Disasters: 0/6 | Alive: 0 | PvP: false"), reply(h, "Alice", "/disaster status"));
        h.run("Alice /disaster start short", "Alice /disaster vote 1");
        // 601 ticks pass the vote, so status gains a fifth line with the build progress while the
        // map is built.
        h.tick(601);
        List<String> r = reply(h, "Alice", "/disaster status");
        assertEquals("chat: Map: VolcanicHighlands", r.get(2));
        assertEquals("chat: Disasters: 0/6 | Alive: 2 | PvP: false", r.get(3));
        assertTrue(r.get(4).matches("chat: Build: 0% \\(\\d+ blocks left\\)"), r.get(4));
        h.tickUntil(GameState.IN_GAME, 5000);
        r = reply(h, "Alice", "/disaster status");
        assertTrue(r.get(3).endsWith("PvP: true"));
        // Once IN_GAME, PvP is on, and a fifth line appears only while a disaster is current.
        assertTrue(r.size() == 4 || r.get(4).startsWith("chat: Disaster: "), r.toString());
    }

    @Test
    void lobbyGivesItsCoordinates() {
        Host h = Host.with("Alice");
        MapManager mm = h.gm().getMapManager();
        // Each coordinate is truncated to an int in the reply.
        assertEquals(List.of("chat: Lobby: " + (int) mm.getLobbyX() + "," + (int) mm.getLobbyY() + "," + (int) mm.getLobbyZ()),
            reply(h, "Alice", "/disaster lobby"));
    }

    @Test
    void helpListsTheCommands() {
        List<String> r = reply(Host.with("Alice"), "Alice", "/disaster help");
        assertEquals(10, r.size());
        assertEquals("chat: /disaster stop        — [OP] End game", r.get(9));
    }

    @Test
    void skipEndsTheDisasterForOpsOnly() {
        Host h = Host.with("Alice", "Bob").run("op Alice");
        assertEquals(List.of("chat: No game."), reply(h, "Alice", "/disaster skip"));
        h.inGame("/disaster start short");
        while (h.gm().getDisasterManager().getCurrentDisaster() == null) h.gm().getDisasterManager().triggerNextDisaster();
        // A non-op gets the generic unknown-command reply, and the disaster keeps running.
        assertTrue(reply(h, "Bob", "/disaster skip").get(0).startsWith("chat: Unknown or incomplete command"));
        assertTrue(h.gm().getDisasterManager().getCurrentDisaster() != null);
        assertEquals(List.of("chat: Skipped."), reply(h, "Alice", "/disaster skip"));
        assertNull(h.gm().getDisasterManager().getCurrentDisaster());
    }

    @Test
    void stopEndsTheGameForOpsOnly() {
        Host h = Host.with("Alice", "Bob").run("op Bob");
        assertEquals(List.of("chat: No game."), reply(h, "Bob", "/disaster stop"));
        h.inGame("/disaster start short");
        assertTrue(reply(h, "Alice", "/disaster stop").get(0).startsWith("chat: Unknown or incomplete command"));
        assertEquals(GameState.IN_GAME, h.gm().getState());
        assertTrue(reply(h, "Bob", "/disaster stop").contains("chat: Stopped."));
        assertEquals(GameState.ENDING, h.gm().getState());
        // Stopping moves the game to ENDING and leaves no players alive.
        assertTrue(h.gm().getAlivePlayers().isEmpty());
    }
}
