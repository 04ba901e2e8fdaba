package com.galsavia.map;

import com.galsavia.game.GameLength;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;

/**
 * Generates the terrain and shelter structures for the named maps, sized by the
 * game length.
 *
 * The arena sits at y=200 and is closed in by perimeter walls and a ceiling at y=240.
 */
public class MapGenerator {

    public static final int SKY_Y       = 200; // ground level of the sky arena
    public static final int BASE_DEPTH  = 3;   // floor thickness below ground surface
    private static final int CEILING_H  = 40;  // open air between floor and ceiling

    // Chest loot types — chests are deferred until the queued blocks are placed
    public enum ChestType { SUPPLY, FIRE, COLD }
    /**
     * Coordinates are absolute world positions.
     */
    private record DeferredChest(int x, int y, int z, ChestType type) {}

    private final class_3218 world;
    private final BlockQueue  queue;
    private final Random      rng;
    private final int         cx, cz, radius;
    private final GameLength  length;
    /**
     * Filled by the build methods and emptied by placeDeferredChests.
     */
    private final List<DeferredChest> deferred = new ArrayList<>();

    public MapGenerator(class_3218 world, BlockQueue queue, int cx, int cz, GameLength length, long seed){
        this.world   = world;
        this.queue   = queue;
        this.cx      = cx;
        this.cz      = cz;
        this.radius  = length.mapRadius;
        this.length  = length;
        // Every layout and loot draw comes from this one sequence, so for a fixed seed the result
        // depends on call order and on radius. The arctic floor alone draws once per column, which
        // shifts everything drawn after it.
        this.rng     = new Random(seed);
    }

    // ── Public entry ──────────────────────────────────────────────────────────

    public void queueAll(String mapName) {
        // Order matters: terrain is queued after the base so its floor blocks come later at the
        // same positions, and structures come last for the same reason.
        queueBase();
        queueTerrain(mapName);
        queueStructures(mapName);
    }

    // ── Base platform ─────────────────────────────────────────────────────────

    private void queueBase(){
        for(int x = cx - radius; x <= cx + radius; x++) {
            for(int z = cz - radius; z <= cz + radius; z++) {
                // Stone under the floor
                q(x, SKY_Y - 1, z, class_2246.field_10340);
                q(x, SKY_Y - 2, z, class_2246.field_10340);
                q(x, SKY_Y - 3, z, class_2246.field_10340);
                // Walkable floor on top
                q(x, SKY_Y, z, class_2246.field_10219);
                // Clear the air pocket between floor and ceiling
                for(int dy = 1; dy < CEILING_H; dy++) {
                    // dy runs 1..39, so with SKY_Y 200 the air fills 201..239 and the ceiling sits
                    // at 240.
                    q(x, SKY_Y + dy, z, class_2246.field_10124);
                }
                // Ceiling
                q(x, SKY_Y + CEILING_H, z, class_2246.field_10011);
            }
        }
        // Perimeter walls around arena
        for(int y = SKY_Y - 3; y <= SKY_Y + CEILING_H; y++) {
            // Walls span y 197..240, from the lowest stone layer to the ceiling, on the outer ring
            // of the square.
            for(int i = -radius; i <= radius; i++) {
                q(cx + i, y, cz - radius, class_2246.field_10011);
                q(cx + i, y, cz + radius, class_2246.field_10011);
                q(cx - radius, y, cz + i, class_2246.field_10011);
                q(cx + radius, y, cz + i, class_2246.field_10011);
            }
        }
    }

    // ── Terrain (per-map feel) ────────────────────────────────────────────────

    private void queueTerrain(String mapName) {
        // Decorative terrain per map; unknown names keep the plain floor
        switch (mapName) {
            // Names must match exactly; any other name leaves the base floor.
            case "VolcanicHighlands" -> terrainVolcanic();
            case "ArcticTundra"      -> terrainArctic();
            case "TropicalCoast"     -> terrainTropical();
            case "DesertPlateau"     -> terrainDesert();
            case "MountainValley"    -> terrainMountain();
        }
    }

    // ── Volcanic Highlands ────────────────────────────────────────────────────
    private void terrainVolcanic(){
        // Volcanic rock floor with a diagonal pattern at SKY_Y
        for(int x = cx - radius; x <= cx + radius; x++)
            for(int z = cz - radius; z <= cz + radius; z++)
                q(x, SKY_Y, z, ((x+z) % 5 == 0) ? class_2246.field_23869 : class_2246.field_22091);
        // Lava rivers across the floor
        for(int i = -radius+10; i <= radius-10; i++){
            if(Math.abs(i) < radius-5){
                // i/2 and i/3 truncate toward zero, giving two shallow diagonal lines through the
                // centre.
                q(cx+i, SKY_Y, cz+i/2, class_2246.field_10164);
                q(cx-i, SKY_Y, cz+i/3, class_2246.field_10164);
            }
        }
        // Three volcanic peaks
        int pr = (radius / 3);
        // Radius 60 gives pr 20 and heights 32, 27 and 30.
        buildPeak(cx - pr, cz - pr, 20 + radius / 5);
        buildPeak(cx + pr, cz - pr, 15 + radius / 5);
        buildPeak(cx,      cz + pr, 18 + radius / 5);
    }

