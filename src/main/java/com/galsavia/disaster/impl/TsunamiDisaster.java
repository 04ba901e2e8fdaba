/*
 * Drives a wall of class_2246.field_10382 back and forth along the x axis and pushes and hurts
 * players near it. It fills empty cells in the wave's current x column, and stop() clears every
 * matching state in the map. start() sets the center and puts waveX at the map's low-x edge.
 * tick() shares waveX, waveDir and waveH across its steps, reversing and raising the wave at each
 * edge.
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

public class TsunamiDisaster extends Disaster {
    private final GameManager gm;
    /**
     * waveDir is +1 or -1. waveH, the height above centerY, only grows: 12, 15, 18, 21, then
     * capped at 22.
     */
    private double waveX, waveDir = 1;
    private int waveH = 12;

    public TsunamiDisaster(MinecraftServer server, GameManager gm) { super(server); this.gm = gm; }

    @Override public void start(double cx, double y, double cz) {
        centerX = cx; centerY = y; centerZ = cz; waveX = cx - mapRadius;
    }

    @Override public void tick(int elapsed) {
        advanceTick(); float p = getProgress(); class_3218 w = getWorld();
        // Every 5 ticks the wave moves (0.5 + 2p) * 5 blocks: 2.5 at p = 0, 12.5 at p = 1.
        if (ticksElapsed % 5 == 0) waveX += waveDir * (0.5 + p * 2) * 5.0;
        // The wave turns back at the map edge and grows taller each pass
        if (waveDir > 0 && waveX > centerX + mapRadius) { waveDir = -1; waveH = Math.min(waveH + 3, 22); }
        else if (waveDir < 0 && waveX < centerX - mapRadius) { waveDir = 1; waveH = Math.min(waveH + 3, 22); }
        if (ticksElapsed % 5 == 0) {
            // Fills every other z from centerY to centerY + waveH inclusive, so 13 cells high at
            // first.
            int wx = (int) waveX;
            for (int z = (int) centerZ - mapRadius; z <= (int) centerZ + mapRadius; z += 2)
                for (int y = (int) centerY; y <= (int) centerY + waveH; y++) {
                    class_2338 pos = new class_2338(wx, y, z);
                    // Only cells that pass method_26215 are filled, with flag value 18; stop()
                    // clears with 3, so that water which spread from them recedes.
                    if (w.method_8320(pos).method_26215()) w.method_8652(pos, class_2246.field_10382.method_9564(), 18);
                }
        }
        getPlayers().forEach(pl -> {
            // Players within 10 blocks of waveX on either side are pushed along waveDir and
            // upward. They take 3 + 5p damage and get the effect with 60, 2 on every tick in
            // range, not just every fifth.
            if (Math.abs(pl.method_23317() - waveX) < 10) {
                pl.method_5762(waveDir * (0.8 + p * 1.5), 0.5 + p * 0.5, 0);
                pl.field_6037 = true;
                pl.method_5643(w.method_48963().method_48824(), 3 + p * 5);
                pl.method_6092(new class_1293(class_1294.field_5909, 60, 2, false, false));
            }
        });
        if (ticksElapsed % 3 == 0)
            w.method_14199(class_2398.field_11202, waveX, centerY + 3, centerZ + random.nextInt(30) - 15, 20, 1.0, 2.0, 5.0, 0.8);
    }

    /**
     * Scans every cell of the map from centerY to centerY + 25, above the wave's highest top at
     * centerY + 22.
     */
    @Override public void stop() {
        class_3218 w = getWorld();
        for (int x = (int) centerX - mapRadius; x <= (int) centerX + mapRadius; x++)
            for (int z = (int) centerZ - mapRadius; z <= (int) centerZ + mapRadius; z++)
                for (int y = (int) centerY; y <= (int) centerY + 25; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (w.method_8320(pos).method_27852(class_2246.field_10382)) w.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                }
    }
    @Override public DisasterType getType() { return DisasterType.TSUNAMI; }
}
