/*
 * Runs one round from the lobby through a map vote, sky-arena generation, a countdown, timed
 * disasters and a result screen, then back to the lobby. The server calls tick() every tick, which
 * dispatches on state to one per-phase method; each counts tickTimer down and moves state on when
 * it runs out or its condition is met. It owns the DisasterManager, MapManager and VoteManager,
 * passing the map manager to the vote manager and itself to the disaster manager. Two UUID sets
 * track who joined the round and who is still alive, and a single boss bar shows build progress
 * and then the remaining time.
 */
package com.galsavia.game;

import com.galsavia.disaster.DisasterManager;
import com.galsavia.map.MapManager;
import com.galsavia.util.MessageUtil;
import com.galsavia.vote.VoteManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1259;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3002;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Central game state machine — SERVER SIDE.
 *
 * GameLength drives the in-game timing: the whole game lasts totalTicks and
 * each disaster phase lasts disasterTicks.
 */
public class GameManager {

    // ── Timing ────────────────────────────────────────────────────────────────
    /** Number of disasters in a full game. */
    public static final int TOTAL_DISASTERS = 6;
    /** Length of the ending phase before returning to the lobby. */
    public static final int END_TICKS       = 240;   // 12 s
    /** Build-phase countdown: fixed, never scales with length. */
    public static final int COUNTDOWN_TICKS = 1200;  // 60 s
    /** Map vote timer. */
    public static final int VOTE_TICKS      = 600;   // 30 s

    private final MinecraftServer server;
    private final DisasterManager disasterManager;
    private final MapManager      mapManager;
    private final VoteManager     voteManager;

    // ── State ─────────────────────────────────────────────────────────────────
    private GameState  state          = GameState.LOBBY;
    private GameMode   gameMode       = GameMode.MULTIPLAYER;
    private GameLength gameLength     = GameLength.MASSIVE;

    /**
     * Reused per phase: vote time in VOTING, countdown in STARTING, remaining game time in IN_GAME
     * and result delay in ENDING; GENERATING ignores it.
     */
    private int tickTimer             = 0;   // countdown for current phase
    private int gameTicksElapsed      = 0;   // ticks since first disaster fired
    private int disastersCompleted    = 0;   // how many have fully ended
    /**
     * Ticks left in the pause between one disaster ending and the next being triggered; -1 means
     * no trigger is pending.
     */
    private int nextDisasterCD        = -1;
    private boolean pvpEnabled        = false;

    /**
     * Everyone online when startGame ran; unlike alive, it loses members only when they leave.
     */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Players still in play, pruned every in-game tick and on death or leave; its size decides how
     * the round ends.
     */
    private final Set<UUID> alive        = new HashSet<>();

    /**
     * Holds at most one bar at a time, registered under BAR_ID and removed before any replacement.
     */
    private class_3002 bossBar;
    private static final class_2960 BAR_ID =
            class_2960.method_60655("galsavia", "game_timer");

    // ── Constructor ───────────────────────────────────────────────────────────

