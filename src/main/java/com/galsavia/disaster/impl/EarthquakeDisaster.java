/*
 * Runs the earthquake event. On each pulse, tick shakes every player with an effect and damage and
 * clears some nearby natural blocks. Once progress passes one half, it can also open a circular
 * fissure near the center. Pulses speed up with getProgress. stop only removes the effect, so
 * cleared blocks are not restored.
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
import net.minecraft.server.MinecraftServer;

/**
 * Earthquake - ground shaking, block disruption, damage to players.
 */
public class EarthquakeDisaster extends Disaster {
    private final GameManager gameManager;

    public EarthquakeDisaster(MinecraftServer server, GameManager gm) {
        super(server); this.gameManager = gm;
    }

    @Override
    public void start(double cx, double cy, double cz) {
        this.centerX = cx; this.centerY = cy; this.centerZ = cz;
    }

    @Override
    public void tick(int globalTick) {
        advanceTick();
        float p = getProgress();
        var world = getWorld();
        // The pulse interval is 40 ticks at p = 0, 25 at p = 0.5 and 10 at p = 1.
        int interval = Math.max(10, (int)(40 - p * 30));

        // Everything below runs only on pulse ticks. A fissure therefore needs a tick that is a
        // multiple of both the interval and 40. At p = 0.6 the interval is 22, so that is every
        // 440 ticks.
        if (ticksElapsed % interval != 0) return;

        getPlayers().forEach(player -> {
            player.method_6092(new class_1293(class_1294.field_5916, 60, 0, false, false));
            player.method_5643(world.method_48963().method_48830(), 1f + p * 5f);
            // Terrain destruction near player
            for (int i = 0; i < 4; i++) {
                // x and z offsets fall in -5..4 and y in -1..1. Only the three listed block types
                // are cleared; any other hit does nothing.
                class_2338 target = player.method_24515().method_10069(
                        random.nextInt(10)-5, random.nextInt(3)-1, random.nextInt(10)-5);
                var state = world.method_8320(target);
                if (state.method_27852(class_2246.field_10340) || state.method_27852(class_2246.field_22091) || state.method_27852(class_2246.field_10219)) {
                    world.method_8501(target, class_2246.field_10124.method_9564());
                }
            }
            world.method_14199(class_2398.field_11236, player.method_23317(), player.method_23318(), player.method_23321(), 3, 1, 0.5, 1, 0);
        });

        // Fissures in ground
        if (p > 0.5f && ticksElapsed % 40 == 0) {
            double[] pt = rPos(centerY - 2, centerY + 2);
            class_2338 center = new class_2338((int)pt[0], (int)pt[1], (int)pt[2]);
            // size is 4 at p = 0.6 and 6 at p = 1. At size 4 the disk holds 49 columns, so 147
            // blocks are cleared across the three layers, whatever their type.
            int size = (int)(2 + p * 4);
            for (int dx = -size; dx <= size; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -size; dz <= size; dz++)
                        if (dx*dx+dz*dz <= size*size)
                            world.method_8501(center.method_10069(dx, dy, dz), class_2246.field_10124.method_9564());
        }
    }

    @Override
    public void stop() {
        getPlayers().forEach(p -> p.method_6016(class_1294.field_5916));
    }

    @Override public DisasterType getType() { return DisasterType.EARTHQUAKE; }
}
