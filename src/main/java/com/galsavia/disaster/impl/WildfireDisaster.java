/*
 * Starts fires at random spots in the map, more often and more at once as p rises. Every 20 ticks
 * it burns and damages players who pass method_5809 or are near a fire cell, and gives every
 * player a 40-tick effect. start() sets the center and calls ignite() six times. tick() keeps
 * calling ignite(), and stop() clears matching states across the whole map.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public class WildfireDisaster extends Disaster {
    private final GameManager gm;

    public WildfireDisaster(MinecraftServer server, GameManager gm) { super(server); this.gm = gm; }

    @Override public void start(double cx, double y, double cz) {
        centerX = cx; centerY = y; centerZ = cz;
        class_3218 w = getWorld();
        for (int i = 0; i < 6; i++) ignite(w);
    }

    @Override public void tick(int elapsed) {
        advanceTick(); float p = getProgress(); class_3218 w = getWorld();
        // The interval is 50 ticks at p = 0, 30 at p = 0.5 and 10 at p = 1, never below 10. Each
        // interval lights 1 to 5 spots.
        int spawnRate = Math.max(10, (int)(50 - 40*p));
        if (ticksElapsed % spawnRate == 0) { int n = (int)(1 + p*4); for (int i = 0; i < n; i++) ignite(w); }
        if (ticksElapsed % 20 == 0) {
            getPlayers().forEach(pl -> {
                // method_5809() is tested first, so the nearFire scan runs only for players who
                // fail it.
                if (pl.method_5809() || nearFire(w, pl.method_24515(), 3)) {
                    // method_5639 gets 3 + (int)(p*5), e.g. 5 at p = 0.5, and damage is 1 + 2p.
                    pl.method_5639(3 + (int)(p*5));
                    pl.method_5643(w.method_48963().method_48794(), 1 + p*2);
                }
                // Applied to every player each 20 ticks, near fire or not.
                pl.method_6092(new class_1293(class_1294.field_5919, 40, 0, false, false));
            });
        }
        if (ticksElapsed % 5 == 0) {
            double[] pos = rPos(centerY, centerY + 4);
            w.method_14199(class_2398.field_11237, pos[0], pos[1], pos[2], 6, 4.0, 1.5, 4.0, 0.02);
        }
    }

    // Places fire at a random spot on the ground level if it is free
    private void ignite(class_3218 w) {
        // Only x and z from rPos are used. The spot is always at centerY + 1, and nothing is
        // placed if it fails method_26215.
        double[] pos = rPos(centerY, centerY + 3);
        class_2338 top = new class_2338((int)pos[0], (int)centerY + 1, (int)pos[2]);
        if (w.method_8320(top).method_26215()) w.method_8501(top, class_2246.field_10036.method_9564());
    }

    /**
     * Checks a box from one below to two above center; r = 3 gives 7 * 4 * 7 = 196 lookups,
     * returning at the first match.
     */
    private boolean nearFire(class_3218 w, class_2338 center, int r) {
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -r; dz <= r; dz++)
                    if (w.method_8320(center.method_10069(dx, dy, dz)).method_27852(class_2246.field_10036)) return true;
        return false;
    }

    @Override public void stop() {
        class_3218 w = getWorld();
        // ignite() places only at centerY + 1. The rest of the scanned range is cleared of any
        // matching state, whatever put it there.
        class_2338.class_2339 mp = new class_2338.class_2339();
        // Matching states are cleared up to centerY + 20, in every column of the map.
        for (int x = (int) centerX - mapRadius; x <= (int) centerX + mapRadius; x++)
            for (int z = (int) centerZ - mapRadius; z <= (int) centerZ + mapRadius; z++)
                for (int y = (int) centerY; y <= (int) centerY + 20; y++) { mp.method_10103(x, y, z); if (w.method_8320(mp).method_27852(class_2246.field_10036)) w.method_8501(mp, class_2246.field_10124.method_9564()); }
    }
    @Override public DisasterType getType() { return DisasterType.WILDFIRE; }
}
