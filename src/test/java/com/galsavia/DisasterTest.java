/*
 * Runs each disaster type on its own over a small stone arena and checks what it does while
 * running and what its stop leaves behind. Arena builds a 41-by-41 stone floor at y 200 with Alice
 * standing on it, and offers block counts plus checks on her health, effects, velocity and the
 * weather. Each Case pairs a disaster constructor with a predicate for its strike and one for
 * after stop. A disaster gets its radius, and usually its maximum ticks, before start at the
 * floor's center, and it is ticked with counts from 1 before stop. Two more tests check that stops
 * keep blocks the map already had, and that meteor fire rests on solid blocks.
 */
package com.galsavia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavia.disaster.Disaster;
import com.galsavia.disaster.DisasterType;
import com.galsavia.disaster.impl.*;
import com.galsavia.game.GameManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class DisasterTest {
    /**
     * FLOOR is 41 × 41 = 1681, the stone count before anything digs, so count(STONE) < FLOOR shows
     * that floor stone was removed.
     */
    static final int R = 20, FLOOR = (2 * R + 1) * (2 * R + 1);
    static final class_2248 STONE = class_2246.field_10340, WATER = class_2246.field_10382, FIRE = class_2246.field_10036,
        ICE = class_2246.field_10225, SNOW = class_2246.field_10491, SAND = class_2246.field_10102,
        GRAVEL = class_2246.field_10255;
    static final class_1291 SLOW = class_1294.field_5909, BLIND = class_1294.field_5919, WEAK = class_1294.field_5911,
        FATIGUE = class_1294.field_5901, NAUSEA = class_1294.field_5916;

    /** A stone floor at y 200 around (0, 0), radius 20, with Alice standing on it at (3.5, 201, 3.5). */
    static class Arena {
        /**
         * Each Arena starts its own Host, so no case sees blocks or effects left by an earlier
         * one.
         */
        final Host h = Host.with("Alice");
        final class_3218 w = h.server.method_30002();
        final class_3222 p = h.player("Alice");
        final Map<class_2248, Integer> seen = new HashMap<>();

        Arena() {
            // Fills x and z from -20 to 20 at y 200, the cells FLOOR counts.
            for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) w.method_8501(new class_2338(x, 200, z), STONE.method_9564());
            h.run("tp Alice 3.5 201 3.5");
        }

        int count(class_2248 b) {
            int n = 0;
            class_2338.class_2339 m = new class_2338.class_2339();
            // The box reaches 5 past the radius and spans y 185 to 245, so blocks thrown just past
            // the edge still count. Each result is stored in seen for same().
            for (int x = -R - 5; x <= R + 5; x++) for (int z = -R - 5; z <= R + 5; z++) for (int y = 185; y <= 245; y++)
                if (w.method_8320(m.method_10103(x, y, z)).method_27852(b)) n++;
            seen.put(b, n);
            return n;
        }

        boolean placed(class_2248 b) { return count(b) > 0; }
        /**
         * The arena places stone only at y 200, so stone on layer 198 exists only if a disaster
         * put it there.
         */
        boolean layer(int y, class_2248 b) {
            for (int x = -R - 5; x <= R + 5; x++) for (int z = -R - 5; z <= R + 5; z++)
                if (w.method_8320(new class_2338(x, y, z)).method_27852(b)) return true;
            return false;
        }
        /** No such block left within the map's square. */
        boolean none(class_2248 b) {
            // Unlike count, this scans only within the radius, so leftovers past the edge do not
            // fail a cleanup check.
            for (int x = -R; x <= R; x++) for (int z = -R; z <= R; z++) for (int y = 185; y <= 245; y++)
                if (w.method_8320(new class_2338(x, y, z)).method_27852(b)) return false;
            return true;
        }
        boolean at(int x, int y, int z, class_2248 b) { return w.method_8320(new class_2338(x, y, z)).method_27852(b); }
        void set(int x, int y, int z, class_2248 b) { w.method_8501(new class_2338(x, y, z), b.method_9564()); }
        /**
         * Compares against the last count taken for b, so count or placed must have run on b
         * first, here in the during predicate. Otherwise seen.get yields null and unboxing throws.
         * True means stop left those blocks in place.
         */
        boolean same(class_2248 b) { int before = seen.get(b); return count(b) == before; }
        /**
         * 20 is full health, so any damage makes this true.
         */
        boolean hurt() { return p.method_6032() < 20f; }
        boolean has(class_1291 e) { return p.method_6088().containsKey(e); }
        /**
         * Any nonzero velocity component counts as being pushed.
         */
        boolean pushed() { return p.velocityX != 0 || p.velocityY != 0 || p.velocityZ != 0; }
        /**
         * Both weather checks must hold for rain to count.
         */
        boolean raining() { return w.method_8419() && w.method_8546(); }
    }

    record Case(DisasterType type, BiFunction<MinecraftServer, GameManager, Disaster> make,
                Predicate<Arena> during, Predicate<Arena> stopped) {}

    /**
     * Each during predicate must hold as a whole after 200 ticks. Each stopped predicate records
     * whether stop clears or keeps the disaster's blocks: volcano and landslide blocks stay
     * (same), while wildfire fire and flood water must be gone.
     */
    static final List<Case> CASES = List.of(
        new Case(DisasterType.EARTHQUAKE, EarthquakeDisaster::new,
            a -> a.hurt() && a.has(NAUSEA) && a.count(STONE) < FLOOR, a -> !a.has(NAUSEA)),
        new Case(DisasterType.VOLCANO, VolcanoDisaster::new,
            a -> a.placed(FIRE) && a.placed(class_2246.field_10092) && a.hurt() && a.p.method_5809(), a -> a.same(FIRE)),
        new Case(DisasterType.TSUNAMI, TsunamiDisaster::new,
            a -> a.placed(WATER) && a.hurt() && a.pushed() && a.has(SLOW), a -> a.none(WATER)),
        new Case(DisasterType.HURRICANE, HurricaneDisaster::new,
            a -> a.pushed() && a.has(SLOW), a -> !a.has(SLOW)),
        new Case(DisasterType.TORNADO, TornadoDisaster::new,
            a -> a.pushed() && a.count(STONE) < FLOOR && (a.has(SLOW) || a.has(BLIND)), a -> !a.has(SLOW) && !a.has(BLIND)),
        new Case(DisasterType.FLOOD, FloodDisaster::new,
            a -> a.placed(WATER) && a.has(SLOW), a -> a.count(WATER) == 0),
        new Case(DisasterType.DROUGHT, DroughtDisaster::new,
            a -> a.p.method_7344().method_7586() < 20 && a.has(FATIGUE), a -> !a.has(FATIGUE)),
        new Case(DisasterType.WILDFIRE, WildfireDisaster::new,
            a -> a.placed(FIRE) && a.has(BLIND), a -> a.none(FIRE)),
        new Case(DisasterType.AVALANCHE, AvalancheDisaster::new,
            a -> a.placed(SNOW) && a.placed(GRAVEL), a -> a.none(SNOW) && a.none(GRAVEL)),
        new Case(DisasterType.LANDSLIDE, LandslideDisaster::new,
            a -> a.placed(GRAVEL) && a.layer(198, STONE), a -> a.same(GRAVEL)),
        new Case(DisasterType.STORM, StormDisaster::new,
            a -> a.raining() && !a.w.entities.isEmpty(), a -> !a.raining()),
        new Case(DisasterType.HAILSTORM, HailstormDisaster::new,
            a -> a.placed(ICE) && a.raining() && a.has(SLOW), a -> a.none(ICE) && !a.raining()),
        new Case(DisasterType.HEATWAVE, HeatwaveDisaster::new,
            a -> a.hurt() && a.has(SLOW) && a.has(WEAK) && a.p.method_7344().method_7586() < 20, a -> !a.has(SLOW) && !a.has(WEAK)),
        new Case(DisasterType.EXTREME_COLD, ExtremeColdDisaster::new,
            a -> a.placed(class_2246.field_10477) && a.hurt() && a.has(SLOW) && a.has(FATIGUE), a -> !a.has(SLOW) && !a.has(FATIGUE)),
        new Case(DisasterType.SANDSTORM, SandstormDisaster::new,
            a -> a.placed(SAND) && a.has(BLIND), a -> a.none(SAND) && !a.has(BLIND)),
        new Case(DisasterType.ICE_STORM, IceStormDisaster::new,
            a -> a.placed(ICE) && a.has(SLOW), a -> !a.has(SLOW) && a.same(ICE)),
        new Case(DisasterType.MONSOON, MonsoonDisaster::new,
            a -> a.placed(WATER) && a.raining() && a.has(WEAK), a -> a.count(WATER) == 0 && !a.raining()),
        new Case(DisasterType.BLIZZARD, BlizzardDisaster::new,
            a -> a.raining() && a.placed(SNOW) && a.has(BLIND) && a.hurt(), a -> !a.raining() && !a.has(BLIND)),
        new Case(DisasterType.EL_NINO, ElNinoDisaster::new,
            a -> a.hurt() && a.p.method_5809() && a.has(WEAK), a -> !a.has(WEAK)),
        new Case(DisasterType.METEOR_IMPACT, MeteorDisaster::new,
            a -> a.count(STONE) < FLOOR && a.placed(FIRE) && a.hurt() && a.pushed(), a -> !a.has(BLIND)));

    @Test
    void everyDisasterStrikesAndCleansUpAsItsCodeSays() {
        // Comparing the distinct count with DisasterType.values() means every type has exactly one
        // case.
        assertTrue(CASES.stream().map(Case::type).distinct().count() == DisasterType.values().length);
        for (Case c : CASES) {
            Arena a = new Arena();
            Disaster d = c.make().apply(a.h.server, a.h.gm());
            assertTrue(d.getType() == c.type());
            // 200 max ticks matches the 200 ticks the loop runs.
            d.setMaxTicks(200);
            d.setMapRadius(R);
            // (0, 200, 0) is the center of the stone floor.
            d.start(0, 200, 0);
            for (int t = 1; t <= 200; t++) d.tick(t);
            assertTrue(c.during().test(a), c.type() + " strikes");
            d.stop();
            // The stop check runs on the same arena right after stop, with no further ticks.
            assertTrue(c.stopped().test(a), c.type() + " stop");
        }
    }

    @Test
    void stopsKeepTheMapsOwnBlocksAndSandStacksOnlyIntoAir() {
        // A sandstorm over a sand floor cell, with a row of stone two above the ground that its
        // front reaches once two cells are stacked (p = 0.5 on).
        Arena a = new Arena();
        // This sand is part of the floor before the storm starts, so stop must keep it.
        a.set(2, 200, 0, SAND);
        for (int x = -R; x <= R; x++) a.set(x, 202, 0, STONE);
        Disaster d = new SandstormDisaster(a.h.server, a.h.gm());
        // 40 ticks is enough for the front to reach the stone row, per the comment above.
        d.setMaxTicks(40);
        d.setMapRadius(R);
        d.start(0, 200, 0);
        for (int t = 1; t <= 40; t++) d.tick(t);
        d.stop();
        assertTrue(a.at(2, 200, 0, SAND), "sand floor");
        // Every stone in the row survives, so the storm places sand only into empty cells and does
        // not remove blocks that were already there.
        for (int x = -R; x <= R; x++) assertTrue(a.at(x, 202, 0, STONE), "stone at " + x);

        // A snow floor under an avalanche; the map's water on the floor and water that spread
        // between the monsoon's grid points.
        a.set(0, 201, 0, SNOW);
        // This water replaces a floor block before any disaster starts, so it counts as the map's
        // own.
        a.set(1, 200, 1, WATER);
        // This water sits on top of the floor, the kind the monsoon's stop treats as spread.
        a.set(0, 201, 2, WATER);
        // Each disaster is started and stopped at once, without setMaxTicks or any ticks, so only
        // its stop cleanup acts.
        for (Disaster e : List.of(new AvalancheDisaster(a.h.server, a.h.gm()), new MonsoonDisaster(a.h.server, a.h.gm()))) {
            e.setMapRadius(R);
            e.start(0, 200, 0);
            e.stop();
        }
        assertTrue(a.at(0, 201, 0, SNOW), "snow floor");
        assertTrue(a.at(1, 200, 1, WATER), "the map's water");
        // The spread water above the floor is cleared, while the water set into the floor stays.
        assertTrue(a.at(0, 201, 2, class_2246.field_10124), "spread water");
    }

    @Test
    void meteorFireRestsOnTheCraterFloor() {
        Arena a = new Arena();
        // Four solid layers from y 197 to 200 let a crater be dug without opening into empty space
        // below.
        for (int x = -R - 5; x <= R + 5; x++) for (int z = -R - 5; z <= R + 5; z++) for (int y = 197; y <= 200; y++) a.set(x, y, z, STONE);
        Disaster d = new MeteorDisaster(a.h.server, a.h.gm());
        // A huge limit keeps the disaster from ending within the 90 ticks.
        d.setMaxTicks(1_000_000);
        d.setMapRadius(R);
        d.start(0, 200, 0);
        // One strike of radius 2 at tick 90.
        for (int t = 1; t <= 90; t++) d.tick(t);
        assertTrue(a.placed(FIRE));
        // Every fire block in the crater's height range must have a solid block under it.
        for (int x = -R - 5; x <= R + 5; x++) for (int z = -R - 5; z <= R + 5; z++) for (int y = 196; y <= 202; y++)
            if (a.at(x, y, z, FIRE)) assertFalse(a.w.method_8320(new class_2338(x, y - 1, z)).method_26215(), "fire over air at " + x + " " + y + " " + z);
    }
}
