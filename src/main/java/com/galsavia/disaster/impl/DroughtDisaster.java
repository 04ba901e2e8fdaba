/*
 * Runs the drought event. Every 40 ticks tick lowers each player's food level, reapplies a 60-tick
 * effect and may deal damage. Every 10 ticks it spawns a few particles near the center. stop
 * removes the effect. Nothing here changes blocks.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.server.MinecraftServer;

/**
 * Drought - hunger drain, a fatigue effect and damage once food runs low.
 */
public class DroughtDisaster extends Disaster {
    private final GameManager gameManager;

    public DroughtDisaster(MinecraftServer server, GameManager gm) {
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

        if (ticksElapsed % 40 == 0) {
            getPlayers().forEach(player -> {
                var hunger = player.method_7344();
                int food = hunger.method_7586();
                // Drain is 1 at p = 0, 2 from p = 1/3, 3 from p = 2/3 and 4 at p = 1. Food is
                // clamped so it never drops below 0.
                int drain = (int)(1 + p * 3);
                hunger.method_7580(Math.max(0, food - drain));
                player.method_6092(new class_1293(class_1294.field_5901, 60, 0, false, false));
                // food holds the level from before this drain. Example: with food at 7 and drain
                // 2, the level becomes 5 but no damage comes this pass; it comes on the next one.
                // Past p = 0.7 every player is damaged whatever their food.
                if (food < 6 || p > 0.7f) {
                    player.method_5643(world.method_48963().method_48830(), 1f + p * 2f);
                }
            });
        }

        if (ticksElapsed % 10 == 0) {
            double[] pt = rPos(centerY, centerY + 3);
            world.method_14199(class_2398.field_11240, pt[0], pt[1], pt[2], 2, 2, 0.1, 2, 0.01);
        }
    }

    @Override
    public void stop() {
        getPlayers().forEach(p -> p.method_6016(class_1294.field_5901));
    }

    @Override public DisasterType getType() { return DisasterType.DROUGHT; }
}
