/*
 * Runs the El Niño event as a fixed cycle of five 600-tick phases, chosen by elapsed ticks, not by
 * getProgress. tick applies the current phase's effect to players every 20 ticks and spawns
 * matching particles every 5. It plays a sound at each phase change. It may also spawn lightning,
 * whatever the phase, with a chance equal to p. stop removes the three effects that the phases
 * give.
 */
package com.galsavia.disaster.impl;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * El Niño - cycles through phases: heat > flood > lightning > wind > freeze.
 */
public class ElNinoDisaster extends Disaster {
    private final GameManager gameManager;
    /**
     * One full cycle of all five phases takes 3000 ticks.
     */
    private static final int PHASE_DUR = 600; // 30s per phase
    private final String[] phases = {"HEAT","FLOOD","LIGHTNING","WIND","FREEZE"};

    public ElNinoDisaster(MinecraftServer server, GameManager gm) {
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
        // Example: at 1250 ticks the index is 2, LIGHTNING. At 3100 it wraps back to 0, HEAT.
        String phase = phases[(ticksElapsed / PHASE_DUR) % phases.length];

        // Apply phase effects to players
        if (ticksElapsed % 20 == 0) {
            getPlayers().forEach(player -> {
                switch (phase) {
                    case "HEAT" -> {
                        // The argument grows from 2 at p = 0 to 7 at p = 1.
                        player.method_5639((int)(2 + p * 5));
                        player.method_5643(world.method_48963().method_48830(), 1f + p * 2f);
                        player.method_6092(new class_1293(class_1294.field_5911, 40, 0, false, false));
                    }
                    case "FLOOD" -> {
                        // Damage applies only when the check on the player passes. The effect
                        // below applies to every player.
                        if (player.method_5869()) player.method_5643(world.method_48963().method_48824(), 2f + p * 3f);
                        player.method_6092(new class_1293(class_1294.field_5909, 40, 1, false, false));
                    }
                    case "LIGHTNING" -> {
                        player.method_6092(new class_1293(class_1294.field_5919, 30, 0, false, false));
                    }
                    case "WIND" -> {
                        // The vertical push of 0.8 happens on 10% of checks; otherwise it is 0.
                        player.method_5762((random.nextDouble()-0.5)*(0.5+p), random.nextFloat()<0.1f?0.8:0, (random.nextDouble()-0.5)*(0.5+p));
                        player.field_6037 = true;
                    }
                    case "FREEZE" -> {
                        player.method_5643(world.method_48963().method_48836(), 1f + p * 2f);
                        // The amplifier is 0 below p = 0.5, 1 from there, and 2 at p = 1.
                        player.method_6092(new class_1293(class_1294.field_5909, 40, (int)(p*2), false, false));
                    }
                }
            });
        }

        // Random lightning strikes, more likely as progress grows
        if (ticksElapsed % 40 == 0 && random.nextFloat() < p) {
            double[] pt = rPos(centerY, centerY + 2);
            var bolt = class_1299.field_6112.method_5883(world);
            // The created entity is null-checked, then placed at the random point before it is
            // added to the world.
            if (bolt != null) { bolt.method_24203(pt[0], pt[1], pt[2]); world.method_8649(bolt); }
        }

        // Particles matching phase
        if (ticksElapsed % 5 == 0) {
            var part = switch (phase) {
                case "HEAT" -> class_2398.field_11240;
                case "FLOOD" -> class_2398.field_11242;
                case "LIGHTNING" -> class_2398.field_29644;
                case "WIND" -> class_2398.field_11204;
                // The default branch serves FREEZE.
                default -> class_2398.field_28013;
            };
            double[] pt = rPos(centerY, centerY + 8);
            world.method_14199(part, pt[0], pt[1], pt[2], 6, 4, 1.5, 4, 0.08);
        }

        // Phase change announcement
        if (ticksElapsed % PHASE_DUR == 0 && ticksElapsed > 0) {
            world.method_8396(null, new class_2338((int) centerX, (int) centerY, (int) centerZ),
                    class_3417.field_14865, class_3419.field_15252, 2f, 1.5f);
        }
    }

    @Override
    public void stop() {
        getPlayers().forEach(p -> {
            p.method_6016(class_1294.field_5919);
            p.method_6016(class_1294.field_5909);
            p.method_6016(class_1294.field_5911);
        });
    }

    @Override public DisasterType getType() { return DisasterType.EL_NINO; }
}
