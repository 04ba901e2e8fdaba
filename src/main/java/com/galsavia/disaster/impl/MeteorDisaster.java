/*
 * Drops meteors in waves. Each strike picks a target, carves a bowl-shaped crater downward from
 * centerY + 1, sets fire along its rim, plays particles and a sound, then hurts, ignites and
 * throws back nearby players in proportion to how close they are. Waves come more often, hold more
 * strikes and make bigger craters as progress rises. Every 10 ticks tick also spawns particles
 * high above the center. start only records the center; stop removes the effect that strikes give,
 * and craters and fire stay.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Random meteor impacts — craters, fire, explosion knockback, falling particles.
 * Most strikes land near a randomly chosen player.
 */
public class MeteorDisaster extends Disaster {

    private final GameManager gm;

    public MeteorDisaster(MinecraftServer server, GameManager gm) {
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

        // The wave interval is 90 ticks at progress 0, 54 at 0.5, and reaches the floor of 18 at
        // progress 1 (90 - 72).
        int freq = Math.max(18, (int)(90 - prog * 72));
        if (ticksElapsed % freq == 0) {
            // A wave has 1 strike at progress 0, 3 at 0.5 and 5 at 1.
            int count = (int)(1 + prog * 4);
            for (int i = 0; i < count; i++) {
                // Usually aim near a random player, otherwise anywhere on the map
                double tx, tz;
                List<class_3222> players = getPlayers();
                // With no players, every strike falls back to a random map position; otherwise
                // about 70% of strikes aim at a random player.
                if (!players.isEmpty() && random.nextFloat() < 0.7f) {
                    class_3222 p = players.get(random.nextInt(players.size()));
                    // The offset from the player is drawn from -bias to bias - 1. bias is 14 at
                    // progress 0 and 6 at progress 1, and is never below 5.
                    int bias = Math.max(5, (int)(14 - prog * 8));
                    tx = p.method_23317() + random.nextInt(bias * 2) - bias;
                    tz = p.method_23321() + random.nextInt(bias * 2) - bias;
                } else {
                    double[] pos = rPos(centerY, centerY + 2);
                    tx = pos[0]; tz = pos[2];
                }
                int ix = (int)tx, iz = (int)tz;
                int iy = (int)centerY + 1;
                // The crater radius is 2 at progress 0, 4 at 0.5 and 7 at 1.
                int radius = (int)(2 + prog * 5);
                // Crater
                for (int dx = -radius; dx <= radius; dx++)
                    for (int dz = -radius; dz <= radius; dz++) {
                        int d2 = dx*dx + dz*dz;
                        if (d2 <= radius*radius) {
                            // Depth is the radius minus the column's distance from the center,
                            // truncated, and the loop clears dy + 2 blocks. For example, radius 4
                            // with dx = 2 and dz = 0 gives d2 = 4 and dy = 2, so iy down to iy - 3
                            // is cleared.
                            int dy = (int)(radius - Math.sqrt(d2));
                            for (int dy0 = 0; dy0 <= dy + 1; dy0++) {
                                class_2338 bp = new class_2338(ix+dx, iy-dy0, iz+dz);
                                // Cells holding any of these three block types are never cleared
                                // by the crater.
                                if (!world.method_8320(bp).method_27852(class_2246.field_9987)
                                        && !world.method_8320(bp).method_27852(class_2246.field_10056)
                                        && !world.method_8320(bp).method_27852(class_2246.field_10540)) {
                                    world.method_8501(bp, class_2246.field_10124.method_9564());
                                }
                            }
                            // fire rim
                            if (d2 >= (radius-1)*(radius-1)) {
                                class_2338 fp = new class_2338(ix+dx, iy-dy-1, iz+dz);
                                // The crater loop has just cleared this column down to iy-dy-1,
                                // so fire lands there, on the first block left below it, on
                                // every rim column unless a protected block is there.
                                if (world.method_8320(fp).method_26215()) {
                                    world.method_8501(fp, class_2246.field_10036.method_9564());
                                }
                            }
                        }
                    }
                // Explosion particles
                world.method_14199(class_2398.field_11221, tx, iy, tz, 2, 1, 0.5, 1, 0.1);
                world.method_14199(class_2398.field_11239, tx, iy, tz, 12, 2, 0.8, 2, 0.3);
                // The pitch varies randomly between 0.7 and 1.1 for each strike.
                world.method_8396(null, new class_2338(ix, iy, iz), class_3417.field_14865, class_3419.field_15252, 2.5f, 0.7f + random.nextFloat()*0.4f);
                // Knockback
                double kbR = radius + 4.0;
                // Knockback reaches radius + 4 blocks (6 at progress 0, 11 at 1), measured in 3D
                // from the impact point at height iy. Damage and push both fall linearly to zero
                // at that edge.
                getPlayers().forEach(p -> {
                    double d = p.method_19538().method_1022(new class_243(tx, iy, tz));
                    if (d < kbR) {
                        // For example, at progress 0 with kbR = 6, a player 3 blocks away takes (3
                        // / 6) * 7 = 3.5 damage.
                        float dmg = (float)((kbR - d)/kbR) * (7.0f + prog*10.0f);
                        p.method_5643(world.method_48963().method_48819(null, null), dmg);
                        p.method_5639(4 + (int)(prog*4));
                        // The push direction is the horizontal angle from the impact to the
                        // player, so players are thrown outward. In the same example kv is 0.5 *
                        // 1.2 = 0.6, and the lift is 0.7 at progress 0, rising to 1.1 at 1.
                        double a = Math.atan2(p.method_23321()-tz, p.method_23317()-tx);
                        double kv = (kbR-d)/kbR * (1.2+prog);
                        p.method_5762(Math.cos(a)*kv, 0.7+prog*0.4, Math.sin(a)*kv);
                        p.field_6037 = true;
                        p.method_6092(new class_1293(class_1294.field_5919, 50, 0, false, false));
                    }
                });
            }
        }

        if (ticksElapsed % 10 == 0) {
            // These particles spawn 30 to 50 blocks above the center height.
            double[] pos = rPos(centerY + 30, centerY + 50);
            world.method_14199(class_2398.field_11248, pos[0], pos[1], pos[2], 3, 2, 0.8, 2, 0.3);
        }
    }

    @Override
    public void stop() { getPlayers().forEach(p -> p.method_6016(class_1294.field_5919)); }

    @Override public DisasterType getType() { return DisasterType.METEOR_IMPACT; }
}
