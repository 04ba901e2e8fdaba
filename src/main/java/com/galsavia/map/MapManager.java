/*
 * Drives the round's map lifecycle on the server's world from method_30002. The lobby and meeting
 * room are built once at random coordinates, and their returned spawn points are cached for
 * teleports. Each round, beginMapGeneration picks a randomized center inside a registered zone and
 * fills a BlockQueue through MapGenerator. tickGeneration then drains that queue once per tick
 * until it empties or the time cap hits, and places the deferred chests at that point. The active
 * center and radius set by generation are shared by the map teleport and boundary methods, and
 * reset leaves them unchanged.
 */
package com.galsavia.map;

import com.galsavia.GalsaViaMod;
import com.galsavia.game.GameLength;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Orchestrates the full map lifecycle:
 *
 *  ONE-TIME SETUP
 *    → buildPermanentStructures()   lobby + meeting room, instant
 *
 *  PER ROUND
 *    → beginMapGeneration(name, len) queue blocks into the sky
 *    → tickGeneration() each server tick until isMapReady() is true
 *    → reset() → clean up after round ends
 */
public class MapManager {

    // ── State ─────────────────────────────────────────────────────────────

    private final MinecraftServer server;
    private double lobbyX, lobbyY, lobbyZ;
    private double meetX,  meetY,  meetZ;
    /**
     * Guards buildPermanentStructures so repeated calls cannot build a second lobby or move the
     * cached spawn points.
     */
    private boolean permanentBuilt = false;

    // ── Map registry ──────────────────────────────────────────────────────
    public static final LinkedHashMap<String, MapDef> MAPS = new LinkedHashMap<>();
    static {
        // Zones are 6,000 blocks apart on the axes, and insertion order is kept, so getMapNames
        // lists maps in this order.
        MAPS.put("VolcanicHighlands", new MapDef("VolcanicHighlands",
                "§4Volcanic terrain — lava rivers, obsidian peaks",     0,     0));
        MAPS.put("ArcticTundra",      new MapDef("ArcticTundra",
                "§bFrozen wasteland — packed ice, deadly winds",     6000,     0));
        MAPS.put("TropicalCoast",     new MapDef("TropicalCoast",
                "§aJungle coast — lagoon, rivers, dense canopy",         0,  6000));
        MAPS.put("DesertPlateau",     new MapDef("DesertPlateau",
                "§eSandstone mesas — canyons, relentless heat",       -6000,     0));
        MAPS.put("MountainValley",    new MapDef("MountainValley",
                "§7Deep valley — towering peaks, spruce forests",        0, -6000));
    }

    // ── Per-active-round ─────────────────────────────────────────────────
    private String          activeMap       = null;
    private MapGenerator    generator       = null;
    private BlockQueue      blockQueue      = null;
    private boolean         mapReady        = false;
    private int             buildTick       = 0;
    /**
     * 3 × 60 × 20 = 3,600 ticks; at 500 blocks per tick, the cap covers at most 1,800,000 blocks
     * before forceFinish drops the rest.
     */
    private static final int MAX_BUILD      = 3 * 60 * 20;   // 3-min hard cap

    // Active zone center & radius (set on generation begin)
    private int activeCX = 0, activeCZ = 0;
    private int activeRadius = 50;

    public MapManager(MinecraftServer server) {
        this.server = server;
    }

    // ── Permanent structures ───────────────────────────────────────────────

    public void buildPermanentStructures() {
        if (permanentBuilt) return;
        class_3218 w = server.method_30002();
        Random rng = new Random();

        // nextInt(800) − 400 gives a lobby center from −400 to 399 on each axis.
        int lobbyCx = rng.nextInt(800) - 400;
        int lobbyCz = rng.nextInt(800) - 400;
        int meetCx  = lobbyCx;
        // The meeting room sits 260 blocks toward negative Z on the same X. The lobby spans ±15
        // and the room ±7 in Z, so the footprints cannot overlap.
        int meetCz  = lobbyCz - 260;

        StructureBuilder builder = new StructureBuilder(w);
        int[] lobbyCoords  = builder.buildLobby(lobbyCx, lobbyCz);
        int[] meetCoords   = builder.buildMeetingRoom(meetCx, meetCz);

        lobbyX = lobbyCoords[0]; lobbyY = lobbyCoords[1]; lobbyZ = lobbyCoords[2];
        meetX  = meetCoords[0];  meetY  = meetCoords[1];  meetZ  = meetCoords[2];
        permanentBuilt = true;

        GalsaViaMod.LOGGER.info("[DS] Lobby@({},{},{}) Meeting@({},{},{})",
                (int)lobbyX,(int)lobbyY,(int)lobbyZ,(int)meetX,(int)meetY,(int)meetZ);
    }

