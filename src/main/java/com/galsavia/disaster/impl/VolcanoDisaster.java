/*
 * Drops bombs near random players every 20 ticks and emits particles at the center every 5 ticks.
 * Each bomb sets class_2246.field_10036 at centerY + 1 and class_2246.field_10092 below it. It
 * also spawns particles and a sound there, then damages and calls method_5639 on players within 5
 * blocks. start() only stores the center, and stop() does nothing, so placed blocks remain.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class VolcanoDisaster extends Disaster {
    private final GameManager gm;
    public VolcanoDisaster(MinecraftServer server, GameManager gm) { super(server); this.gm = gm; }

    @Override public void start(double cx, double y, double cz) { centerX = cx; centerY = y; centerZ = cz; }

    @Override public void tick(int elapsed) {
        advanceTick(); float p = getProgress(); class_3218 w = getWorld();
        if (ticksElapsed % 20 == 0) {
            // Bombs per volley: 1 at p = 0, 3 at p = 0.5, 5 at p = 1.
            int bombs = (int)(1 + p * 4);
            for (int i = 0; i < bombs; i++) {
                List<class_3222> pl = getPlayers();
                // With no players the whole tick returns here, so the center particles are also
                // skipped that tick.
                if (pl.isEmpty()) return;
                class_3222 t = pl.get(random.nextInt(pl.size()));
                // Bombs land closer to the targeted player as the eruption progresses
                int spread = Math.max(5, (int)(15 - p * 10));
                int lx = (int)(t.method_23317() + random.nextInt(spread*2) - spread);
                int lz = (int)(t.method_23321() + random.nextInt(spread*2) - spread);
                int ly = (int) centerY + 1;
                w.method_8501(new class_2338(lx, ly, lz), class_2246.field_10036.method_9564());
                w.method_8501(new class_2338(lx, ly-1, lz), class_2246.field_10092.method_9564());
                w.method_14199(class_2398.field_11236, lx, ly, lz, 4, 1.0, 0.5, 1.0, 0.1);
                w.method_8396(null, new class_2338(lx,ly,lz), class_3417.field_14865, class_3419.field_15252, 1.5f, 1.2f);
                getPlayers().forEach(pp -> {
                    // Distance is measured from the player's full position, height included, to
                    // the bomb cell. Players within 5 take 4 + 4p damage and method_5639(5.0f).
                    if (pp.method_19538().method_1022(new class_243(lx,ly,lz)) < 5) {
                        pp.method_5643(w.method_48963().method_48794(), 4 + p*4);
                        pp.method_5639(5.0f);
                    }
                });
            }
        }
        if (ticksElapsed % 5 == 0) w.method_14199(class_2398.field_11239, centerX, centerY + 2, centerZ, 8, 3.0, 1.0, 3.0, 0.2);
    }

    @Override public void stop() { }
    @Override public DisasterType getType() { return DisasterType.VOLCANO; }
}
