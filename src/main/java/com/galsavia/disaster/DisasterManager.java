/*
 * Runs one disaster at a time for the game manager. triggerNextDisaster counts the round and may
 * declare it calm; otherwise it picks a type at random, builds that type's implementation, sizes
 * it from the game length and the active map, starts it, and announces it with a title and a
 * sound. tick forwards to the running disaster. endCurrentDisaster, stopAllDisasters and reset
 * each stop the running disaster and clear the slot.
 */
package com.galsavia.disaster;

import com.galsavia.GalsaViaMod;
import com.galsavia.disaster.impl.AvalancheDisaster;
import com.galsavia.disaster.impl.BlizzardDisaster;
import com.galsavia.disaster.impl.DroughtDisaster;
import com.galsavia.disaster.impl.EarthquakeDisaster;
import com.galsavia.disaster.impl.ElNinoDisaster;
import com.galsavia.disaster.impl.ExtremeColdDisaster;
import com.galsavia.disaster.impl.FloodDisaster;
import com.galsavia.disaster.impl.HailstormDisaster;
import com.galsavia.disaster.impl.HeatwaveDisaster;
import com.galsavia.disaster.impl.HurricaneDisaster;
import com.galsavia.disaster.impl.IceStormDisaster;
import com.galsavia.disaster.impl.LandslideDisaster;
import com.galsavia.disaster.impl.MeteorDisaster;
import com.galsavia.disaster.impl.MonsoonDisaster;
import com.galsavia.disaster.impl.SandstormDisaster;
import com.galsavia.disaster.impl.StormDisaster;
import com.galsavia.disaster.impl.TornadoDisaster;
import com.galsavia.disaster.impl.TsunamiDisaster;
import com.galsavia.disaster.impl.VolcanoDisaster;
import com.galsavia.disaster.impl.WildfireDisaster;
import com.galsavia.game.GameManager;
import com.galsavia.util.MessageUtil;

import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class DisasterManager {
    private final MinecraftServer server;
    private final GameManager gm;
    private final Random random = new Random();
    /**
     * This is null when no disaster is running; tick and endCurrentDisaster both check for null
     * before using it.
     */
    private Disaster current;
    /**
     * Counts the rounds triggered since the last reset, calm rounds included, and is used only in
     * the log line.
     */
    private int count = 0;

    public DisasterManager(MinecraftServer server, GameManager gm) {
        this.server = server;
        this.gm = gm;
    }

    public void triggerNextDisaster() {
        // The increment happens before the calm check, so a calm round still raises the number
        // logged for the next disaster.
        count++;
        // 1% chance of no disaster (calm round)
        if (random.nextInt(100) == 0) {
            MessageUtil.broadcastTitle(server, "§a§lCalm Period", "§7No disaster this round — rest!");
            // The early return leaves current unchanged and sends no sound or log line.
            return;
        }

        DisasterType[] types = DisasterType.values();
        // All 20 constants are equally likely, each about 4.95% of all rounds after the 1% calm
        // chance, and a type can repeat in consecutive rounds.
        DisasterType sel = types[random.nextInt(types.length)];
        current = create(sel);
        if (current == null) return;

        double cx = gm.getMapManager().getActiveCenterX();
        double cy = gm.getMapManager().getActiveCenterY();
        double cz = gm.getMapManager().getActiveCenterZ();

        // Both setters run before start, because start receives only the centre and the
        // implementation may already need the duration and radius there.
        current.setMaxTicks(gm.getGameLength().disasterTicks);
        current.setMapRadius(gm.getMapManager().getActiveRadius());
        current.start(cx, cy, cz);

        MessageUtil.broadcastTitle(server, sel.getTitle(), sel.getTip());
        // The casts truncate toward zero, so -10.7 becomes -10.
        // Played once with no player left out, so every player near the centre hears it once.
        class_2338 bp = new class_2338((int) cx, (int) cy, (int) cz);
        server.method_30002().method_8396(null, bp,
                class_3417.field_14865, class_3419.field_15252, 2.0f, 0.8f);
        GalsaViaMod.LOGGER.info("[DS] Disaster#{}: {}", count, sel.name());
    }

    /**
     * ticks is passed through unchanged, and nothing in this class advances a tick counter.
     */
    public void tick(int ticks) {
        if (current != null) current.tick(ticks);
    }

    public void endCurrentDisaster() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    /**
     * With only one disaster held, stopping all of them means stopping the current one.
     */
    public void stopAllDisasters() {
        endCurrentDisaster();
    }

    public void reset() {
        stopAllDisasters();
        // After a reset the next disaster is logged as Disaster#1.
        count = 0;
    }

    public Disaster getCurrentDisaster() {
        return current;
    }

    /**
     * The switch expression has no default, so the compiler requires a case for every
     * DisasterType, and a new constant will not compile until it gets a case here.
     */
    private Disaster create(DisasterType t) {
        return switch (t) {
            case EARTHQUAKE -> new EarthquakeDisaster(server, gm);
            case VOLCANO -> new VolcanoDisaster(server, gm);
            case TSUNAMI -> new TsunamiDisaster(server, gm);
            case HURRICANE -> new HurricaneDisaster(server, gm);
            case TORNADO -> new TornadoDisaster(server, gm);
            case FLOOD -> new FloodDisaster(server, gm);
            case DROUGHT -> new DroughtDisaster(server, gm);
            case WILDFIRE -> new WildfireDisaster(server, gm);
            case AVALANCHE -> new AvalancheDisaster(server, gm);
            case LANDSLIDE -> new LandslideDisaster(server, gm);
            case STORM -> new StormDisaster(server, gm);
            case HAILSTORM -> new HailstormDisaster(server, gm);
            case HEATWAVE -> new HeatwaveDisaster(server, gm);
            case EXTREME_COLD -> new ExtremeColdDisaster(server, gm);
            case SANDSTORM -> new SandstormDisaster(server, gm);
            case ICE_STORM -> new IceStormDisaster(server, gm);
            case MONSOON -> new MonsoonDisaster(server, gm);
            case BLIZZARD -> new BlizzardDisaster(server, gm);
            case EL_NINO -> new ElNinoDisaster(server, gm);
            case METEOR_IMPACT -> new MeteorDisaster(server, gm);
        };
    }
}