    // ── Per-round generation ───────────────────────────────────────────────

    /**
     * Begin queueing generation for the chosen map.
     */
    public void beginMapGeneration(String mapName, GameLength length) {
        activeMap   = mapName;
        mapReady    = false;
        buildTick   = 0;

        MapDef def = MAPS.get(mapName);
        // An unknown name marks the map ready at once, with no queue or generator created by this
        // call.
        if (def == null) { mapReady = true; return; }

        class_3218 w = server.method_30002();
        Random rng = new Random();

        // Randomize center within zone
        int zoneCX = def.zoneX + rng.nextInt(400) - 200; // +/- 200 blocks offset
        int zoneCZ = def.zoneZ + rng.nextInt(400) - 200;

        activeCX = zoneCX;
        activeCZ = zoneCZ;
        activeRadius = length.mapRadius;

        blockQueue = new BlockQueue(w);
        // The seed is derived from the center, so a repeated center repeats the layout: center
        // (6050, −30) gives 6050 × 31 − 30 = 187,520.
        generator  = new MapGenerator(w, blockQueue, zoneCX, zoneCZ, length, ((long)zoneCX * 31) + zoneCZ);
        generator.queueAll(mapName);

        GalsaViaMod.LOGGER.info("[DS] '{}' queued {} blocks at sky Y={} center ({},{})",
                mapName, blockQueue.remaining(), MapGenerator.SKY_Y, zoneCX, zoneCZ);
    }

    /**
     * Call once per server tick.
     * Returns true once the queue is drained (or the time cap is hit) and deferred chests are placed.
     */
    public boolean tickGeneration() {
        if (mapReady) return true;
        // With no queue there is nothing to drain, so the map counts as ready and no chests are
        // placed.
        if (blockQueue == null) { mapReady = true; return true; }

        buildTick++;
        boolean done = blockQueue.drainTick();

        // The cap only applies while the queue still has blocks, so a map that finishes on tick
        // 3,600 logs no warning.
        if (!done && buildTick >= MAX_BUILD) {
            blockQueue.forceFinish(); done = true;
            GalsaViaMod.LOGGER.warn("[DS] Map hit 3min cap");
        }

        // mapReady latches, so placeDeferredChests runs once per round even though this method
        // keeps being called.
        if (done && !mapReady) {
            mapReady = true;
            generator.placeDeferredChests();  // only after the queued blocks are placed
            GalsaViaMod.LOGGER.info("[DS] '{}' done in {}s",
                    activeMap, buildTick / 20);
        }
        return mapReady;
    }

    public float getGenerationProgress() {
        if (mapReady || blockQueue == null) return 1f;
        // Progress is time-based, not block-based: after 900 ticks it reads 0.25 even if the queue
        // is nearly empty, and it only reaches 1 on completion or at the cap.
        return Math.min(1f, (float) buildTick / MAX_BUILD);
    }

    public boolean isMapReady() { return mapReady; }
    public boolean isBuilt()    { return permanentBuilt; }
    public int     getBuildTick()   { return buildTick; }
    public int     getBlocksLeft()  { return blockQueue != null ? blockQueue.remaining() : 0; }

    public void reset() {
        activeMap = null;
        // The queue is cleared before the reference is dropped, which releases its pending
        // positions and states.
        if (blockQueue != null) blockQueue.reset();
        blockQueue = null;
        generator  = null;
        mapReady   = false;
        buildTick  = 0;
    }

    // ── Teleportation ─────────────────────────────────────────────────────

