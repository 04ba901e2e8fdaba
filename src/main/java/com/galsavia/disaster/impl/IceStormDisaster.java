/*
 * Raises ice pillars, slows every player, and hurts and jostles players standing on any of three
 * ice block types, all stronger as progress rises. After advanceTick(), tick runs three separate
 * schedules keyed to ticksElapsed: pillars every 80 ticks, player effects every 40 and particles
 * every 5. start only records the center. stop removes the effect that tick reapplies, but the
 * pillars stay in the world.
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
 * Pillars of ice + freezing damage on ice + knockback drift.
 */
public class IceStormDisaster extends Disaster {

    private final GameManager gm;

    public IceStormDisaster(MinecraftServer server, GameManager gm) {
        super(server);
        this.gm = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
    }

    @Override
    public void tick(int elapsed) {
        advanceTick();
        float prog = getProgress();
        class_3218 world = getWorld();

        if (ticksElapsed % 80 == 0) {
            // A wave has 3 pillars at progress 0, 8 at 0.5 and 13 at 1.
            int count = (int)(3 + prog * 10);
            for (int i = 0; i < count; i++) {
                double[] pos = rPos(centerY, centerY + 2);
                int x = (int)pos[0], z = (int)pos[2];
                // Height is 3 + 7 * prog plus 0 to 3 random blocks, so 3 to 6 at progress 0 and 10
                // to 13 at 1. The column starts at centerY + 1 and overwrites whatever is in those
                // cells.
                int height = (int)(3 + prog * 7 + random.nextInt(4));
                for (int y = (int)centerY + 1; y <= (int)centerY + height; y++) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10225.method_9564());
                }
            }
        }

        if (ticksElapsed % 40 == 0) {
            getPlayers().forEach(p -> {
                // The block checked is the one under the player's block position. One of the three
                // accepted types is the block the pillars are built from, so a player on top of a
                // pillar counts as standing on ice.
                class_2338 below = p.method_24515().method_10074();
                boolean onIce = world.method_8320(below).method_27852(class_2246.field_10295)
                        || world.method_8320(below).method_27852(class_2246.field_10225)
                        || world.method_8320(below).method_27852(class_2246.field_10384);
                // The 60-tick duration is longer than the 40-tick interval, so the effect stays on
                // between pulses. Its amplifier goes from 0 to 2 as progress grows.
                p.method_6092(new class_1293(class_1294.field_5909, 60, (int)(prog * 2), false, false));
                if (onIce) {
                    p.method_5643(world.method_48963().method_48836(), 1.5f + prog * 3.5f);
                    // The chance of a shove is 12% at progress 0 and 27% at 1. The shove drifts up
                    // to ±0.3 on each horizontal axis with a fixed 0.2 lift, and it applies only
                    // to players on ice.
                    if (random.nextFloat() < 0.12f + prog * 0.15f) {
                        p.method_5762((random.nextDouble() - 0.5) * 0.6, 0.2, (random.nextDouble() - 0.5) * 0.6);
                        p.field_6037 = true;
                    }
                }
            });
        }

        if (ticksElapsed % 5 == 0) {
            double[] pos = rPos(centerY, centerY + 5);
            world.method_14199(class_2398.field_11230, pos[0], pos[1], pos[2], 3, 4, 0.5, 4, 0.15);
        }
    }

    @Override
    public void stop() {
        getPlayers().forEach(p -> p.method_6016(class_1294.field_5909));
    }

    @Override public DisasterType getType() { return DisasterType.ICE_STORM; }
}
