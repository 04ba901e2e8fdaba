/*
 * Floods the map layer by layer under storm weather. start records the center, sets waterY to the
 * center height and switches the weather. Each tick may raise waterY by one layer and seed water
 * there, hurt submerged players, apply an effect to players near the surface, and spawn rain
 * particles and a sound. waterY links the rise in tick to the drain in stop, which resets the
 * weather and removes water from centerY + 1 up to waterY + 1 across the map square.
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Progressive flooding under heavy rain; the water is drained again on stop.
 */
public class MonsoonDisaster extends Disaster {

    private final GameManager gm;
    /**
     * waterY is the current flood level. It rises by one per interval and stops at centerY + 30.
     */
    private int waterY;

    public MonsoonDisaster(MinecraftServer server, GameManager gm) {
        super(server);
        this.gm = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
        this.waterY = (int)cy;
        getWorld().method_27910(0, 999999, true, true);
    }

    @Override
    public void tick(int elapsed) {
        advanceTick();
        float prog = getProgress();
        class_3218 world = getWorld();

        // The rise interval is 160 ticks at progress 0, 100 at 0.5, and reaches the floor of 40 at
        // progress 1 (160 - 120).
        int riseInterval = Math.max(40, (int)(160 - prog * 120));
        // The cap is checked before the increment, so waterY stops at exactly centerY + 30, after
        // 30 rises from the start value.
        if (ticksElapsed % riseInterval == 0 && waterY < (int)centerY + 30) {
            waterY++;
            class_2338.class_2339 bp = new class_2338.class_2339();
            // Water is seeded only on every third column in x and z, and only into empty cells, so
            // existing blocks are not replaced.
            for (int x = (int)centerX - mapRadius; x <= (int)centerX + mapRadius; x += 3)
                for (int z = (int)centerZ - mapRadius; z <= (int)centerZ + mapRadius; z += 3) {
                    bp.method_10103(x, waterY, z);
                    if (world.method_8320(bp).method_26215())
                        world.method_8652(bp, class_2246.field_10382.method_9564(), 18);
                }
        }

        if (ticksElapsed % 20 == 0) {
            getPlayers().forEach(p -> {
                // Submerged players take 3 to 7 damage every 20 ticks along with a strong effect.
                // Players who are not submerged but whose height is below waterY + 3 get a milder
                // one.
                if (p.method_5869()) {
                    p.method_5643(world.method_48963().method_48824(), 3.0f + prog * 4.0f);
                    // The 40-tick duration is twice the 20-tick check, so the effect stays on
                    // while the condition holds.
                    p.method_6092(new class_1293(class_1294.field_5909, 40, 2, false, false));
                } else if (p.method_23318() < waterY + 3) {
                    p.method_6092(new class_1293(class_1294.field_5911, 40, 1, false, false));
                }
            });
        }

        if (ticksElapsed % 3 == 0) {
            double[] pos = rPos(centerY + 15, centerY + 20);
            world.method_14199(class_2398.field_11242, pos[0], pos[1], pos[2], 10, 15, 0.5, 15, 1.0);
        }

        if (ticksElapsed % 60 == 0) {
            // The sound plays every 60 ticks at the center.
            world.method_8396(null, new class_2338((int)centerX, (int)centerY, (int)centerZ), class_3417.field_14865, class_3419.field_15252, 2.0f, 0.6f);
        }
    }

    @Override
    public void stop() {
        // The weather is reset before draining.
        getWorld().method_27910(6000, 0, false, false);
        class_3218 world = getWorld();
        class_2338.class_2339 bp = new class_2338.class_2339();
        // Every column is drained, from the first water layer at centerY + 1 (above the map's own
        // water on the floor), and neighbours are updated, so the water that spread goes too.
        for (int x = (int)centerX - mapRadius; x <= (int)centerX + mapRadius; x++)
            for (int z = (int)centerZ - mapRadius; z <= (int)centerZ + mapRadius; z++)
                for (int y = (int)centerY + 1; y <= waterY + 1; y++) {
                    bp.method_10103(x, y, z);
                    // Only water is removed, so other blocks in the flooded layers stay. If stop
                    // runs before the first rise, waterY still equals centerY and only layer
                    // centerY + 1 is checked.
                    if (world.method_8320(bp).method_27852(class_2246.field_10382))
                        world.method_8652(bp, class_2246.field_10124.method_9564(), 3);
                }
    }

    @Override public DisasterType getType() { return DisasterType.MONSOON; }
}
