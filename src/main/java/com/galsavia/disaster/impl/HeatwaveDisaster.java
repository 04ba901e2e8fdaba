/*
 * Applies escalating heat to players. Every 30 ticks each player who is not submerged takes
 * damage, and is also set on fire once progress passes 0.3. In the same pulse every player gets
 * two 60-tick effects and loses food. Every 5 ticks a particle burst is spawned near the center
 * height. start only records the center, and stop removes the two effects that tick applies.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Heat damage and burning, slowing effects and hunger drain, all escalating
 * with progress. Players under water avoid the heat damage.
 */
public class HeatwaveDisaster extends Disaster {

    private final GameManager gm;

    public HeatwaveDisaster(MinecraftServer server, GameManager gm) {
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

        if (ticksElapsed % 30 == 0) {
            getPlayers().forEach(p -> {
                boolean submerged = p.method_5869();
                // Damage is 1 at progress 0, 3 at 0.5 and 5 at 1, so the dmg > 0 test holds for
                // any non-negative progress.
                int dmg = (int)(1 + prog * 4);
                if (!submerged && dmg > 0) {
                    p.method_5643(world.method_48963().method_48830(), dmg);
                    if (prog > 0.3f) {
                        // The burn time is 3 just above progress 0.3 ((int)3.5) and grows to 7 at
                        // progress 1.
                        p.method_5639((int)(2 + prog * 5));
                    }
                }
                // The amplifier is 0 below progress 0.5, 1 from 0.5 and 2 at 1. The 60-tick
                // duration is twice the 30-tick pulse, so the effects do not lapse while ticks
                // keep coming.
                int slow = (int)(prog * 2);
                p.method_6092(new class_1293(class_1294.field_5909, 60, slow, false, false));
                p.method_6092(new class_1293(class_1294.field_5911, 60, slow, false, false));
                var hunger = p.method_7344();
                // Food drops by 1 to 3 per pulse and is clamped at 0, so it never goes negative.
                hunger.method_7580(Math.max(0, hunger.method_7586() - (int)(1 + prog * 2)));
            });
        }

        if (ticksElapsed % 5 == 0) {
            double[] pos = rPos(centerY, centerY + 2);
            world.method_14199(class_2398.field_11240, pos[0], pos[1], pos[2], 1, 8, 0.1, 8, 0.001);
        }
    }

    @Override
    public void stop() {
        getPlayers().forEach(p -> {
            p.method_6016(class_1294.field_5909);
            p.method_6016(class_1294.field_5911);
        });
    }

    @Override public DisasterType getType() { return DisasterType.HEATWAVE; }
}
