/*
 * Runs a hailstorm around a center point: start records the center and sets the storm weather,
 * tick drops ice blocks one layer above the center height and hurts players near each drop point,
 * and stop resets the weather and removes that block type from the same layer. Waves of hail come
 * more often, hold more stones and hit harder as getProgress() rises. advanceTick() runs first in
 * tick so that ticksElapsed and the progress value belong to the current tick.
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
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Falling ice that lands around the map and hurts nearby players, under
 * thunderstorm weather. The ice is cleared again on stop.
 */
public class HailstormDisaster extends Disaster {

    private final GameManager gm;

    public HailstormDisaster(MinecraftServer server, GameManager gm) {
        super(server);
        this.gm = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx;
        this.centerY = cy;
        this.centerZ = cz;
        getWorld().method_27910(0, 999999, true, true);
    }

    @Override
    public void tick(int elapsed) {
        advanceTick();
        float prog = getProgress();
        class_3218 world = getWorld();

        // The gap between waves in ticks is 18 at progress 0, 11 at 0.5 (18 - 7) and 4 at progress
        // 1, and it never goes below 4.
        int hailFreq = Math.max(4, (int)(18 - prog * 14));
        if (ticksElapsed % hailFreq == 0) {
            // A wave holds 2 stones at progress 0, 7 at 0.5 and 12 at 1.
            int count = (int)(2 + prog * 10);
            for (int i = 0; i < count; i++) {
                double[] pos = rPos(centerY, centerY + 2);
                int x = (int)pos[0], z = (int)pos[2];
                class_2338 bp = new class_2338(x, (int)centerY + 1, z);
                // Only empty cells get ice, so existing terrain is not overwritten.
                if (world.method_8320(bp).method_26215()) {
                    world.method_8501(bp, class_2246.field_10225.method_9564());
                }
                getPlayers().forEach(p -> {
                    // Each player within 3 blocks of the drop point, widening to 5 at progress 1,
                    // is hurt whether or not the block was placed, so one player can be hit once
                    // per stone in a wave.
                    if (p.method_19538().method_1022(new class_243(x, (int)centerY + 1, z)) < 3 + prog * 2) {
                        p.method_5643(world.method_48963().method_48830(), 2.0f + prog * 4.0f);
                    }
                });
            }
        }

        if (ticksElapsed % 10 == 0) {
            getPlayers().forEach(p -> {
                // This branch already runs only every 10 ticks, so the effect is reapplied every
                // 20 ticks; its 25-tick duration outlasts that gap, so the effect stays on.
                if (ticksElapsed % 20 == 0) {
                    p.method_6092(new class_1293(class_1294.field_5909, 25, 0, false, false));
                }
            });
        }

        if (ticksElapsed % 4 == 0) {
            double[] pos = rPos(centerY + 15, centerY + 20);
            world.method_14199(class_2398.field_28013, pos[0], pos[1], pos[2], 6, 12, 0.5, 12, 0.6);
        }
    }

    @Override
    public void stop() {
        // After the weather reset, every column within mapRadius of the center is scanned, but
        // only at the single layer centerY + 1 where tick places ice.
        getWorld().method_27910(6000, 0, false, false);
        class_3218 world = getWorld();
        class_2338.class_2339 bp = new class_2338.class_2339();
        for (int x = (int)centerX - mapRadius; x <= (int)centerX + mapRadius; x++)
            for (int z = (int)centerZ - mapRadius; z <= (int)centerZ + mapRadius; z++) {
                bp.method_10103(x, (int)centerY + 1, z);
                if (world.method_8320(bp).method_27852(class_2246.field_10225))
                    world.method_8501(bp, class_2246.field_10124.method_9564());
            }
    }

    @Override public DisasterType getType() { return DisasterType.HAILSTORM; }
}