    public void teleportToLobby(List<class_3222> players) {
        class_3218 w = server.method_30002();
        for (class_3222 p : players) {
            p.method_14251(w, lobbyX, lobbyY, lobbyZ, 0, 0);
            // Unlike the other teleports, this also applies class_1934.field_9216 through
            // method_7336 to every player moved.
            p.method_7336(class_1934.field_9216);
        }
    }

    public void teleportToMeetingRoom(List<class_3222> players) {
        class_3218 w = server.method_30002();
        for (class_3222 p : players) {
            p.method_14251(w, meetX, meetY, meetZ, 0, 0);
        }
    }

    /**
     * Teleport players into the active sky-situated map.
     * They are spread in a 10-block ring around the map center, just above sky level.
     */
    public void teleportToMapCenter(List<class_3222> players) {
        class_3218 w = server.method_30002();
        // The max keeps the angle step finite; an empty list never enters the loop anyway.
        int n = Math.max(1, players.size());
        double spawnY = MapGenerator.SKY_Y + 2.0; // explicitly inside the artificial sky-level
        for (int i = 0; i < players.size(); i++) {
            // Players are spaced evenly on a 10-block circle: with 4 players the angles are 0,
            // π/2, π and 3π/2, i.e. offsets (10,0), (0,10), (−10,0), (0,−10). The yaw passed is
            // that angle plus a half turn, in degrees.
            double ang = 2 * Math.PI / n * i;
            double sx  = activeCX + Math.cos(ang) * 10;
            double sz  = activeCZ + Math.sin(ang) * 10;
            players.get(i).method_14251(w, sx, spawnY, sz,
                    (float) Math.toDegrees(ang + Math.PI), 0f);
        }
    }

    /**
     * Push players back inside boundary if they wander past it.
     */
    public void enforceBoundaries(List<class_3222> players) {
        class_3218 w = server.method_30002();
        for (class_3222 p : players) {
            double px = p.method_23317(), pz = p.method_23321();
            // The check is a square, not a circle, and it allows 5 blocks of slack past the radius
            // before acting.
            boolean outX = Math.abs(px - activeCX) > activeRadius + 5;
            boolean outZ = Math.abs(pz - activeCZ) > activeRadius + 5;
            if (outX || outZ) {
                // Each axis is clamped to 5 blocks inside the radius. With radius 50 and center 0,
                // a player at x=60 is out (60 > 55) and lands at x=45, and a z of 50 is also
                // pulled to 45 even though z alone was in range.
                double nx = activeCX + Math.max(-activeRadius+5,
                        Math.min(activeRadius-5, px - activeCX));
                double nz = activeCZ + Math.max(-activeRadius+5,
                        Math.min(activeRadius-5, pz - activeCZ));
                // Height is reset to two above SKY_Y, but the player's own yaw and pitch are kept.
                p.method_14251(w, nx, MapGenerator.SKY_Y + 2, nz, p.method_36454(), p.method_36455());
                p.method_7353(class_2561.method_43470("§c§lOut of bounds!"), true);
            }
        }
    }

    // ── Getters ───────────────────────────────────────────────────────────

    public String getActiveMap()      { return activeMap; }
    /**
     * This is the live key set of the static registry, not a copy.
     */
    public Set<String> getMapNames()  { return MAPS.keySet(); }
    public double getLobbyX()         { return lobbyX; }
    public double getLobbyY()         { return lobbyY; }
    public double getLobbyZ()         { return lobbyZ; }
    public double getActiveCenterX()  { return activeCX; }
    /**
     * The map's Y is fixed at SKY_Y, not stored per round.
     */
    public double getActiveCenterY()  { return MapGenerator.SKY_Y; }
    public double getActiveCenterZ()  { return activeCZ; }
    public int    getActiveRadius()   { return activeRadius; }

    // ── MapDef ────────────────────────────────────────────────────────────

    public static class MapDef {
        public final String name, description;
        public final int    zoneX, zoneZ; // Base center coords of the map zone
        public MapDef(String name, String description, int zoneX, int zoneZ) {
            this.name=name; this.description=description;
            this.zoneX=zoneX; this.zoneZ=zoneZ;
        }
    }
}