    public GameManager(MinecraftServer server) {
        this.server          = server;
        // The disaster manager gets this instance, and the vote manager shares the same map
        // manager.
        this.disasterManager = new DisasterManager(server, this);
        this.mapManager      = new MapManager(server);
        this.voteManager     = new VoteManager(server, mapManager);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public void onServerReady() { mapManager.buildPermanentStructures(); }

    /** Called every server tick. */
    public void tick() {
        // LOBBY has no per-tick work and is left only through startGame.
        switch (state) {
            case VOTING     -> tickVoting();
            case GENERATING -> tickGenerating();
            case STARTING   -> tickStarting();
            case IN_GAME    -> tickInGame();
            case ENDING     -> tickEnding();
            default         -> {}
        }
    }

    // ── State transitions ─────────────────────────────────────────────────────

    public void startGame(GameMode mode, GameLength length) {
        // Outside LOBBY the call is ignored, so a running round can't be restarted; LobbyManager
        // tells the player about that case first.
        if (state != GameState.LOBBY) return;

        this.gameMode   = mode;
        this.gameLength = length;

        List<class_3222> players = server.method_3760().method_14571();
        // Both sets start with every online player; only later events make alive smaller.
        participants.clear(); alive.clear();
        for (class_3222 p : players) { participants.add(p.method_5667()); alive.add(p.method_5667()); }

        mapManager.teleportToMeetingRoom(players);
        voteManager.startVote(players);
        state     = GameState.VOTING;
        tickTimer = VOTE_TICKS;

        MessageUtil.broadcastTitle(server, "§e§lMap Vote!",
                "§7Vote with /disaster vote <1-5> | Mode: §e"
                + mode.name() + " §7| §e" + length.displayName);
    }

    private void tickVoting() {
        // Decrementing first means 600 ticks pass before finishVoting; the action bar fires at
        // 500, 400, 300, 200 and 100, showing 25s down to 5s.
        if (--tickTimer <= 0) finishVoting();
        else if (tickTimer % 100 == 0)
            MessageUtil.broadcastActionBar(server, "§eVoting ends in §f" + tickTimer / 20 + "s");
    }

    private void finishVoting() {
        String winner = voteManager.getWinningMap();
        voteManager.reset();
        mapManager.beginMapGeneration(winner, gameLength);
        createBossBar("§e§lBuilding Map: " + winner + "  0%", class_1259.class_1260.field_5782);
        // GENERATING has no timer and lasts until tickGeneration returns true.
        state = GameState.GENERATING;
        MessageUtil.broadcastTitle(server, "§a§lBuilding " + winner + "...",
                "§7Floating arena builds in sky — max 3 min");
    }

    private void tickGenerating() {
        boolean done = mapManager.tickGeneration();

        if (bossBar != null) {
            float prog = mapManager.getGenerationProgress();
            bossBar.method_5408(Math.min(1f, prog));
            bossBar.method_5413(class_2561.method_43470(
                    "§e§lBuilding Map... §f" + (int)(prog * 100f)
                    + "% §8— §7~" + (int)((1f - prog) * 180) + "s remaining"));
        }

        int bt = mapManager.getBuildTick();
        // Every 400 build ticks (20 s) a percentage reminder goes to the action bar, but not on
        // the tick that finishes.
        if (bt > 0 && bt % 400 == 0 && !done)
            MessageUtil.broadcastActionBar(server,
                    "§e§lBuilding: §f" + (int)(mapManager.getGenerationProgress() * 100f) + "% — please wait...");

        if (done) launchMapPhase();
    }

    private void launchMapPhase() {
        List<class_3222> players = getParticipants();
        for (class_3222 p : players) {
            // Each participant gets mode field_9215 plus the same reset calls resetToLobby applies
            // with field_9216, before being moved to the map centre.
            p.method_7336(class_1934.field_9215);
            p.method_31548().method_5448();
            p.method_6033(p.method_6063());
            p.method_7344().method_7580(20);
        }
        mapManager.teleportToMapCenter(players);

        // Replaces the build bar; updateGameBar rewrites its label and fill from the next tick on.
        createBossBar("§c§lEnd of the Game §7— §f" + gameLength.totalFormatted(),
                class_1259.class_1260.field_5784);
        state     = GameState.STARTING;
        tickTimer = COUNTDOWN_TICKS;

        MessageUtil.broadcastTitle(server, "§a§lMap Ready! Spread Out!",
                gameMode == GameMode.SINGLEPLAYER ? "§aSP — survive all 6 disasters!" : "§cMP — PvP in §e60s");
    }

    private void tickStarting() {
        tickTimer--;
        updateGameBar();
        int sec = tickTimer / 20;
        // Only the ticks where tickTimer is 600 and 200 match, so each notice is sent once.
        if ((sec == 30 || sec == 10) && tickTimer % 20 == 0) {
            String msg = gameMode == GameMode.MULTIPLAYER ? "§6PvP in §f" + sec + "s!" : "§aDisasters in §f" + sec + "s!";
            MessageUtil.broadcastActionBar(server, msg);
        }
        // Titles land on tickTimer 100, 80, 60, 40 and 20, counting 5 down to 1.
        if (sec <= 5 && sec > 0 && tickTimer % 20 == 0)
            MessageUtil.broadcastTitle(server, "§c" + sec, "§7Starting...");
        if (tickTimer <= 0) beginGame();
    }

    private void beginGame() {
        // Only multiplayer turns PvP on; every end path switches it off again.
        if (gameMode == GameMode.MULTIPLAYER) pvpEnabled = true;

        gameTicksElapsed   = 0;
        disastersCompleted = 0;
        state              = GameState.IN_GAME;
        // tickTimer now counts the whole game; for every length, totalTicks is six times
        // disasterTicks, so the timer reaches zero on the same tick the sixth phase ends.
        tickTimer          = gameLength.totalTicks;

        MessageUtil.broadcastTitle(server,
                gameMode == GameMode.MULTIPLAYER ? "§c§lSURVIVE!" : "§a§lSURVIVE!",
                gameMode == GameMode.MULTIPLAYER ? "§7PvP enabled!" : "§7Survive all 6 disasters!");

        // The first disaster starts at once; later ones come from the nextDisasterCD gap.
        disasterManager.triggerNextDisaster();
    }

    private void tickInGame() {
        tickTimer--;
        gameTicksElapsed++;
        updateGameBar();

        // Inter-disaster gap
        if (nextDisasterCD > 0) { nextDisasterCD--; }
        else if (nextDisasterCD == 0) { nextDisasterCD = -1; disasterManager.triggerNextDisaster(); }

        // Receives the elapsed count after any pending trigger has fired on this tick.
        disasterManager.tick(gameTicksElapsed);

        // End current disaster after its allocated phase
        if (gameTicksElapsed > 0 && gameTicksElapsed % gameLength.disasterTicks == 0) {
            // Phase ends fall on fixed multiples of disasterTicks counted from beginGame, so the
            // pause before the next disaster comes out of that disaster's window rather than being
            // added to it.
            disasterManager.endCurrentDisaster();
            disastersCompleted++;
            int rem = TOTAL_DISASTERS - disastersCompleted;
            // After the sixth end, singleplayer wins at once; multiplayer falls through and ends
            // on tickTimer reaching 0, which happens on that same tick.
            if (disastersCompleted < TOTAL_DISASTERS) {
                // The gap counts down over the following 100 ticks and triggers on the 101st,
                // about 5 s later.
                nextDisasterCD = 100;
                MessageUtil.broadcastTitle(server, "§a§lDisaster Over!",
                        "§7Next in §e5s §8— §7" + rem + " remaining");
            } else if (gameMode == GameMode.SINGLEPLAYER) {
                // Returning skips the boundary check and pruning once the round is over.
                winSP(); return;
            }
        }

        // Boundary enforcement every 5 s
        if (++boundaryTimer >= 100) {
            boundaryTimer = 0;
            // The counter is incremented before the comparison, so this runs on every 100th
            // in-game tick; boundaryTimer is declared below and zeroed in resetToLobby.
            mapManager.enforceBoundaries(getAlivePlayers());
        }

        // Pruning first makes offline or spectating players count as gone before the end checks.
        pruneDeadPlayers();
        if (gameMode == GameMode.MULTIPLAYER) {
            // Ends with one or zero survivors, or when time runs out with several still alive.
            if (alive.size() <= 1 || tickTimer <= 0) endGame();
        } else {
            // The loss is checked before the timer, so an empty alive set at time-up still loses.
            if (alive.isEmpty()) { loseSP(); return; }
            if (tickTimer <= 0) winSP();
        }
    }

    private int boundaryTimer = 0;

    private void pruneDeadPlayers() {
        alive.removeIf(uuid -> {
            class_3222 p = server.method_3760().method_14602(uuid);
            // A UUID is dropped if its player is offline, if method_29504 is true, or if the
            // player is in mode field_9219, the mode given on death and at the end.
            return p == null || p.method_29504() || p.field_13974.method_14257() == class_1934.field_9219;
        });
    }

    private void winSP() {
        // The ENDING guard makes a second call do nothing, since death, leave and tick paths can
        // all reach these end methods.
        if (state == GameState.ENDING) return;
        state = GameState.ENDING;
        disasterManager.stopAllDisasters();
        // tickTimer now counts the END_TICKS delay for tickEnding.
        pvpEnabled = false; tickTimer = END_TICKS;
        MessageUtil.broadcastTitle(server, "§6§lYOU WIN!", "§7Survived all 6 disasters!");
        // Every online player, not only participants, is switched to field_9219.
        server.method_3760().method_14571().forEach(p -> p.method_7336(class_1934.field_9219));
    }

    private void loseSP() {
        if (state == GameState.ENDING) return;
        state = GameState.ENDING;
        disasterManager.stopAllDisasters();
        pvpEnabled = false; tickTimer = END_TICKS;
        MessageUtil.broadcastTitle(server, "§c§lYOU DIED!", "§7Better luck next time!");
        server.method_3760().method_14571().forEach(p -> p.method_7336(class_1934.field_9219));
    }

    private void endGame() {
        if (state == GameState.ENDING) return;
        state = GameState.ENDING;
        disasterManager.stopAllDisasters();
        pvpEnabled = false; tickTimer = END_TICKS;

        class_3222 winner = null;
        // With one survivor that player is the winner; with several left at time-up, the name
        // shown is whichever UUID the HashSet iterator yields first.
        if (!alive.isEmpty()) winner = server.method_3760().method_14602(alive.iterator().next());

        if (winner != null) {
            String name = winner.method_5477().getString();
            MessageUtil.broadcastTitle(server, "§6§l" + name + " Wins!", "§7Last survivor!");
            MessageUtil.broadcastMessage(server, "§6§l★ §e" + name + " §6survived every disaster! §6§l★");
        } else {
            MessageUtil.broadcastTitle(server, "§7§lNo Survivors!", "§7The disasters claimed everyone...");
        }
        server.method_3760().method_14571().forEach(p -> p.method_7336(class_1934.field_9219));
    }

    /**
     * After 240 ticks (12 s), the lobby reset runs.
     */
    private void tickEnding() { if (--tickTimer <= 0) resetToLobby(); }

    private void resetToLobby() {
        // gameLength and gameMode keep their last values until the next startGame.
        state = GameState.LOBBY;
        pvpEnabled = false; participants.clear(); alive.clear();
        disastersCompleted = 0; gameTicksElapsed = 0;
        nextDisasterCD = -1; boundaryTimer = 0;
        // The bar goes first, then disaster and map state are cleared before players are
        // teleported and restored with mode field_9216.
        removeBossBar();
        disasterManager.reset();
        mapManager.reset();
        List<class_3222> players = server.method_3760().method_14571();
        mapManager.teleportToLobby(players);
        for (class_3222 p : players) {
            p.method_7336(class_1934.field_9216);
            p.method_31548().method_5448();
            p.method_6033(p.method_6063());
            p.method_7344().method_7580(20);
        }
        MessageUtil.broadcastTitle(server, "§a§lBack to Lobby!", "§7/disaster help for commands");
    }

    // ── Boss bar ──────────────────────────────────────────────────────────────

    private void createBossBar(String label, class_1259.class_1260 color) {
        // Removing first keeps at most one bar registered under BAR_ID.
        removeBossBar();
        bossBar = server.method_3837().method_12970(BAR_ID, class_2561.method_43470(label));
        bossBar.method_5416(color);
        bossBar.method_5409(class_1259.class_1261.field_5795);
        bossBar.method_5408(1f);
        // Only online participants are added, so players who join mid-round never see it.
        getParticipants().forEach(bossBar::method_14088);
    }

    private void updateGameBar() {
        if (bossBar == null) return;
        int total  = state == GameState.STARTING ? COUNTDOWN_TICKS : gameLength.totalTicks;
        // Fill is tickTimer over the phase length: in STARTING, 600/1200 gives 0.5 and the label
        // 00:30; in a SHORT game, 9000/18000 gives 0.5 and 07:30.
        float pct  = (float) tickTimer / total;
        bossBar.method_5408(Math.max(0f, Math.min(1f, pct)));
        int sec    = tickTimer / 20;
        bossBar.method_5413(class_2561.method_43470(
                String.format("§c§lEnd of the Game §7— §f%02d:%02d remaining", sec/60, sec%60)));
    }

    private void removeBossBar() {
        // Nulling the field makes later removals and updates do nothing until a new bar is
        // created.
        if (bossBar != null) { server.method_3837().method_12973(bossBar); bossBar = null; }
    }

    // ── Player events ─────────────────────────────────────────────────────────

    public void onPlayerJoin(class_3222 player) {
        // Until the permanent structures report built, joiners only get a notice and their state
        // is left unchanged.
        if (!mapManager.isBuilt()) {
            player.method_7353(class_2561.method_43470("§eServer starting..."), false);
            return;
        }
        if (state == GameState.LOBBY) {
            player.method_7336(class_1934.field_9216);
            player.method_31548().method_5448();
            mapManager.teleportToLobby(List.of(player));
            MessageUtil.sendMessage(player, "§a§lWelcome to §e§lDisaster Survival§a§l!");
            MessageUtil.sendMessage(player, "§7Type §e/disaster help §7for commands.");
        } else {
            // Mid-round joiners become spectators and are added to neither set, so they never
            // affect the end checks.
            player.method_7336(class_1934.field_9219);
            MessageUtil.sendMessage(player, "§eGame in progress. Spectating.");
        }
    }

    public void onPlayerLeave(class_3222 player) {
        // Removal happens in every state; only IN_GAME re-checks whether the round should end.
        participants.remove(player.method_5667());
        alive.remove(player.method_5667());
        if (state == GameState.IN_GAME) {
            pruneDeadPlayers();
            // Singleplayer has no end check here; the next tickInGame finds alive empty and calls
            // loseSP.
            if (alive.size() <= 1 && gameMode == GameMode.MULTIPLAYER) endGame();
        }
    }

    public void onPlayerDeath(class_3222 player) {
        // Deaths outside IN_GAME, such as during the countdown, remove nobody from alive.
        if (state != GameState.IN_GAME) return;
        alive.remove(player.method_5667());
        player.method_7336(class_1934.field_9219);
        // rem is the count after this player has been removed.
        int rem = alive.size();
        if (gameMode == GameMode.MULTIPLAYER)
            MessageUtil.broadcastMessage(server,
                    "§c" + player.method_5477().getString() + " §7eliminated! §e" + rem
                    + " §7player" + (rem == 1 ? "" : "s") + " remain.");
        else
            MessageUtil.broadcastMessage(server,
                    "§c" + player.method_5477().getString() + " §7was eliminated!");
        // Multiplayer ends at one or zero survivors; singleplayer loses only when nobody is left.
        if (gameMode == GameMode.MULTIPLAYER && rem <= 1) endGame();
        else if (gameMode == GameMode.SINGLEPLAYER && alive.isEmpty()) loseSP();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    public List<class_3222> getParticipants() {
        List<class_3222> r = new ArrayList<>();
        // Offline participants are skipped, and a new list is built on every call.
        for (UUID u : participants) { class_3222 p = server.method_3760().method_14602(u); if (p != null) r.add(p); }
        return r;
    }

    public List<class_3222> getAlivePlayers() {
        List<class_3222> r = new ArrayList<>();
        for (UUID u : alive) { class_3222 p = server.method_3760().method_14602(u); if (p != null) r.add(p); }
        return r;
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public GameState   getState()               { return state; }
    public GameMode    getGameMode()            { return gameMode; }
    public GameLength  getGameLength()          { return gameLength; }
    public boolean     isPvpEnabled()           { return pvpEnabled; }
    public int         getDisastersCompleted()  { return disastersCompleted; }
    /** Ticks since first disaster fired (0 during prep). */
    public int         getGameTicksElapsed()    { return gameTicksElapsed; }
    public DisasterManager getDisasterManager() { return disasterManager; }
    public MapManager      getMapManager()      { return mapManager; }
    public VoteManager     getVoteManager()     { return voteManager; }
    public MinecraftServer getServer()          { return server; }
}