    private void buildPeak(int px, int pz, int h){
        for(int y = SKY_Y+1; y <= SKY_Y+h; y++){
            // Layer counts down from the peak: 0 at SKY_Y+h, h-1 at SKY_Y+1.
            int layer = (SKY_Y + h) - y;
            // Radius grows by one every three layers below the top. h=32 gives r=10 at the bottom
            // and 1 for the top three layers.
            int r = Math.max(1, layer / 3);
            for(int dx = -r; dx <= r; dx++)
                for(int dz = -r; dz <= r; dz++)
                    if(dx*dx+dz*dz <= r*r)
                        q(px+dx, y, pz+dz, layer < 4 ? class_2246.field_10540 : class_2246.field_22091);
        }
        // Lava cap at the top
        for(int dx=-2;dx<=2;dx++) for(int dz=-2;dz<=2;dz++)
            q(px+dx, SKY_Y+h, pz+dz, class_2246.field_10164);
    }

    // ── Arctic Tundra ─────────────────────────────────────────────────────────
    private void terrainArctic(){
        // Bumpy snow floor with random ice patches
        for(int x = cx - radius; x <= cx + radius; x++){
            for(int z = cz - radius; z <= cz + radius; z++){
                // The product lies in -1..1, scaled to -4..4, and repeats about every 78 blocks
                // (2π/0.08).
                double n = Math.sin(x*0.08)*Math.cos(z*0.08)*4;
                // The cast truncates toward zero, so bump lies in -4..4 and is mostly -3..3. When
                // it is negative the fill loop is skipped and the cover block goes at or below
                // floor level.
                int bump = (int)n;
                for(int dy=0; dy<=bump; dy++) q(x, SKY_Y+dy, z, class_2246.field_10491);
                q(x, SKY_Y+bump+1, z, class_2246.field_10477);
                // Lands on the top fill block and replaces it; with a negative bump it goes below
                // the floor.
                if(rng.nextFloat() < 0.04f) q(x, SKY_Y+bump, z, class_2246.field_10384);
            }
        }
        // Frozen lakes scale with map area
        int numLakes = Math.max(3, radius/15);
        for(int l = 0; l < numLakes; l++){
            // nextInt needs a positive bound, so this map needs radius above 10. Centres land from
            // radius-10 below the centre to radius-11 above it.
            int lx = cx + rng.nextInt(radius*2-20) - (radius-10);
            int lz = cz + rng.nextInt(radius*2-20) - (radius-10);
            // Needs radius of at least 8. Lake radius runs 5 to 4 + radius/8, e.g. radius 80 gives
            // 5..14.
            int lr = 5 + rng.nextInt(radius/8);
            for(int dx = -lr; dx <= lr; dx++)
                for(int dz = -lr; dz <= lr; dz++)
                    if(dx*dx+dz*dz <= lr*lr){
                        q(lx+dx, SKY_Y, lz+dz, class_2246.field_10225);
                        q(lx+dx, SKY_Y-1, lz+dz, class_2246.field_10382);
                    }
        }
        // Ice spires
        for(int i=0; i<Math.max(2, radius/25); i++){
            int ix = cx + rng.nextInt(radius*2-20) - (radius-10);
            int iz = cz + rng.nextInt(radius*2-20) - (radius-10);
            // Height runs 5 to radius/10+7.
            int ih = 5 + rng.nextInt(radius/10+3);
            for(int y=SKY_Y; y<=SKY_Y+ih; y++){
                int r=Math.max(1,(SKY_Y+ih-y)/3);
                for(int dx=-r;dx<=r;dx++) for(int dz=-r;dz<=r;dz++)
                    if(dx*dx+dz*dz<=r*r) q(ix+dx,y,iz+dz,class_2246.field_10384);
            }
        }
    }

