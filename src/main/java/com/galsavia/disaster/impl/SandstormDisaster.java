/*
 * Sweeps a front along the x axis from the map's low-x edge, lays stacks of class_2246.field_10102
 * along it, and applies effects and occasional damage to players within reach of it. stop() then
 * removes those stacks. start() must run first, because it sets the center and puts sandFront at
 * centerX - mapRadius. tick() advances that shared field and uses it as the x for placement, the
 * player check and the particles. stop() scans up to it.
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

public class SandstormDisaster extends Disaster {
    private final GameManager gm;
    /**
     * X of the front: set in start(), only increased by tick(), and used by stop() as the far x
     * bound of its cleanup.
     */
    private double sandFront;

    public SandstormDisaster(MinecraftServer server, GameManager gm) { super(server); this.gm = gm; }

    @Override public void start(double cx, double y, double cz) {
        centerX = cx; centerY = y; centerZ = cz; sandFront = cx - mapRadius;
    }

    @Override public void tick(int elapsed) {
        // advanceTick() runs before the modulo checks, so they see the new count. The step after
        // this moves the front (0.3 + p * 0.8) * 4 blocks every 4 ticks: 1.2 at p = 0 and 4.4 at p
        // = 1.
        advanceTick(); float p = getProgress(); class_3218 w = getWorld();
        // The sand front sweeps across the map along the x axis
        if (ticksElapsed % 4 == 0) sandFront += (0.3 + p * 0.8) * 4.0;
        if (ticksElapsed % 8 == 0) {
            // Stacks are placed every 8 ticks, so the front has moved twice since the last row,
            // e.g. 2.4 blocks at p = 0. thick is 1 for small p, 2 from p = 0.5 and 3 at p = 1.
            int x = (int) sandFront; int thick = (int) (1 + p * 2);
            for (int z = (int) centerZ - mapRadius; z <= (int) centerZ + mapRadius; z += 2) {
                class_2338 pos = new class_2338(x, (int) centerY + 1, z);
                // Cells are stacked from the bottom one up while they are empty, so nothing that
                // stands there is overwritten.
                for (int h = 0; h < thick && w.method_8320(pos.method_10086(h)).method_26215(); h++) w.method_8501(pos.method_10086(h), class_2246.field_10102.method_9564());
            }
        }
        if (ticksElapsed % 20 == 0) {
            getPlayers().forEach(pl -> {
                // The test is x <= sandFront + 15, so it covers everything already swept plus 15
                // blocks ahead of the front.
                if (pl.method_23317() <= sandFront + 15) {
                    pl.method_6092(new class_1293(class_1294.field_5919, 60, 0, false, false));
                    pl.method_6092(new class_1293(class_1294.field_5909, 60, 1, false, false));
                    // Each 20-tick check hits with chance 0.12 + 0.2p, e.g. 0.22 at p = 0.5, for 1
                    // + 2p damage.
                    if (random.nextFloat() < 0.12f + p * 0.2f) pl.method_5643(w.method_48963().method_48822(), 1f + p * 2f);
                }
            });
        }
        // The x offset from the front is in [-7, 8). The z uses nextInt(mapRadius * 2), which
        // needs mapRadius above zero, since nextInt rejects a bound of zero or less.
        if (ticksElapsed % 2 == 0) w.method_14199(class_2398.field_11204, sandFront + random.nextDouble() * 15 - 7, centerY + random.nextInt(10), centerZ + random.nextInt(mapRadius * 2) - mapRadius, 20, 2.0, 2.5, 2.0, 0.08);
    }

    @Override public void stop() {
        // Removes the two effects that tick() applies.
        getPlayers().forEach(pl -> { pl.method_6016(class_1294.field_5919); pl.method_6016(class_1294.field_5909); });
        class_3218 w = getWorld();
        // One class_2338.class_2339 is moved with method_10103 for every cell. X runs from the
        // map's low edge to sandFront + 15, and z steps by 2 as placement does. Any matching state
        // there is replaced, whoever placed it.
        class_2338.class_2339 mp = new class_2338.class_2339();
        // The y range runs from the lowest stacked cell at centerY + 1, above a sand floor of the
        // map, to centerY + 10, above the highest at centerY + 3.
        for (int x = (int) centerX - mapRadius; x <= (int) sandFront + 15; x++)
            for (int z = (int) centerZ - mapRadius; z <= (int) centerZ + mapRadius; z += 2)
                for (int y = (int) centerY + 1; y <= (int) centerY + 10; y++) { mp.method_10103(x, y, z); if (w.method_8320(mp).method_27852(class_2246.field_10102)) w.method_8501(mp, class_2246.field_10124.method_9564()); }
    }
    @Override public DisasterType getType() { return DisasterType.SANDSTORM; }
}
