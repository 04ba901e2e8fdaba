/*
 * Pushes players with a wind whose direction turns a little every tick, turning faster as progress
 * grows, and draws five particle rings around the center that rotate over time. windAngle is the
 * only state kept between ticks. start records the center and plays a sound once. tick turns the
 * wind, then pushes players every 5 ticks and draws particles every 3. stop removes the effect
 * that the pushes keep reapplying.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Rotating sustained wind that pushes players, with particle bands circling the center.
 */
public class HurricaneDisaster extends Disaster {

    private final GameManager gm;
    /**
     * This value grows without bound, but only its cosine and sine are used, so it never needs
     * wrapping.
     */
    private double windAngle = 0;

    public HurricaneDisaster(MinecraftServer server, GameManager gm) {
        super(server);
        this.gm = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
        getWorld().method_60511(null, cx, cy, cz, class_3417.field_14564, class_3419.field_15252, 3.0f, 0.3f);
    }

    @Override
    public void tick(int elapsed) {
        advanceTick();
        float prog = getProgress();
        // The wind turns 0.05 rad per tick at progress 0 and 0.15 rad per tick at progress 1.
        windAngle += 0.05 + prog * 0.10;
        double wx = Math.cos(windAngle), wz = Math.sin(windAngle);

        if (ticksElapsed % 5 == 0) {
            double force = 0.3 + prog * 1.2;
            getPlayers().forEach(p -> {
                // The horizontal push is the wind direction times force (0.3 at progress 0, 1.5 at
                // progress 1), plus up to ±0.25 of jitter on each axis. The upward lift of 0.5 +
                // 1.5 * prog happens only with a 5% to 20% chance; otherwise it is 0.
                p.method_5762(wx * force + (random.nextDouble() - 0.5) * 0.5, random.nextFloat() < (0.05 + prog * 0.15) ? 0.5 + prog * 1.5 : 0, wz * force + (random.nextDouble() - 0.5) * 0.5);
                p.field_6037 = true;
                p.method_6092(new class_1293(class_1294.field_5909, 30, (int)(prog * 2), false, false));
                // The chance of damage is 0 at progress 0 and rises to 5% per pulse at progress 1.
                if (random.nextFloat() < prog * 0.05f) {
                    p.method_5643(getWorld().method_48963().method_48828(), 2.0f);
                }
            });
        }

        if (ticksElapsed % 3 == 0) {
            class_3218 world = getWorld();
            // Ring i sits at radius 5 + 4i (5 to 21) and at height centerY + 2 + 1.5i, offset by i
            // radians. The whole pattern rotates 0.1 rad per tick.
            double ang = ticksElapsed * 0.1;
            for (int i = 0; i < 5; i++) {
                double r = 5 + i * 4;
                world.method_14199(class_2398.field_11204, centerX + Math.cos(ang + i) * r, centerY + 2 + i * 1.5, centerZ + Math.sin(ang + i) * r, 2, 0.3, 0.2, 0.3, 0.05);
            }
        }
    }

    @Override
    public void stop() { getPlayers().forEach(p -> p.method_6016(class_1294.field_5909)); }

    @Override public DisasterType getType() { return DisasterType.HURRICANE; }
}
