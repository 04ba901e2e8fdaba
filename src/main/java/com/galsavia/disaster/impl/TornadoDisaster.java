/*
 * Moves a funnel over the map on a wandering heading. It carves blocks around the funnel at
 * centerY, pulls and swirls nearby players, damages those close in and draws a spiral of
 * particles. start() must run first: it picks a random heading and places the funnel 0.8 *
 * mapRadius to one side of centerX and within 0.3 * mapRadius of centerZ. tick() updates the
 * shared tornadoX, tornadoZ and moveAngle every MOVE_INTERVAL ticks, then bases every effect on
 * them. stop() only removes the two effects.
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
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class TornadoDisaster extends Disaster {
    private final GameManager gm;
    /**
     * Funnel position and heading in radians, changed only by start() and the movement step.
     */
    private double tornadoX, tornadoZ, moveAngle;
    /**
     * Movement runs every 3 ticks, and each step is scaled by this value, so the average per-tick
     * speed stays spd.
     */
    private static final int MOVE_INTERVAL = 3;

    public TornadoDisaster(MinecraftServer server, GameManager gm) { super(server); this.gm = gm; }

    @Override public void start(double cx, double y, double cz) {
        centerX = cx; centerY = y; centerZ = cz;
        moveAngle = random.nextDouble() * Math.PI * 2;
        tornadoX = cx + (random.nextBoolean() ? mapRadius * 0.8 : -mapRadius * 0.8);
        tornadoZ = cz + (random.nextDouble() * mapRadius * 0.6 - mapRadius * 0.3);
    }

    @Override public void tick(int elapsed) {
        advanceTick(); float p = getProgress(); class_3218 w = getWorld();
        if (ticksElapsed % MOVE_INTERVAL == 0) {
            double spd = 0.5 + p * 1.5;
            // The heading drifts by under ±0.1 radians per step. spd rises from 0.5 to 2.0 blocks
            // per tick as p goes from 0 to 1.
            moveAngle += (random.nextDouble() - 0.5) * 0.2;
            tornadoX += Math.cos(moveAngle) * spd * MOVE_INTERVAL;
            tornadoZ += Math.sin(moveAngle) * spd * MOVE_INTERVAL;
            // Bounce off the map edges
            if (tornadoX < centerX - mapRadius + 10) { tornadoX = centerX - mapRadius + 10; moveAngle = Math.PI - moveAngle; }
            // Each edge check clamps the funnel 10 blocks inside the square and reflects it. X
            // edges use PI - angle, which flips the cosine; z edges negate the angle, which flips
            // the sine.
            if (tornadoX > centerX + mapRadius - 10) { tornadoX = centerX + mapRadius - 10; moveAngle = Math.PI - moveAngle; }
            if (tornadoZ < centerZ - mapRadius + 10) { tornadoZ = centerZ - mapRadius + 10; moveAngle = -moveAngle; }
            if (tornadoZ > centerZ + mapRadius - 10) { tornadoZ = centerZ + mapRadius - 10; moveAngle = -moveAngle; }
        }
        // The int casts truncate toward zero, and all block and sound work happens at y = centerY.
        int tx = (int) tornadoX, tz = (int) tornadoZ, ty = (int) centerY;
        if (ticksElapsed % 10 == 0) {
            // r is 2 at p = 0, 3 from p = 1/3 and 5 at p = 1. Only cells with dx*dx + dz*dz <= r*r
            // count, 13 for r = 2. Each is removed with chance 0.25, unless it passes method_26215
            // or matches one of the three listed fields.
            int r = (int)(2 + p * 3);
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                if (dx*dx + dz*dz > r*r) continue;
                class_2338 pos = new class_2338(tx+dx, ty, tz+dz); class_2680 st = w.method_8320(pos);
                if (!st.method_26215() && !st.method_27852(class_2246.field_9987) && !st.method_27852(class_2246.field_10540) && !st.method_27852(class_2246.field_10056))
                    if (random.nextFloat() < 0.25f) w.method_8501(pos, class_2246.field_10124.method_9564());
            }
        }
        getPlayers().forEach(pl -> {
            double dx = tornadoX - pl.method_23317(), dz = tornadoZ - pl.method_23321();
            double dist = Math.sqrt(dx*dx + dz*dz);
            // rad grows from 15 to 35. The dist > 0.1 guard keeps the normalisation below from
            // dividing by a near-zero distance.
            double rad = 15 + p * 20;
            if (dist < rad && dist > 0.1) {
                // Pull falls linearly to zero at rad. At p = 0 and dist 7.5 of 15, it is 0.08 *
                // 0.5 = 0.04.
                double pull = (0.08 + p * 0.25) * (1.0 - dist/rad);
                double nx = dx/dist, nz = dz/dist;
                // Perpendicular component makes players swirl around the funnel
                double px = -nz, pz = nx;
                double upForce = dist < 5 ? 1.2 + p * 1.5 : 0;
                // The push is the inward vector plus half as much along the perpendicular, so
                // players spiral inward. It is added on every tick, not only on movement ticks.
                pl.method_5762(nx*pull + px*pull*0.5, upForce, nz*pull + pz*pull*0.5);
                pl.field_6037 = true;
                // Under 6 blocks, players take 3 + 5p damage every 15 ticks plus a 40-tick effect
                // on each tick. Between 6 and rad, only the 20-tick class_1294.field_5909 effect
                // is refreshed.
                if (dist < 6) {
                    if (ticksElapsed % 15 == 0) pl.method_5643(w.method_48963().method_48828(), 3 + p * 5);
                    pl.method_6092(new class_1293(class_1294.field_5919, 40, 0, false, false));
                } else if (dist < rad) pl.method_6092(new class_1293(class_1294.field_5909, 20, 0, false, false));
            }
        });
        // Every other tick, 12 particles trace a helix. The angle turns 0.35 per tick and 0.55 per
        // layer, the radius widens from 2.5 to 6.9 and the height rises 1.2 per layer. The bottom
        // 4 layers use field_11251.
        if (ticksElapsed % 2 == 0) for (int h = 0; h < 12; h++) {
            double angle = ticksElapsed * 0.35 + h * 0.55;
            double r = 2.5 + h * 0.4;
            double px = tornadoX + Math.cos(angle)*r, pz = tornadoZ + Math.sin(angle)*r, py = ty + h*1.2;
            w.method_14199(h < 4 ? class_2398.field_11251 : class_2398.field_11204, px, py, pz, 1, 0.15, 0.1, 0.15, 0.02);
        }
        // Sound every 35 ticks at the funnel, with volume 2.5 + p and pitch 0.3 + 0.2p.
        if (ticksElapsed % 35 == 0)
            w.method_60511(null, tx, ty, tz, class_3417.field_14564, class_3419.field_15252, 2.5f + p, 0.3f + p * 0.2f);
    }

    @Override public void stop() { getPlayers().forEach(pl -> { pl.method_6016(class_1294.field_5919); pl.method_6016(class_1294.field_5909); }); }
    @Override public DisasterType getType() { return DisasterType.TORNADO; }
}