    // ── Tropical Coast ────────────────────────────────────────────────────────
    private void terrainTropical(){
        // Sand beach around the outer ring, grass in center
        for(int x = cx - radius; x <= cx + radius; x++){
            for(int z = cz - radius; z <= cz + radius; z++){
                double dist = Math.sqrt((x-cx)*(double)(x-cx)+(z-cz)*(double)(z-cz));
                // Distance is circular, so the corners of the square arena are always beach.
                // Radius 60 puts the beach edge at 45.
                boolean beach = dist > radius*0.75;
                q(x, SKY_Y, z, beach ? class_2246.field_10102 : class_2246.field_10219);
            }
        }
        // Water in center lagoon
        int lagR = Math.max(8, radius/5);
        for(int dx=-lagR;dx<=lagR;dx++) for(int dz=-lagR;dz<=lagR;dz++)
            if(dx*dx+dz*dz<=lagR*lagR){
                q(cx+dx, SKY_Y, cz+dz, class_2246.field_10382);
                q(cx+dx, SKY_Y-1, cz+dz, class_2246.field_10102);
            }
        // Palm trees scaled to map size
        int treeSpacing = Math.max(6, radius/12);
        for(int x = cx - radius + 5; x <= cx + radius - 5; x += treeSpacing){
            for(int z = cz - radius + 5; z <= cz + radius - 5; z += treeSpacing){
                double d = Math.sqrt((x-cx)*(double)(x-cx)+(z-cz)*(double)(z-cz));
                // Short-circuit: the random skip is drawn only outside the lagoon margin, so
                // lagoon size changes how many draws are used. Slots that get the draw keep a tree
                // 70% of the time.
                if(d < lagR + 4 || rng.nextFloat() < 0.3f) continue;
                // nextInt(4)-2 jitters by -2..1.
                int tx = x+rng.nextInt(4)-2, tz = z+rng.nextInt(4)-2;
                int h = 6 + rng.nextInt(5);
                for(int y=SKY_Y+1; y<=SKY_Y+h; y++) q(tx,y,tz,class_2246.field_10306);
                int cr=3, cy=SKY_Y+h;
                // The canopy includes the trunk's top position, so leaves queued later land there
                // too.
                for(int dx=-cr;dx<=cr;dx++) for(int dz=-cr;dz<=cr;dz++) for(int dy=-2;dy<=1;dy++)
                    if(dx*dx+dz*dz+dy*dy<=cr*cr) q(tx+dx,cy+dy,tz+dz,class_2246.field_10335);
            }
        }
    }

    // ── Desert Plateau ────────────────────────────────────────────────────────
    private void terrainDesert(){
        // Patterned sand floor
        for(int x = cx - radius; x <= cx + radius; x++)
            for(int z = cz - radius; z <= cz + radius; z++)
                q(x, SKY_Y, z, ((x/4 + z/4) % 3 == 0) ? class_2246.field_10534 : class_2246.field_10102);
        // Mesa structures at 4 quadrants — sized to map
        int pr = radius / 3;
        buildMesa(cx-pr, cz-pr, 12 + radius/10, pr/2);
        // pr/3*2 is (pr/3)*2, so pr 20 gives 12, not 13.
        buildMesa(cx+pr, cz-pr, 10 + radius/10, pr/3*2);
        buildMesa(cx+pr, cz+pr, 14 + radius/10, pr/2);
        buildMesa(cx-pr, cz+pr, 11 + radius/10, pr/3*2);
        // Canyon — only on bigger maps
        if(radius >= 50){
            for(int x = cx - radius + 5; x <= cx + radius - 5; x++){
                // Depth is 8 plus -3..3, but at most BASE_DEPTH blocks are cleared downward from the
                // floor, so the lowest layer of the platform at SKY_Y-3 stays as the canyon bed.
                int depth = Math.min(BASE_DEPTH, 8 + (int)(Math.sin(x*0.05)*3));
                // Radius 50 gives width 4, a 9-block band centred 20 blocks south of cz.
                int width = Math.min(6, radius/12);
                for(int dz=-width;dz<=width;dz++) for(int dy=0; dy<depth; dy++)
                    q(x, SKY_Y-dy, cz+20+dz, class_2246.field_10124);
            }
        }
        // Cacti — more cacti on larger maps
        for(int c=0;c<Math.max(10, radius*2);c++){
            // Needs radius above 5. The offset runs from -(radius-5) to radius-6.
            int cactusX = cx + rng.nextInt(radius*2-10) - (radius-5);
            int cactusZ = cz + rng.nextInt(radius*2-10) - (radius-5);
            // The bound is drawn again on every check, so y=0 is always placed, y=1 half the time,
            // and the loop always stops by y=2. A one-high cactus uses two draws and a two-high
            // one uses three.
            for(int y=0; y<1+rng.nextInt(2); y++) q(cactusX,SKY_Y+1+y,cactusZ,class_2246.field_10029);
        }
    }

    private void buildMesa(int mx, int mz, int h, int br){
        // Keeps the base radius at least 3 even when pr/2 is small.
        br = Math.max(3, br);
        for(int y=SKY_Y+1; y<=SKY_Y+h; y++){
            // Radius drops one step every four layers, down to 2: br 10 gives 10 for layers 1-3, 9
            // for layers 4-7, and so on.
            int r = Math.max(2, br - (y-SKY_Y)/4);
            // y%6 below 2 picks the banded block on absolute y, which with SKY_Y 200 falls on
            // 204-205, 210-211 and so on. The top layer never takes it.
            for(int dx=-r;dx<=r;dx++) for(int dz=-r;dz<=r;dz++)
                if(dx*dx+dz*dz<=r*r)
                    q(mx+dx, y, mz+dz, y==SKY_Y+h ? class_2246.field_9979 :
                        (y%6<2 ? class_2246.field_10415 : class_2246.field_9979));
        }
    }

