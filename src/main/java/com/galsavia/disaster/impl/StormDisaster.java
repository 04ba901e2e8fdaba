/*
 * Calls down lightning at an interval and count that scale with p, mostly near a random player. It
 * also plays a sound at the center every 80 ticks and spawns particles above the map. start() sets
 * the center and calls method_27910 on the world with (0, 999999, true, true). stop() calls it
 * again with (6000, 0, false, false).
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class StormDisaster extends Disaster {
    private final GameManager gm;

    public StormDisaster(MinecraftServer server, GameManager gm) { super(server); this.gm = gm; }

    @Override public void start(double cx, double y, double cz) {
        centerX = cx; centerY = y; centerZ = cz;
        getWorld().method_27910(0, 999999, true, true);
    }

    @Override public void tick(int elapsed) {
        advanceTick(); float p = getProgress(); class_3218 w = getWorld();
        // The interval is 55 ticks at p = 0, 32 at p = 0.5 and 10 at p = 1, and the max keeps it
        // at 8 or more.
        int strikeEvery = Math.max(8, (int)(55 - 45*p));
        if (ticksElapsed % strikeEvery == 0) {
            // Strikes per interval: 1 at p = 0, 3 at p = 0.5, 5 at p = 1.
            int strikes = (int)(1 + p * 4);
            for (int i = 0; i < strikes; i++) {
                // The player list is fetched once per strike. With no players, every strike takes
                // the map-wide branch.
                List<class_3222> pl = getPlayers();
                // Most strikes land near a random player, the rest anywhere on the map
                if (!pl.isEmpty() && random.nextFloat() < 0.65f) {
                    class_3222 target = pl.get(random.nextInt(pl.size()));
                    // Each offset is nextInt(12) - 6, so -6 to 5 blocks from the target. The y is
                    // centerY + 1, not the player's height.
                    int lx = (int)(target.method_23317() + random.nextInt(12) - 6);
                    int lz = (int)(target.method_23321() + random.nextInt(12) - 6);
                    int ly = (int) centerY + 1;
                    class_1538 bolt = class_1299.field_6112.method_5883(w);
                    // A null from method_5883 skips only that strike.
                    if (bolt != null) { bolt.method_24203(lx, ly, lz); w.method_8649(bolt); }
                } else {
                    // Only x and z from rPos are used. The height is replaced by centerY + 1, as
                    // in the player branch.
                    double[] pos = rPos(centerY, centerY + 2);
                    int lx = (int) pos[0], lz = (int) pos[2];
                    class_1538 bolt = class_1299.field_6112.method_5883(w);
                    if (bolt != null) { bolt.method_24203(lx, (int) centerY + 1, lz); w.method_8649(bolt); }
                }
            }
        }
        if (ticksElapsed % 80 == 0)
            w.method_8396(null, new class_2338((int) centerX, (int) centerY, (int) centerZ),
                class_3417.field_14865, class_3419.field_15252, 3f + p, 0.7f + random.nextFloat()*0.3f);
        if (ticksElapsed % 3 == 0) {
            // The particle base is 10 to 15 blocks above centerY, with a spread of 15 on x and z.
            double[] pos = rPos(centerY + 10, centerY + 15);
            w.method_14199(class_2398.field_11242, pos[0], pos[1], pos[2], 12, 15.0, 1.0, 15.0, 0.4);
        }
    }

    @Override public void stop() { getWorld().method_27910(6000, 0, false, false); }
    @Override public DisasterType getType() { return DisasterType.STORM; }
}
