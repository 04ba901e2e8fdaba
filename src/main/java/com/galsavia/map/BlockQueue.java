/*
 * Buffers block placements and applies them at a capped rate per server tick, so a large build is
 * spread over many ticks. add appends a packed position and a state to two parallel deques that
 * are always pushed and polled together. drainTick takes up to BLOCKS_PER_TICK pairs per call and
 * latches done once the deques are empty. Blocks added after that latch are not drained until
 * reset clears it, while forceFinish drops pending pairs and sets the latch.
 */
package com.galsavia.map;

import java.util.ArrayDeque;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class BlockQueue {
    public static final int BLOCKS_PER_TICK = 500;

    private final ArrayDeque<Long>             posQ   = new ArrayDeque<>(131_072);
    private final ArrayDeque<class_2680>       stateQ = new ArrayDeque<>(131_072);
    private final class_3218 world;
    private boolean done  = false;

    public BlockQueue(class_3218 world) {
        this.world = world;
    }

    public void add(int x, int y, int z, class_2680 s) {
        posQ.addLast(class_2338.method_10064(x, y, z));
        stateQ.addLast(s);
    }

    /** Call once per server tick. Returns true when entire queue is drained. */
    public boolean drainTick() {
        if (done) return true;
        int placed = 0;
        // With 1,200 queued blocks, successive calls place 500, 500, then 200, and only the third
        // call returns true.
        while (!posQ.isEmpty() && placed < BLOCKS_PER_TICK) {
            long       pos = posQ.pollFirst();
            class_2680 s   = stateQ.pollFirst();
            class_2338 bp  = new class_2338(class_2338.method_10061(pos),
                    class_2338.method_10071(pos),
                    class_2338.method_10083(pos));
            // flags=18: notify listeners (2) | skip neighbour shape updates (16)
            world.method_8652(bp, s, 18);
            placed++;
        }
        // Checked after the loop, so a call that places exactly the last block already reports
        // completion.
        if (posQ.isEmpty()) {
            done = true;
            return true;
        }
        return false;
    }

    public boolean isDone()    { return done; }
    public int     remaining() { return posQ.size(); }

    public void reset() {
        posQ.clear(); stateQ.clear(); done = false;
    }

    public void forceFinish() {
        posQ.clear(); stateQ.clear(); done = true;
    }
}