    // ── Mountain Valley ───────────────────────────────────────────────────────
    private void terrainMountain(){
        // Grass valley floor
        for(int x = cx - radius; x <= cx + radius; x++)
            for(int z = cz - radius; z <= cz + radius; z++)
                q(x, SKY_Y, z, class_2246.field_10219);
        // Mountain walls on three sides — wall thickness scales with map
        int wallThick  = Math.max(8, radius/8);
        int wallHeight = 30 + radius/3;
        // North wall
        for(int x = cx-radius; x<=cx+radius; x+=2){
            double hn = Math.abs(Math.sin(x*0.05))*15;
            // Radius 60 gives wallHeight 50, so the north wall is 35 plus up to 15.
            int ph = (int)(wallHeight*0.7 + hn);
            // Only every second column is filled, because the outer loop steps by 2.
            for(int dy=0;dy<=ph;dy++) for(int t=0;t<wallThick;t++){
                var block = (x%7==0)?class_2246.field_10474 : (x%11==0)?class_2246.field_10508:class_2246.field_10340;
                q(x,SKY_Y+dy,cz-radius+t,block);
            }
        }
        // East wall
        for(int z=cz-radius;z<=cz+radius;z+=2){
            double hn=Math.abs(Math.sin(z*0.05))*15;
            int ph=(int)(wallHeight*0.6+hn);
            for(int dy=0;dy<=ph;dy++) for(int t=0;t<wallThick;t++){
                var block = (z%7==0)?class_2246.field_10474:class_2246.field_10340;
                q(cx+radius-t,SKY_Y+dy,z,block);
            }
        }
        // West wall
        for(int z=cz-radius;z<=cz+radius;z+=2){
            double hn=Math.abs(Math.sin(z*0.04))*15;
            int ph=(int)(wallHeight*0.6+hn);
            for(int dy=0;dy<=ph;dy++) for(int t=0;t<wallThick;t++){
                var block = (z%11==0)?class_2246.field_10508:class_2246.field_10340;
                q(cx-radius+t,SKY_Y+dy,z,block);
            }
        }
        // River through valley
        int rx = cx, rz = cz - radius + wallThick + 2;
        // The step count runs the river from just inside the north wall toward the south edge.
        for(int i=0;i<radius*2-wallThick*2-4;i++){
            // Sideways drift truncates to at most 2 per step and is mostly -1..1.
            rx += (int)(Math.sin(i*0.08)*2);
            rz += 1;
            // Steps too close to the side walls place nothing but still advance rz.
            if(rx<cx-radius+3||rx>cx+radius-3) continue;
            // Each step draws a plus shape, five cells across in x and five along z.
            for(int w=-2;w<=2;w++){
                q(rx+w,SKY_Y,rz,class_2246.field_10382); q(rx+w,SKY_Y-1,rz,class_2246.field_10255);
                q(rx,SKY_Y,rz+w,class_2246.field_10382); q(rx,SKY_Y-1,rz+w,class_2246.field_10255);
            }
        }
        // Pine trees scaled to map
        int treeSpacing = Math.max(8, radius/10);
        // Trees stay wallThick+5 in from the three walls. The south side has no wall, so z runs to
        // radius-5.
        for(int x=cx-radius+wallThick+5;x<=cx+radius-wallThick-5;x+=treeSpacing)
            for(int z=cz-radius+wallThick+5;z<=cz+radius-5;z+=treeSpacing){
                if(rng.nextFloat()>=0.5f)continue;
                // Jitter is -2..2 here.
                int tx=x+rng.nextInt(5)-2,tz=z+rng.nextInt(5)-2;
                int h=6+rng.nextInt(5);
                for(int y=SKY_Y+1;y<=SKY_Y+h;y++) q(tx,y,tz,class_2246.field_10037);
                for(int layer=0;layer<=h/2;layer++){
                    // Layers go down from the trunk top and radius grows every two layers: h=8
                    // gives radii 1, 1, 2, 2, 3 over five layers.
                    int ly=SKY_Y+h-layer, r=layer/2+1;
                    // The r*r+1 bound takes in diagonal cells such as (1,1), so an r=1 layer is a
                    // full 3x3.
                    for(int dx=-r;dx<=r;dx++) for(int dz=-r;dz<=r;dz++)
                        if(dx*dx+dz*dz<=r*r+1) q(tx+dx,ly,tz+dz,class_2246.field_9988);
                }
            }
    }

    // ── Disaster shelters ─────────────────────────────────────────────────────

