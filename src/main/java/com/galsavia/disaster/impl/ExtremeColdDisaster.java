/*
 * Runs the extreme cold event. Every 80 ticks tick places one block type at random spots just
 * above the center. Every 40 ticks players with no heat block within the radius get damage and two
 * effects. It spawns particles every 8 ticks. stop removes both effects but leaves the placed
 * blocks.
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

/**
 * Extreme Cold - ice forms on the ground, freeze damage for players away from heat.
 */
public class ExtremeColdDisaster extends Disaster {
    private final GameManager gameManager;

    public ExtremeColdDisaster(MinecraftServer server, GameManager gm) {
        super(server); this.gameManager = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
    }

    @Override
    public void tick(int globalTick) {
        advanceTick();
        float p = getProgress();
        var world = getWorld();

        // Ice spread
        if (ticksElapsed % 80 == 0) {
            // Attempts grow from 10 at p = 0 to 50 at p = 1. Each fills only an air block one
            // above centerY.
            int iceAttempts = (int)(10 + p * 40);
            for (int i = 0; i < iceAttempts; i++) {
                double[] pt = rPos(centerY, centerY + 2);
                class_2338 bp = new class_2338((int) pt[0], (int) centerY + 1, (int) pt[2]);
                if (world.method_8320(bp).method_26215()) {
                    world.method_8501(bp, class_2246.field_10477.method_9564());
                }
            }
        }

        // Cold effects
        if (ticksElapsed % 40 == 0) {
            getPlayers().forEach(player -> {
                // With radius 5 the scan covers 11 × 6 × 11 positions, the same volume
                // BlizzardDisaster scans.
                if (!nearHeat(world, player.method_24515(), 5)) {
                    player.method_5643(world.method_48963().method_48836(), 1f + p * 4f);
                    // Effects last 80 ticks against a 40-tick check, so they can run on for up to
                    // 80 ticks after a player reaches heat.
                    player.method_6092(new class_1293(class_1294.field_5909, 80, (int)(p*3), false, false));
                    // The amplifiers run 0 to 3 for the first effect (steps at p = 1/3, 2/3 and 1)
                    // and 0 to 2 for the second (steps at p = 0.5 and 1).
                    player.method_6092(new class_1293(class_1294.field_5901, 80, (int)(p*2), false, false));
                }
            });
        }

        // Snow/mist particles
        if (ticksElapsed % 8 == 0) {
            double[] pt = rPos(centerY, centerY + 8);
            world.method_14199(class_2398.field_28013, pt[0], pt[1], pt[2], 4, 4, 1.5, 4, 0.04);
        }
    }

    private boolean nearHeat(class_3218 world, class_2338 pos, int radius) {
        for (int dx=-radius;dx<=radius;dx++) for (int dy=-1;dy<=4;dy++) for (int dz=-radius;dz<=radius;dz++) {
            var s = world.method_8320(pos.method_10069(dx,dy,dz));
            if (s.method_27852(class_2246.field_10036)||s.method_27852(class_2246.field_10164)||s.method_27852(class_2246.field_17350)||s.method_27852(class_2246.field_10092)) return true;
        }
        return false;
    }

    @Override
    public void stop() {
        getPlayers().forEach(p -> {
            p.method_6016(class_1294.field_5909);
            p.method_6016(class_1294.field_5901);
        });
    }

    @Override public DisasterType getType() { return DisasterType.EXTREME_COLD; }
}
