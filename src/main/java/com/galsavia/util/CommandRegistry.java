/*
 * Builds one command tree under the word "disaster" and routes each branch to the game or lobby
 * manager. Starting a game goes through start and LobbyManager.tryStart, while voting, skipping
 * and stopping call GameManager directly. The maps, status, lobby and help branches only send text
 * back to the command source. Each handler returns 1 when it acted and 0 when it gave up early,
 * for example on a missing manager or player.
 */
package com.galsavia.util;

import com.galsavia.game.GameLength;
import com.galsavia.game.GameManager;
import com.galsavia.game.GameMode;
import com.galsavia.game.GameState;
import com.galsavia.game.LobbyManager;
import com.galsavia.map.MapManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public class CommandRegistry {
    /**
     * The suppliers are read each time a command runs, not once at registration, so a manager
     * created or replaced later is still found; any handler that gets null from one returns 0.
     */
    public static void register(CommandDispatcher<class_2168> d,
                                Supplier<GameManager> gms, Supplier<LobbyManager> lms) {
        // Under start and solo, the words short, large and massive pick the GameLength, and the
        // bare word falls back to MASSIVE; for example /disaster solo calls start with
        // SINGLEPLAYER and MASSIVE, and /disaster start large calls it with MULTIPLAYER and LARGE.
        d.register(class_2170.method_9247("disaster")
            .then(class_2170.method_9247("start")
                .then(class_2170.method_9247("short").executes(c -> start(c.getSource(), gms, lms, GameMode.MULTIPLAYER, GameLength.SHORT)))
                .then(class_2170.method_9247("large").executes(c -> start(c.getSource(), gms, lms, GameMode.MULTIPLAYER, GameLength.LARGE)))
                .then(class_2170.method_9247("massive").executes(c -> start(c.getSource(), gms, lms, GameMode.MULTIPLAYER, GameLength.MASSIVE)))
                .executes(c -> start(c.getSource(), gms, lms, GameMode.MULTIPLAYER, GameLength.MASSIVE)))
            .then(class_2170.method_9247("solo")
                .then(class_2170.method_9247("short").executes(c -> start(c.getSource(), gms, lms, GameMode.SINGLEPLAYER, GameLength.SHORT)))
                .then(class_2170.method_9247("large").executes(c -> start(c.getSource(), gms, lms, GameMode.SINGLEPLAYER, GameLength.LARGE)))
                .then(class_2170.method_9247("massive").executes(c -> start(c.getSource(), gms, lms, GameMode.SINGLEPLAYER, GameLength.MASSIVE)))
                .executes(c -> start(c.getSource(), gms, lms, GameMode.SINGLEPLAYER, GameLength.MASSIVE)))
            .then(class_2170.method_9247("vote")
                .then(class_2170.method_9244("map", StringArgumentType.greedyString())
                    .executes(c -> {
                        var p = c.getSource().method_44023();
                        // A vote needs the player from method_44023, so a null result ends the
                        // command with 0 and no vote is cast.
                        if (p == null) return 0;
                        GameManager gm = gms.get();
                        if (gm == null) return 0;
                        // greedyString takes all remaining input, spaces included, so "/disaster
                        // vote 2" passes "2" and a multi-word map name arrives whole; checking
                        // that text is left to castVote.
                        gm.getVoteManager().castVote(p, StringArgumentType.getString(c, "map"));
                        return 1;
                    })))
            .then(class_2170.method_9247("maps").executes(c -> {
                c.getSource().method_45068(class_2561.method_43470("§e§l== Maps =="));
                // Numbers follow the iteration order of MapManager.MAPS and start at 1, so the
                // first entry prints as [1]. They are display labels only.
                int i = 1;
                for (var e : MapManager.MAPS.entrySet())
                    c.getSource().method_45068(class_2561.method_43470("  §a[" + (i++) + "] §f" + e.getKey() + " §8— " + e.getValue().description));
                return 1;
            }))
            .then(class_2170.method_9247("status").executes(c -> {
                GameManager gm = gms.get();
                if (gm == null) return 0;
                var s = c.getSource();
                s.method_45068(class_2561.method_43470("§e§l=== Disaster Survival ==="));
                s.method_45068(class_2561.method_43470("§7State: §f" + gm.getState() + " §8| §7Mode: §f" + gm.getGameMode() + " §8| §7Length: §f" + gm.getGameLength().displayName));
                s.method_45068(class_2561.method_43470("§7Map: §f" + (gm.getMapManager().getActiveMap() != null ? gm.getMapManager().getActiveMap() : "None")));
                // The total of 6 is fixed in the text rather than read from the game manager.
                s.method_45068(class_2561.method_43470("§7Disasters: §f" + gm.getDisastersCompleted() + "/6 §8| §7Alive: §f" + gm.getAlivePlayers().size() + " §8| §7PvP: §f" + gm.isPvpEnabled()));
                if (gm.getDisasterManager().getCurrentDisaster() != null)
                    s.method_45068(class_2561.method_43470("§7Disaster: §f" + gm.getDisasterManager().getCurrentDisaster().getType().name()));
                if (gm.getState() == GameState.GENERATING)
                    s.method_45068(class_2561.method_43470("§7Build: §f" + (int)(gm.getMapManager().getGenerationProgress()*100.0F) + "% (" + gm.getMapManager().getBlocksLeft() + " blocks left)"));
                return 1;
            }))
            .then(class_2170.method_9247("skip").requires(s -> s.method_9259(2)).executes(c -> {
                GameManager gm = gms.get();
                // Skipping only works IN_GAME; endCurrentDisaster is called without checking
                // whether a disaster is running.
                if (gm != null && gm.getState() == GameState.IN_GAME) {
                    gm.getDisasterManager().endCurrentDisaster();
                    c.getSource().method_45068(class_2561.method_43470("§aSkipped."));
                    return 1;
                }
                c.getSource().method_45068(class_2561.method_43470("§cNo game."));
                return 0;
            }))
            .then(class_2170.method_9247("stop").requires(s -> s.method_9259(2)).executes(c -> {
                GameManager gm = gms.get();
                // Stopping is allowed in any state except LOBBY. It removes each alive player
                // through onPlayerLeave rather than through a separate stop call.
                if (gm != null && gm.getState() != GameState.LOBBY) {
                    // The loop runs over a copy, so any change onPlayerLeave makes to the alive
                    // collection cannot disturb it.
                    new ArrayList<>(gm.getAlivePlayers()).forEach(gm::onPlayerLeave);
                    c.getSource().method_45068(class_2561.method_43470("§aStopped."));
                    return 1;
                }
                c.getSource().method_45068(class_2561.method_43470("§cNo game."));
                return 0;
            }))
            .then(class_2170.method_9247("lobby").executes(c -> {
                GameManager gm = gms.get();
                if (gm == null) return 0;
                MapManager mm = gm.getMapManager();
                // Each coordinate is cast to int, which truncates toward zero, so -3.7 prints as
                // -3.
                c.getSource().method_45068(class_2561.method_43470("§7Lobby: §f" + (int)mm.getLobbyX() + "," + (int)mm.getLobbyY() + "," + (int)mm.getLobbyZ()));
                return 1;
            }))
            .then(class_2170.method_9247("help").executes(c -> {
                var s = c.getSource();
                s.method_45068(class_2561.method_43470("§e§l=== Disaster Survival ==="));
                s.method_45068(class_2561.method_43470("§a/disaster start §8[short|large|massive] §7— Multiplayer"));
                s.method_45068(class_2561.method_43470("§a/disaster solo §8[short|large|massive] §7— Singleplayer"));
                // These sizes and times are fixed text and are not read from GameLength.
                s.method_45068(class_2561.method_43470("§8  short=15min 100x100  large=30min 200x200  massive=60min 300x300"));
                // The 1-5 range is only help text; the vote handler forwards whatever string was
                // typed.
                s.method_45068(class_2561.method_43470("§a/disaster vote <1-5>  §7— Vote for map"));
                s.method_45068(class_2561.method_43470("§a/disaster maps        §7— List maps"));
                s.method_45068(class_2561.method_43470("§a/disaster status      §7— Game info"));
                s.method_45068(class_2561.method_43470("§a/disaster lobby       §7— Lobby coords"));
                s.method_45068(class_2561.method_43470("§a/disaster skip        §7— [OP] Skip disaster"));
                s.method_45068(class_2561.method_43470("§a/disaster stop        §7— [OP] End game"));
                return 1;
            }))
        );
    }

    /**
     * Shared by all six start and solo variants. A player from method_44023 and a LobbyManager are
     * both required, and a null for either returns 0.
     */
    private static int start(class_2168 src, Supplier<GameManager> gms, Supplier<LobbyManager> lms, GameMode mode, GameLength length) {
        var p = src.method_44023();
        if (p == null) return 0;
        LobbyManager lm = lms.get();
        if (lm == null) return 0;
        // 1 is returned once tryStart is called, whatever it decides; any refusal has to be
        // reported by tryStart itself.
        lm.tryStart(p, mode, length);
        return 1;
    }
}
