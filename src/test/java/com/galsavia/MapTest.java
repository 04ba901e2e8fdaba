/*
 * Checks how maps are built: the BlockQueue that places a fixed number of queued blocks per tick,
 * and the MapManager build schedule, which is cut off after 3600 ticks. It also checks each map's
 * closed arena, its terrain, shelter blocks and filled chests, and the edge check that puts stray
 * players back. build generates one map to completion on a fresh Host, asserts the arena's base,
 * ceiling, wall, per-column floor and the top plateau step, and returns a tally of block kinds. In
 * that tally the null key counts chests whose toString is non-empty.
 */
package com.galsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavia.game.GameLength;
import com.galsavia.game.GameState;
import com.galsavia.map.BlockQueue;
import com.galsavia.map.MapManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class MapTest {

    @Test
    void blockQueuePlacesFiveHundredATick() {
        class_3218 w = new Host().server.method_30002();
        BlockQueue q = new BlockQueue(w);
        // 1200 blocks go on a diagonal at y -300, the i-th at (i, -300, -i).
        for (int i = 0; i < 1200; i++) q.add(i, -300, -i, class_2246.field_10340.method_9564());
        assertFalse(q.drainTick());
        assertEquals(700, q.remaining());
        assertFalse(w.method_8320(new class_2338(499, -300, -499)).method_26215());
        // The first drain placed indices 0 to 499 and stopped at 500, leaving 700.
        assertTrue(w.method_8320(new class_2338(500, -300, -500)).method_26215());
        assertFalse(q.drainTick());
        // The second drain places 500 more, and the third places the last 200 and reports done.
        assertTrue(q.drainTick());
        assertFalse(w.method_8320(new class_2338(1199, -300, -1199)).method_26215());

        q.add(0, -290, 0, class_2246.field_10340.method_9564());
        assertTrue(q.drainTick());
        // A block added after the queue reports done is not placed until reset.
        assertTrue(w.method_8320(new class_2338(0, -290, 0)).method_26215(), "done until reset");
        q.reset();
        assertFalse(q.isDone());
        q.add(1, -290, 0, class_2246.field_10340.method_9564());
        q.forceFinish();
        assertEquals(0, q.remaining());
        assertTrue(q.drainTick());
        // forceFinish empties the queue without placing the pending block, and drainTick then
        // reports done.
        assertTrue(w.method_8320(new class_2338(1, -290, 0)).method_26215());
    }

    @Test
    void buildIsCutAtThreeMinutesThenChestsArePlaced() {
        Host h = new Host();
        MapManager mm = new MapManager(h.server);
        mm.beginMapGeneration("ArcticTundra", GameLength.MASSIVE);
        int left = mm.getBlocksLeft();
        // A MASSIVE arctic build queues more blocks than 3600 ticks at BLOCKS_PER_TICK can place.
        assertTrue(left > 3600 * BlockQueue.BLOCKS_PER_TICK, "more than three minutes of blocks: " + left);
        for (int i = 0; i < 1800; i++) assertFalse(mm.tickGeneration());
        assertEquals(0.5f, mm.getGenerationProgress());
        // After 1800 of the 3600 ticks, progress reads 0.5, so it follows elapsed time. Each tick
        // placed exactly BLOCKS_PER_TICK blocks.
        assertEquals(left - 1800 * BlockQueue.BLOCKS_PER_TICK, mm.getBlocksLeft());
        for (int i = 1800; i < 3599; i++) mm.tickGeneration();
        assertFalse(mm.isMapReady());
        // Tick 3600 finishes the build at once: no blocks are left and progress is 1.
        assertTrue(mm.tickGeneration());
        assertEquals(0, mm.getBlocksLeft());
        assertEquals(1f, mm.getGenerationProgress());
        int cx = (int) mm.getActiveCenterX(), cz = (int) mm.getActiveCenterZ();
        // First shelter of the arctic map: the warm hut at (-75, -75), with its cold chest.
        var chest = h.server.method_30002().method_8321(new class_2338(cx - 72, 202, cz - 72));
        assertTrue(chest instanceof class_2595 c && !c.toString().isEmpty(), String.valueOf(chest));
    }

    /** Builds the map and checks that its arena is closed; its blocks by kind, and how many chests hold items. */
    static Map<class_2248, Integer> build(String map) {
        Host h = new Host();
        MapManager mm = new MapManager(h.server);
        mm.beginMapGeneration(map, GameLength.SHORT);
        // Ticks with no limit until generation reports done.
        while (!mm.tickGeneration()) { }
        class_3218 w = h.server.method_30002();
        int cx = (int) mm.getActiveCenterX(), cz = (int) mm.getActiveCenterZ();
        assertTrue(w.method_8320(new class_2338(cx, 197, cz + 3)).method_27852(class_2246.field_10340), "base");
        assertTrue(w.method_8320(new class_2338(cx + 3, 240, cz + 3)).method_27852(class_2246.field_10011), "ceiling");
        // Stone base at y 197, ceiling at y 240, and wall at 50 from the center show an arena 101
        // blocks across.
        assertTrue(w.method_8320(new class_2338(cx + 50, 220, cz + 7)).method_27852(class_2246.field_10011), "wall");
        Map<class_2248, Integer> kinds = new HashMap<>();
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int x = cx - 50; x <= cx + 50; x++)
            for (int z = cz - 50; z <= cz + 50; z++)
                for (int y = 190; y <= 250; y++) {
                    // Every block in the 101 × 101 × 61 box is tallied by kind.
                    kinds.merge(w.method_8320(m.method_10103(x, y, z)).method_26204(), 1, Integer::sum);
                    if (w.method_8321(m) instanceof class_2595 c && !c.toString().isEmpty())
                        kinds.merge(null, 1, Integer::sum);
                }
        // Every column is closed by the ceiling and has a floor; the highest plateau step has room
        // over it and a platform cell beside it with room to stand on under the ceiling.
        class_2338 step = null;
        int top = 0;
        for (int x = cx - 50; x <= cx + 50; x++)
            for (int z = cz - 50; z <= cz + 50; z++) {
                assertFalse(w.method_8320(m.method_10103(x, 240, z)).method_26215(), map + " ceiling at " + x + " " + z);
                int y = 200;
                while (y >= 190 && w.method_8320(m.method_10103(x, y, z)).method_26215()) y--;
                assertTrue(y >= 190, map + " floor at " + x + " " + z);
                for (y = 201; y < 240; y++)
                    if (w.method_8320(m.method_10103(x, y, z)).method_27852(class_2246.field_10596) && y > top) {
                        step = new class_2338(x, y, z);
                        top = y;
                    }
            }
        if (step != null) {
            assertTrue(w.method_8320(step.method_10086(1)).method_26215() && w.method_8320(step.method_10086(2)).method_26215(), map + " room over the top step");
            boolean beside = false;
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                class_2338 p = step.method_10069(d[0], 1, d[1]);
                // top + 3 < 240 keeps room to stand under the ceiling.
                beside |= !w.method_8320(p).method_26215() && w.method_8320(p.method_10086(1)).method_26215()
                    && w.method_8320(p.method_10086(2)).method_26215() && top + 3 < 240;
            }
            assertTrue(beside, map + " platform beside the top step");
        }
        return kinds;
    }

    @Test
    void eachMapHasItsTerrainShelterBlocksAndFilledChests() {
        Object[][] maps = {
            // map, a block of its terrain, a block of its shelters, filled chests
            {"VolcanicHighlands", class_2246.field_10164, class_2246.field_10540, 6},
            {"ArcticTundra", class_2246.field_10477, class_2246.field_10446, 6},
            {"TropicalCoast", class_2246.field_10335, class_2246.field_10596, 7},
            {"DesertPlateau", class_2246.field_10029, class_2246.field_10392, 6},
            {"MountainValley", class_2246.field_10037, class_2246.field_9973, 7},
        };
        for (Object[] m : maps) {
            Map<class_2248, Integer> kinds = build((String) m[0]);
            assertTrue(kinds.containsKey(m[1]), m[0] + " terrain");
            assertTrue(kinds.containsKey(m[2]), m[0] + " shelters");
            // The expected filled-chest count for the map is compared with the null-key tally.
            assertEquals(m[3], kinds.get(null), m[0] + " chests");
        }
    }

    @Test
    void playersPastTheEdgeArePutBack() {
        Host h = Host.with("Alice", "Bob").inGame("/disaster start short");
        MapManager mm = h.gm().getMapManager();
        double cx = mm.getActiveCenterX(), cz = mm.getActiveCenterZ();
        // Alice is 56 from the center in x at y 150; Bob is 55 out at y 202.
        h.run("tp Alice " + (cx + 56) + " 150 " + (cz - 3), "tp Bob " + (cx + 55) + " 202 " + cz);
        h.calmUntil(GameState.ENDING, 100);
        class_3222 alice = h.player("Alice");
        // Past the 5-block slack beyond the 50-block edge, Alice is set back to 45 in x and y 202,
        // keeping her z.
        assertEquals(cx + 45, alice.method_23317());
        assertEquals(202, alice.method_23318());
        assertEquals(cz - 3, alice.method_23321());
        assertTrue(h.saw("Alice", "action bar: Out of bounds!"));
        assertEquals(cx + 55, h.player("Bob").method_23317(), "within the 5 blocks of slack");
    }
}
