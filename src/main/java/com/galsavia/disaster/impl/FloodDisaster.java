/*
 * Runs the flood event. floodY tracks the current water level, starting at centerY. start seeds
 * that layer. tick raises floodY one block at a time, up to 35 above the center, and seeds each
 * new layer. It also hurts submerged players and slows those near the level. stop removes the
 * seeded block type from the same grid, from centerY up to one above the final floodY.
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
 * Flood - the water level rises gradually from the center height.
 */
public class FloodDisaster extends Disaster {
    private final GameManager gameManager;
    /**
     * Shared by tick, fillLayer and stop. stop's range depends on it, so it has to stay the
     * highest layer filled.
     */
    private int floodY;

    public FloodDisaster(MinecraftServer server, GameManager gm) {
        super(server); this.gameManager = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
        this.floodY = (int) cy;
        fillLayer(getWorld(), floodY);
    }

    @Override
    public void tick(int globalTick) {
        advanceTick();
        float p = getProgress();
        var world = getWorld();
        // The rise interval is 320 ticks at p = 0, 200 at p = 0.5 and 80 at p = 1.
        int interval = Math.max(80, (int)(320 - p * 240));

        // Rising stops once floodY reaches (int) centerY + 35, so at most 35 layers are added
        // after the one from start.
        if (ticksElapsed % interval == 0 && floodY < (int) centerY + 35) {
            floodY++;
            fillLayer(world, floodY);
        }

        // Drowning damage and slowness in or near the water
        if (ticksElapsed % 40 == 0) {
            getPlayers().forEach(player -> {
                if (player.method_5869()) {
                    player.method_6092(new class_1293(class_1294.field_5909, 40, 1, false, false));
                    player.method_5643(world.method_48963().method_48824(), 4f);
                }
                // Slowed close to the water level
                if (player.method_23318() < floodY + 2) {
                    player.method_6092(new class_1293(class_1294.field_5909, 20, 0, false, false));
                }
            });
        }

        if (ticksElapsed % 10 == 0) {
            // The x and z offsets fall in -30..29 around the center, one block above the water
            // level.
            world.method_14199(class_2398.field_11202, centerX + random.nextInt(60) - 30.0,
                    floodY + 1, centerZ + random.nextInt(60) - 30.0, 10, 5, 0.1, 5, 0.3);
        }
    }

    private void fillLayer(class_3218 world, int y) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // Only every third column on x and z gets a block. With mapRadius 30 that is 21 × 21 = 441
        // seeds per layer. Positions that are not air are skipped.
        for (int x = (int)centerX - mapRadius; x <= (int)centerX + mapRadius; x+=3)
            for (int z = (int)centerZ - mapRadius; z <= (int)centerZ + mapRadius; z+=3) {
                m.method_10103(x, y, z);
                if (world.method_8320(m).method_26215())
                    world.method_8652(m, class_2246.field_10382.method_9564(), 18);
            }
    }

    @Override
    public void stop() {
        var world = getWorld();
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int y = (int)centerY; y <= floodY + 1; y++)
            for (int x = (int)centerX - mapRadius; x <= (int)centerX + mapRadius; x+=3)
                for (int z = (int)centerZ - mapRadius; z <= (int)centerZ + mapRadius; z+=3) {
                    m.method_10103(x, y, z);
                    // Only the same 3-step grid that fillLayer seeds is checked, and only blocks
                    // of the placed type are cleared.
                    if (world.method_8320(m).method_27852(class_2246.field_10382))
                        world.method_8652(m, class_2246.field_10124.method_9564(), 18);
                }
    }

    @Override public DisasterType getType() { return DisasterType.FLOOD; }
}