    private void queueStructures(String mapName) {
        // Structure count scales with map size — more ground = more shelters
        int structCount = radius <= 50 ? 4 : (radius <= 100 ? 6 : 8);
        // Distance kept from the arena edge for the edge-center slots
        int margin = Math.max(15, radius / 4);
        int mid = radius / 2;
        // All 8 candidate slots at radius-based distances
        int[][] allPositions = {
            {-mid,   -mid},   // NW
            {  0,  -(radius-margin)}, // N center
            { mid,   -mid},   // NE
            {-(radius-margin), 0},    // W center
            { radius-margin,   0},    // E center
            {-mid,   mid},    // SW
            {  0,   radius-margin},   // S center
            { mid,   mid},    // SE
        };
        // Structure order per map — the first structCount entries are used
        String[] order;
        switch (mapName) {
            case "VolcanicHighlands" -> order = new String[]{"tower","fire","bunker","reservoir","plateau","warm","tower","fire"};
            case "ArcticTundra"      -> order = new String[]{"warm","bunker","tower","reservoir","warm","plateau","bunker","tower"};
            case "TropicalCoast"     -> order = new String[]{"tower","bunker","plateau","fire","tower","reservoir","warm","bunker"};
            case "DesertPlateau"     -> order = new String[]{"reservoir","bunker","fire","tower","reservoir","plateau","warm","bunker"};
            case "MountainValley"    -> order = new String[]{"tower","warm","bunker","plateau","fire","reservoir","warm","bunker"};
            default                  -> order = new String[]{"tower","bunker","fire","warm","plateau","reservoir","tower","bunker"};
        }
        // Place structCount structures in slot order
        for (int i = 0; i < structCount; i++) {
            int bx = cx + allPositions[i][0];
            int bz = cz + allPositions[i][1];
            placeStructure(order[i], bx, SKY_Y, bz);
        }
    }

    private void placeStructure(String type, int bx, int by, int bz) {
        // An unrecognised type places nothing.
        switch (type) {
            case "tower"     -> buildFloodTower(bx, by, bz);
            case "bunker"    -> buildBunker(bx, by, bz);
            case "fire"      -> buildFireShelter(bx, by, bz);
            case "warm"      -> buildWarmHut(bx, by, bz);
            case "plateau"   -> buildHighPlateau(bx, by, bz);
            case "reservoir" -> buildWaterReservoir(bx, by, bz);
        }
    }

    private void buildFloodTower(int bx, int by, int bz) {
        // The platform on top stands at top+1 with two free blocks over it under the ceiling.
        int top = by + CEILING_H - 4;
        // A 36-block hollow 4x4 shaft with walls at offsets 0 and 3 and a solid bottom layer.
        for (int y = by+1; y <= top; y++) {
            for (int dx = 0; dx <= 3; dx++)
                for (int dz = 0; dz <= 3; dz++) {
                    boolean wall = (dx==0||dx==3||dz==0||dz==3 || y==by+1);
                    q(bx+dx, y, bz+dz, wall ? class_2246.field_10540 : class_2246.field_10124);
                }
            // The ladder column at (1,1) is queued after each shaft layer, so at y=by+1 it
            // replaces that solid floor cell.
            q(bx+1, y, bz+1, class_2246.field_9983.method_9564()
                .method_11657(class_2399.field_11253, class_2350.field_11035));
        }
        for (int dx = -3; dx <= 6; dx++)
            for (int dz = -3; dz <= 6; dz++) {
                q(bx+dx, top+1, bz+dz, class_2246.field_10056);
                if (dx==-3||dx==6||dz==-3||dz==6)
                    q(bx+dx, top+2, bz+dz, class_2246.field_10252);
            }
        q(bx+2, top+2, bz+2, class_2246.field_10336);
        // Chest on the top platform
        defer(bx+1, top+2, bz+4, ChestType.SUPPLY);
    }

