/*
 * Slides strips of ground at the center height and randomly shoves and hurts players, with slides
 * coming faster and longer as progress rises. Each slide picks a random start point and a
 * direction along x. Every solid block in the strip is copied one step further along and two
 * layers down, and the original cell is replaced with another block. start only records the
 * center, and stop does nothing, so moved terrain stays where it is.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Sliding terrain strips + random knockback on players.
 */
public class LandslideDisaster extends Disaster {

    private final GameManager gm;

    public LandslideDisaster(MinecraftServer server, GameManager gm) {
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

        // The slide interval is 18 ticks at progress 0 and reaches the floor of 5 at progress 1
        // (18 - 13).
        int slideFreq = Math.max(5, (int)(18 - prog * 13));
        if (ticksElapsed % slideFreq == 0) {
            double[] pos = rPos(centerY, centerY + 2);
            int sx = (int)pos[0], sz = (int)pos[2];
            // A strip is 8 blocks long at progress 0 and 33 at 1.
            int sLen = (int)(8 + prog * 25);
            int dir = random.nextBoolean() ? 1 : -1;
            for (int i = 0; i < sLen; i++) {
                class_2338 from = new class_2338(sx + i * dir, (int)centerY, sz);
                class_2680 state = world.method_8320(from);
                // Empty cells and the two excluded block types are neither copied nor replaced.
                if (!state.method_26215() && !state.method_27852(class_2246.field_9987) && !state.method_27852(class_2246.field_10056)) {
                    // With dir = 1 and sx = 10, the block at x 10 is written to x 11, two layers
                    // lower. The loop reads only the centerY layer, so these lower writes never
                    // feed back into the strip.
                    world.method_8501(new class_2338(sx + (i + 1) * dir, (int)centerY - 2, sz), state);
                    world.method_8501(from, class_2246.field_10255.method_9564());
                }
            }
        }

        if (ticksElapsed % 10 == 0) {
            getPlayers().forEach(p -> {
                // Each player has a 5% chance at progress 0, and 20% at progress 1, every 10
                // ticks; the shove and the 2 to 5 damage always come together.
                if (random.nextFloat() < 0.05f + prog * 0.15f) {
                    p.method_5762((random.nextDouble() - 0.5) * 0.8, 0.3, (random.nextDouble() - 0.5) * 0.8);
                    p.field_6037 = true;
                    p.method_5643(world.method_48963().method_48830(), 2.0f + prog * 3.0f);
                }
            });
        }

        if (ticksElapsed % 8 == 0) {
            double[] pos = rPos(centerY, centerY + 6);
            world.method_14199(class_2398.field_11204, pos[0], pos[1], pos[2], 6, 8, 1.5, 8, 0.08);
        }
    }

    @Override
    public void stop() {}

    @Override public DisasterType getType() { return DisasterType.LANDSLIDE; }
}
