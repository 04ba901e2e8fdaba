/*
 * Runs the avalanche event. start records the center and plays one sound there. tick, called once
 * per game tick, drops bursts of blocks from above and hurts buried players. stop clears the
 * dropped blocks. Burst rate and spread both grow with getProgress. All positions come from the
 * center set in start, so start has to run before tick or stop.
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
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Avalanche - snow and gravel pile up from above; players buried under blocks take damage.
 */
public class AvalancheDisaster extends Disaster {
    private final GameManager gameManager;

    public AvalancheDisaster(MinecraftServer server, GameManager gm) {
        super(server); this.gameManager = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
        getWorld().method_8396(null, new class_2338((int) cx, (int) cy, (int) cz),
                class_3417.field_14865, class_3419.field_15252, 3.0f, 0.5f);
    }

    @Override
    public void tick(int globalTick) {
        advanceTick();
        float p = getProgress();
        var world = getWorld();
        // Bursts come every 35 ticks at p = 0 and every 21 at p = 0.5 (35 - 13.5 = 21.5,
        // truncated). They reach the floor of 8 only at p = 1.
        int interval = Math.max(8, (int) (35 - p * 27));
        if (ticksElapsed % interval == 0) {
            // Example: with mapRadius 40 and p = 0.5, radius is 15 + 10 = 25, so the offsets below
            // fall in -25..24.
            int radius = (int) (15 + p * mapRadius * 0.5);
            for (int i = 0; i < 30; i++) {
                int bx = (int) (centerX + random.nextInt(radius * 2) - radius);
                int bz = (int) (centerZ + random.nextInt(radius * 2) - radius);
                // Drops start 15 blocks above the center at p = 0 and 35 above at p = 1. The loop
                // scans five blocks down and fills only the first air block, so a column already
                // solid over that span gets nothing in this burst.
                int startY = (int) (centerY + 15 + p * 20);
                for (int y = startY; y > startY - 5; y--) {
                    class_2338 bp = new class_2338(bx, y, bz);
                    if (world.method_8320(bp).method_26215()) {
                        world.method_8501(bp, random.nextFloat() < 0.7f
                                ? class_2246.field_10491.method_9564() : class_2246.field_10255.method_9564());
                        break;
                    }
                }
            }
        }
        if (ticksElapsed % 20 == 0) {
            getPlayers().forEach(player -> {
                var pos = player.method_24515();
                // A player counts as buried only when the blocks one and two above their position
                // are both not air.
                boolean hit = !world.method_8320(pos.method_10084()).method_26215() && !world.method_8320(pos.method_10086(2)).method_26215();
                if (hit) {
                    // Damage rises from 2 at p = 0 to 6 at p = 1. The 60-tick effect outlasts the
                    // 20-tick check, so it stays on while the player remains buried.
                    player.method_5643(world.method_48963().method_48822(), 2f + p * 4f);
                    player.method_6092(new class_1293(class_1294.field_5909, 60, 3, false, false));
                }
            });
        }
        if (ticksElapsed % 5 == 0)
            world.method_14199(class_2398.field_28013, centerX + random.nextInt(40) - 20.0,
                    centerY + 15, centerZ + random.nextInt(40) - 20.0, 12, 4, 2, 4, 0.3);
    }

    @Override
    public void stop() {
        var world = getWorld();
        class_2338.class_2339 m = new class_2338.class_2339();
        // Cleanup checks every column within mapRadius, from centerY to centerY + 50. That covers
        // the highest drop start of centerY + 35. Both block types are reset, the first only above
        // centerY + 10, where drops start at the lowest, so a snow floor of the map stays.
        for (int x = (int) centerX - mapRadius; x <= (int) centerX + mapRadius; x++)
            for (int z = (int) centerZ - mapRadius; z <= (int) centerZ + mapRadius; z++)
                for (int y = (int) centerY; y <= (int) centerY + 50; y++) {
                    // With mapRadius 40 this reads 81 × 81 × 51, about 335,000 block states, in
                    // one call.
                    var state = world.method_8320(m.method_10103(x, y, z));
                    // The block placed with 70% chance in tick is the one removed only above
                    // centerY + 10. The other block is removed at every scanned height.
                    if (state.method_27852(class_2246.field_10255)
                            || y > centerY + 10 && state.method_27852(class_2246.field_10491))
                        world.method_8501(m, class_2246.field_10124.method_9564());
                }
    }

    @Override public DisasterType getType() { return DisasterType.AVALANCHE; }
}