    private void buildBunker(int bx, int by, int bz) {
        // The box spans by-4 to by+1, so its floor lies one layer below the base stone and the
        // roof is one block above the floor surface.
        int fl = by - 4, roof = fl + 5;
        for (int dx = -5; dx <= 5; dx++)
            for (int dz = -5; dz <= 5; dz++) {
                for (int y = fl; y <= roof; y++) {
                    // Outer 11x11 shell, hollow inside.
                    boolean shell = (dx==-5||dx==5||dz==-5||dz==5||y==fl||y==roof);
                    q(bx+dx, y, bz+dz, shell ? class_2246.field_10056 : class_2246.field_10124);
                }
                for (int y = roof+1; y <= by; y++) q(bx+dx, y, bz+dz, class_2246.field_10340);
            }
        // Entrance — 5-step staircase down along dx=-4
        for (int s = 0; s <= 4; s++) {
            q(bx-4, by-s, bz+s-2, class_2246.field_10392);
            q(bx-4, by-s+1, bz+s-2, class_2246.field_10124);
            q(bx-4, by-s+2, bz+s-2, class_2246.field_10124);
        }
        // Iron door facing east, lower and upper half
        q(bx-4, fl+1, bz-2, class_2246.field_9973.method_9564()
            .method_11657(class_2323.field_10938, class_2350.field_11034)
            .method_11657(class_2323.field_10946, class_2756.field_12607));
        q(bx-4, fl+2, bz-2, class_2246.field_9973.method_9564()
            .method_11657(class_2323.field_10938, class_2350.field_11034)
            .method_11657(class_2323.field_10946, class_2756.field_12609));
        // Button on the west wall beside the door
        q(bx-5, fl+2, bz-2, class_2246.field_10494);
        // Light in the middle of the floor
        q(bx, fl+1, bz, class_2246.field_17350);
        // Lights in the corners
        q(bx-3, fl+3, bz-3, class_2246.field_10336);
        q(bx+3, fl+3, bz+3, class_2246.field_10336);
        q(bx-3, fl+3, bz+3, class_2246.field_10336);
        q(bx+3, fl+3, bz-3, class_2246.field_10336);
        // Chests inside bunker on floor (fl+1)
        defer(bx-2, fl+1, bz-3, ChestType.SUPPLY);
        defer(bx+2, fl+1, bz-3, ChestType.SUPPLY);
        defer(bx,   fl+1, bz+3, ChestType.COLD);
    }

    private void buildFireShelter(int bx, int by, int bz) {
        // Water moat around the shelter
        for (int dx = -9; dx <= 9; dx++)
            for (int dz = -9; dz <= 9; dz++)
                if (dx < -6 || dx > 6 || dz < -6 || dz > 6) {
                    // The moat covers offsets 7..9 from the centre. Water sits one above the floor
                    // surface over a solid layer that replaces the floor there.
                    q(bx+dx, by+1, bz+dz, class_2246.field_10382);
                    q(bx+dx, by,   bz+dz, class_2246.field_10056);
                }
        // Walls, floor and a two-layer roof
        for (int dx = -6; dx <= 6; dx++)
            for (int dz = -6; dz <= 6; dz++) {
                for (int y = by+1; y <= by+5; y++) {
                    // y>=by+4 makes the top two layers solid, giving the two-layer roof.
                    boolean shell = (dx==-6||dx==6||dz==-6||dz==6||y==by+1||y>=by+4);
                    q(bx+dx, y, bz+dz, shell ? class_2246.field_10056 : class_2246.field_10124);
                }
            }
        // Bridge over the moat to the north wall
        for (int dz = -8; dz <= -6; dz++) {
            // The bridge is at by+1, the same height as the water it replaces.
            q(bx-1, by+1, bz+dz, class_2246.field_10056);
            q(bx,   by+1, bz+dz, class_2246.field_10056);
            q(bx+1, by+1, bz+dz, class_2246.field_10056);
        }
        // 2x2 doorway in the north wall
        for (int dy = 2; dy <= 3; dy++) {
            q(bx-1, by+dy, bz-6, class_2246.field_10124);
            q(bx,   by+dy, bz-6, class_2246.field_10124);
        }
        // Lights in corners
        q(bx-4, by+3, bz-4, class_2246.field_10336);
        q(bx+4, by+3, bz+4, class_2246.field_10336);
        // Chests — 1 block above floor
        defer(bx, by+2, bz, ChestType.FIRE);
        defer(bx-3, by+2, bz+3, ChestType.SUPPLY);
    }

    private void buildWarmHut(int bx, int by, int bz) {
        for (int dx = -5; dx <= 5; dx++)
            for (int dz = -5; dz <= 5; dz++) {
                // Outer shell walls and roof
                for (int y = by+1; y <= by+5; y++) {
                    boolean wall = (dx==-5||dx==5||dz==-5||dz==5||y==by+5);
                    // Only wall cells are queued in this pass; the interior is left for the inner
                    // pass.
                    if (wall) q(bx+dx, y, bz+dz, class_2246.field_10446);
                }
            }
        // Inner walls and floor, hollow inside
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                for (int y = by+1; y <= by+4; y++)
                    q(bx+dx, y, bz+dz, (dx==-4||dx==4||dz==-4||dz==4||y==by+1) ? class_2246.field_10056 : class_2246.field_10124);
        // Lights around the center
        q(bx-2,by+2,bz-2,class_2246.field_17350);
        q(bx+2,by+2,bz-2,class_2246.field_17350);
        q(bx-2,by+2,bz+2,class_2246.field_17350);
        q(bx+2,by+2,bz+2,class_2246.field_17350);
        // 2x2 doorway — NORTH wall
        for(int dy=2;dy<=3;dy++){
            // The doorway clears both wall layers, outer at bz-5 and inner at bz-4. It must come
            // after the inner pass, which would otherwise refill bz-4.
            q(bx-1,by+dy,bz-5,class_2246.field_10124);
            q(bx,  by+dy,bz-5,class_2246.field_10124);
            q(bx-1,by+dy,bz-4,class_2246.field_10124);
            q(bx,  by+dy,bz-4,class_2246.field_10124);
        }
        // Central light under the roof
        q(bx, by+4, bz, class_2246.field_10336);
        // Chests inside — 1 block above floor
        defer(bx+3, by+2, bz+3, ChestType.COLD);
        defer(bx-3, by+2, bz+3, ChestType.SUPPLY);
    }

