/*
 * Runs a map vote: startVote clears earlier votes, opens voting and shows each player a numbered
 * map list; castVote stores one choice per player; getWinningMap tallies the choices and
 * broadcasts the winner; reset closes voting. The numbers shown and the numbers typed both follow
 * the order of mapManager.getMapNames(), so that order must not change during a vote.
 */
package com.galsavia.vote;

import com.galsavia.map.MapManager;
import com.galsavia.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class VoteManager {

    private final MinecraftServer server;
    private final MapManager mapManager;
    /**
     * Keyed by player UUID, so a second vote from the same player replaces the first.
     */
    private final Map<UUID, String> votes = new HashMap<>();
    /**
     * castVote refuses input while this is false, but getWinningMap neither checks nor clears it.
     */
    private boolean active = false;

    public VoteManager(MinecraftServer server, MapManager mapManager) {
        this.server = server;
        this.mapManager = mapManager;
    }

    public void startVote(List<class_3222> players) {
        votes.clear();
        active = true;
        List<String> maps = new ArrayList<>(mapManager.getMapNames());
        for (class_3222 p : players) {
            MessageUtil.sendMessage(p, "§e§l== MAP VOTE == §7(30s)");
            // The list is numbered from 1 and castVote subtracts 1, so "[2]" maps back to index 1.
            for (int i = 0; i < maps.size(); i++) {
                MapManager.MapDef def = MapManager.MAPS.get(maps.get(i));
                MessageUtil.sendMessage(p, "  §a[" + (i+1) + "] §f" + maps.get(i) + " §8— " + def.description);
            }
            MessageUtil.sendMessage(p, "§7/disaster vote <1-5 or name>");
        }
    }

    public boolean castVote(class_3222 p, String input) {
        if (!active) { MessageUtil.sendMessage(p, "§cNo vote active."); return false; }
        List<String> maps = new ArrayList<>(mapManager.getMapNames());
        String result = null;
        try {
            // Input "0" gives index -1, and a number out of range leaves result null, so numeric
            // input never falls through to name matching.
            int idx = Integer.parseInt(input.trim()) - 1;
            if (idx >= 0 && idx < maps.size()) result = maps.get(idx);
        } catch (NumberFormatException ignored) {
            // Not a number: match by exact or partial map name
            for (String n : maps) {
                // The first map in list order whose name contains the text wins, so a short
                // fragment may pick an earlier map than intended.
                if (n.equalsIgnoreCase(input.trim()) || n.toLowerCase().contains(input.trim().toLowerCase())) {
                    result = n; break;
                }
            }
        }
        if (result == null) { MessageUtil.sendMessage(p, "§cInvalid. Use /disaster maps."); return false; }
        votes.put(p.method_5667(), result);
        MessageUtil.sendMessage(p, "§aVoted for: §e" + result);
        return true;
    }

    public String getWinningMap() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        // Seeding every map with 0 keeps unvoted maps in the tally, so with no votes every map
        // ties and one is chosen at random.
        mapManager.getMapNames().forEach(n -> counts.put(n, 0));
        votes.values().forEach(v -> counts.merge(v, 1, Integer::sum));
        int max = counts.values().stream().mapToInt(i->i).max().orElse(0);
        // Ties are broken at random
        List<String> top = counts.entrySet().stream().filter(e->e.getValue()==max).map(Map.Entry::getKey).toList();
        String winner = top.get(new Random().nextInt(top.size()));
        MessageUtil.broadcastMessage(server, "§e§lVote: " + winner + " wins!");
        return winner;
    }

    public void reset() { votes.clear(); active = false; }
}
