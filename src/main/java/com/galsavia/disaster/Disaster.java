/*
 * Base for a disaster that lasts a bounded number of ticks around a map centre. Subclasses
 * implement start, tick, stop and getType, and they share the server, a random source and helpers
 * for the world, the players, progress and random positions. ticksElapsed changes only through
 * advanceTick, and getProgress divides it by maxTicks, which the caller sets before start.
 */
package com.galsavia.disaster;

import java.util.List;
import java.util.Random;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public abstract class Disaster {
    protected final MinecraftServer server;
    protected final Random random;
    protected int ticksElapsed = 0;
    protected int maxTicks = 12000;
    protected double centerX = 0, centerY = 200, centerZ = 0;
    protected int mapRadius = 150;

    public Disaster(MinecraftServer server) {
        this.server = server;
        this.random = new Random();
    }

    public abstract void start(double cx, double cy, double cz);
    /**
     * The argument comes from the caller and is separate from the ticksElapsed field, which only
     * advanceTick changes.
     */
    public abstract void tick(int ticksElapsed);
    public abstract void stop();
    public abstract DisasterType getType();

    /**
     * The result is capped at 1.0, so with maxTicks 12000 a count of 6000 gives 0.5 and any count
     * past 12000 gives 1.0.
     */
    protected float getProgress() {
        return Math.min(1.0f, (float) ticksElapsed / maxTicks);
    }

    protected class_3218 getWorld() {
        return server.method_30002();
    }

    protected List<class_3222> getPlayers() {
        return server.method_3760().method_14571();
    }

    protected void advanceTick() {
        ticksElapsed++;
    }

    /**
     * Random position anywhere within the map radius around the center,
     * with a height between yMin and yMax.
     */
    protected double[] rPos(double yMin, double yMax) {
        // Each horizontal axis gets its own offset, so points fill a square with sides of 2 ×
        // mapRadius; with centre x 0 and radius 150, x falls in [-150, 150).
        return new double[]{
            centerX + (random.nextDouble() * 2 - 1) * mapRadius,
            yMin + random.nextDouble() * (yMax - yMin),
            centerZ + (random.nextDouble() * 2 - 1) * mapRadius
        };
    }

    public void setMaxTicks(int t) { maxTicks = t; }
    public void setMapRadius(int r) { mapRadius = r; }
}