    private void buildHighPlateau(int bx, int by, int bz) {
        // Tall pillar with spiral stair; the platform at pY+1 has two free blocks over it under
        // the ceiling
        int pY = by + CEILING_H - 4;
        // Pillar body
        for (int y = by+1; y <= pY; y++) {
            for (int dx = 0; dx <= 3; dx++)
                for (int dz = 0; dz <= 3; dz++)
                    q(bx+dx, y, bz+dz, class_2246.field_10340);
        }
        // Wide fenced platform at top, queued before the stairs that lead up through it
        for (int dx = -12; dx <= 12; dx++)
            for (int dz = -12; dz <= 12; dz++) {
                q(bx+dx, pY+1, bz+dz, class_2246.field_10056);
                if (dx==-12||dx==12||dz==-12||dz==12) q(bx+dx, pY+2, bz+dz, class_2246.field_10252);
            }
        // Spiral stairs
        int steps = pY - by;
        for (int i = 0; i < steps; i++) {
            int y = by + 1 + i;
            // The angle runs from 0 to just under 4π: two turns over 36 steps, each one block
            // higher, on a radius-4 circle around (bx+2, bz+2). The last step is at pY.
            double ang = (double)i / steps * Math.PI * 4;
            int sx = bx+2 + (int)(Math.cos(ang)*4), sz = bz+2 + (int)(Math.sin(ang)*4);
            q(sx, y,   sz, class_2246.field_10596);
            // Two air blocks above each step give headroom. A later step queued at the same spot
            // replaces them. Over the last two steps they open the platform above.
            q(sx, y+1, sz, class_2246.field_10124);
            q(sx, y+2, sz, class_2246.field_10124);
        }
        q(bx, pY+2, bz, class_2246.field_10336);
        // Chest on top — 1 block above floor
        defer(bx+4, pY+2, bz+4, ChestType.SUPPLY);
    }

