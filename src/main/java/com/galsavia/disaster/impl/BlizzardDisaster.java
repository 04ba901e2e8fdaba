/*
 * Runs the blizzard event. start switches the world weather through one world call, and stop calls
 * it again with both flags cleared. tick covers the ground near the center with snow, applies cold
 * effects and damage, gives random wind pushes and spawns particles. How often each happens grows
 * with getProgress. Players near a heat block found by nearHeat take no cold damage, but they
 * still get both effects.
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
 * Blizzard - snow accumulation, cold damage away from heat, wind pushes.
 */
public class BlizzardDisaster extends Disaster {
    private final GameManager gameManager;

    public BlizzardDisaster(MinecraftServer server, GameManager gm) {
        super(server); this.gameManager = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
        getWorld().method_27910(0, 999999, true, true);
    }

    @Override
    public void tick(int globalTick) {
        advanceTick();
        float p = getProgress();
        var world = getWorld();

        // Progressive snow accumulation
        if (ticksElapsed % 50 == 0) {
            // Attempts grow from 6 at p = 0 to 26 at p = 0.5 and 46 at p = 1. A random spot that
            // is not air is skipped, not retried.
            int snowAttempts = (int)(6 + p * 40);
            for (int i = 0; i < snowAttempts; i++) {
                double[] pt = rPos(centerY, centerY + 2);
                // Only x and z of the random point are used. Snow always goes one block above
                // centerY.
                class_2338 bp = new class_2338((int) pt[0], (int) centerY + 1, (int) pt[2]);
                if (world.method_8320(bp).method_26215()) {
                    world.method_8501(bp, class_2246.field_10491.method_9564());
                }
            }
        }

        // Cold + wind effects on players
        if (ticksElapsed % 20 == 0) {
            getPlayers().forEach(player -> {
                // Both effects last 40 ticks and are reapplied every 20, so they stay on without
                // gaps.
                player.method_6092(new class_1293(class_1294.field_5919, 40, 0, false, false));
                // The amplifier is 1 at p = 0, 2 from p = 1/3, 3 from p = 2/3 and 4 at p = 1.
                player.method_6092(new class_1293(class_1294.field_5909, 40, (int)(1 + p * 3), false, false));
                if (!nearHeat(world, player.method_24515())) {
                    player.method_5643(world.method_48963().method_48836(), 1f + p * 3f);
                }
                // Wind push
                if (random.nextFloat() < 0.1f + p * 0.2f) {
                    player.method_5762((random.nextDouble()-0.5)*0.5*(1+p), 0,
                            (random.nextDouble()-0.5)*0.5*(1+p));
                    player.field_6037 = true;
                }
            });
        }

        // Blizzard particles
        if (ticksElapsed % 2 == 0) {
            double[] pt = rPos(centerY + 8, centerY + 12);
            world.method_14199(class_2398.field_28013, pt[0], pt[1], pt[2],
                    20, 12, 1.5, 12, 0.2);
        }
    }

    private boolean nearHeat(class_3218 world, class_2338 pos) {
        // Scans 11 × 6 × 11 = 726 positions, from one below to four above the player. It returns
        // at the first of the four listed block types.
        for (int dx=-5;dx<=5;dx++) for (int dy=-1;dy<=4;dy++) for (int dz=-5;dz<=5;dz++) {
            var s = world.method_8320(pos.method_10069(dx,dy,dz));
            if (s.method_27852(class_2246.field_10036) || s.method_27852(class_2246.field_10164) || s.method_27852(class_2246.field_17350) || s.method_27852(class_2246.field_10092))
                return true;
        }
        return false;
    }

    @Override
    public void stop() {
        getWorld().method_27910(6000, 0, false, false);
        getPlayers().forEach(p -> {
            p.method_6016(class_1294.field_5919);
            p.method_6016(class_1294.field_5909);
        });
    }

    @Override public DisasterType getType() { return DisasterType.BLIZZARD; }
}