    private void buildWaterReservoir(int bx, int by, int bz) {
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++) {
                for (int dy = 0; dy <= 4; dy++) {
                    boolean wall = (dx==-8||dx==8||dz==-8||dz==8||dy==0);
                    // dy==0 is the top layer at by+1; the next four go down to by-3.
                    q(bx+dx, by+1-dy, bz+dz, wall ? class_2246.field_10056 : class_2246.field_10382);
                }
            }
        // Staircase near the west wall leading down into the reservoir
        for (int s=1; s<=4; s++) {
            q(bx-7, by+1-s+1, bz+s-10, class_2246.field_10392);
            q(bx-6, by+1-s+1, bz+s-10, class_2246.field_10392);
        }
    }

    private void defer(int x, int y, int z, ChestType type) {
        deferred.add(new DeferredChest(x, y, z, type));
    }

    /** Call this after the queued blocks have been placed. */
    public void placeDeferredChests() {
        for (DeferredChest dc : deferred) {
            // Placed straight into the world, not queued, so this must run after the queue drains
            // or queued blocks at the same spot could land on top of it.
            world.method_8652(new class_2338(dc.x(), dc.y(), dc.z()), class_2246.field_10034.method_9564(), 3);
            // If the position holds no chest block entity, the chest stays empty.
            if (world.method_8321(new class_2338(dc.x(), dc.y(), dc.z())) instanceof class_2595 chest) {
                fill(chest, dc.type());
            }
        }
        // Clearing the list makes a second call place nothing.
        deferred.clear();
    }

    private void fill(class_2595 chest, ChestType type) {
        if (type == ChestType.SUPPLY) {
            // ── Slot 0-3: Essentials ─────────────────────────────────────
            chest.method_5447(0, it(class_1802.field_8229,  8 + rng.nextInt(24)));
            // Counts here are 4..15, and below 16..31 and 32..63; the slot above gives 8..31.
            chest.method_5447(1, it(class_1802.field_8176,  4 + rng.nextInt(12)));
            chest.method_5447(2, it(class_1802.field_8810,  16 + rng.nextInt(16)));
            chest.method_5447(3, it(class_1802.field_20412, 32 + rng.nextInt(32)));

            // ── Slot 4-7: Armor (random pick) ────────────────────────────
            if (rng.nextFloat() < 0.8f) chest.method_5447(4, it(class_1802.field_8267, 1));
            if (rng.nextFloat() < 0.8f) chest.method_5447(5, it(class_1802.field_8577, 1));
            if (rng.nextFloat() < 0.8f) chest.method_5447(6, it(class_1802.field_8570, 1));
            if (rng.nextFloat() < 0.8f) chest.method_5447(7, it(class_1802.field_8370, 1));

            // ── Slot 8-11: Rare armor upgrades ───────────────────────────
            if (rng.nextFloat() < 0.25f) chest.method_5447(8,  it(class_1802.field_8743, 1));
            if (rng.nextFloat() < 0.25f) chest.method_5447(9,  it(class_1802.field_8523, 1));
            if (rng.nextFloat() < 0.25f) chest.method_5447(10, it(class_1802.field_8396, 1));
            if (rng.nextFloat() < 0.25f) chest.method_5447(11, it(class_1802.field_8660, 1));

            // ── Slot 12: Weapon ───────────────────────────────────────────
            if (rng.nextFloat() < 0.05f) chest.method_5447(12, it(class_1802.field_8802, 1));
            else if (rng.nextFloat() < 0.5f) chest.method_5447(12, it(class_1802.field_8371, 1));
            else chest.method_5447(12, it(class_1802.field_8528, 1));

            // ── Slot 13-17: Extras ──────────────────────────────────────
            if (rng.nextFloat() < 0.4f)  chest.method_5447(13, it(class_1802.field_8463, 1));
            if (rng.nextFloat() < 0.35f) chest.method_5447(14, it(class_1802.field_8255, 1));
            if (rng.nextFloat() < 0.3f)  chest.method_5447(15, it(class_1802.field_8634, 1 + rng.nextInt(3)));
            if (rng.nextFloat() < 0.6f)  chest.method_5447(16, it(class_1802.field_8705, 1));
            if (rng.nextFloat() < 0.5f)  chest.method_5447(17, it(class_1802.field_8884, 1));

        } else if (type == ChestType.FIRE) {
            // ── Fire shelter chest ───────────────────────────────────────
            chest.method_5447(0, it(class_1802.field_8705,  1 + rng.nextInt(2)));
            chest.method_5447(1, it(class_1802.field_8229,  8 + rng.nextInt(12)));
            chest.method_5447(2, it(class_1802.field_8810,  16));
            chest.method_5447(3, it(class_1802.field_20412, 32));
            chest.method_5447(4, it(class_1802.field_8884,  1));
            if (rng.nextFloat() < 0.75f) chest.method_5447(5, it(class_1802.field_8577, 1));
            if (rng.nextFloat() < 0.75f) chest.method_5447(6, it(class_1802.field_8370, 1));
            if (rng.nextFloat() < 0.3f)  chest.method_5447(7, it(class_1802.field_8523, 1));
            if (rng.nextFloat() < 0.3f)  chest.method_5447(8, it(class_1802.field_8660, 1));
            if (rng.nextFloat() < 0.5f)  chest.method_5447(9, it(class_1802.field_8463, 1));

        } else {
            // Cold: armor, food and extras, varied per slot
            if (rng.nextFloat() < 0.9f) chest.method_5447(0, it(class_1802.field_8267, 1));
            if (rng.nextFloat() < 0.9f) chest.method_5447(1, it(class_1802.field_8577, 1));
            if (rng.nextFloat() < 0.9f) chest.method_5447(2, it(class_1802.field_8570, 1));
            if (rng.nextFloat() < 0.9f) chest.method_5447(3, it(class_1802.field_8370, 1));
            if (rng.nextFloat() < 0.2f) chest.method_5447(4, it(class_1802.field_8743, 1));
            if (rng.nextFloat() < 0.2f) chest.method_5447(5, it(class_1802.field_8523, 1));
            if (rng.nextFloat() < 0.2f) chest.method_5447(6, it(class_1802.field_8660, 1));
            chest.method_5447(7, it(class_1802.field_8176, 8 + rng.nextInt(8)));
            chest.method_5447(8, it(class_1802.field_8810, 16 + rng.nextInt(16)));
            chest.method_5447(9, it(class_1802.field_8583, 16));
            if (rng.nextFloat() < 0.5f) chest.method_5447(10, it(class_1802.field_8463, 1));
            if (rng.nextFloat() < 0.6f) chest.method_5447(11, it(class_1802.field_8884, 1));
        }
    }

    private class_1799 it(class_1792 item, int count){ return new class_1799(item, count); }
    /**
     * The block overload queues the block's default state.
     */
    private void q(int x, int y, int z, class_2248 block){ queue.add(x, y, z, block.method_9564()); }
    private void q(int x, int y, int z, class_2680 state){ queue.add(x, y, z, state); }

    public int getCX()    { return cx; }
    public int getCZ()    { return cz; }
    public int getRadius() { return radius; }
    public static int getSkyY() { return SKY_Y; }
}
