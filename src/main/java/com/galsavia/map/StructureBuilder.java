/*
 * Places two fixed structures directly into the world with block-update flag 3, each positioned
 * from a surface-height query at its center column. buildLobby carves and floors a 31×31 walled
 * area, adds a pillar, lights and a stocked chest, and returns its floor-level center.
 * buildMeetingRoom fills a 23×15×7 box whose outer layer is solid and whose interior is cleared,
 * then adds lights, five colored booths and a doorway, and returns the same kind of point. Later
 * steps overwrite earlier ones, so the order of each method's passes sets the final shape.
 */
package com.galsavia.map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

/**
 * Builds the two permanent structures on the overworld:
 *
 *  ┌─ LOBBY ──────────────────────────────────────────────┐
 *  │  31×31 floor, 2-high wall ring with 5-wide gates     │
 *  │  Center pillar with a cap block                      │
 *  │  4 corner lights, 1 chest with starter items         │
 *  └──────────────────────────────────────────────────────┘
 *
 *  ┌─ MEETING ROOM ───────────────────────────────────────┐
 *  │  23×15×7 hollow room, ceiling lights                 │
 *  │  5 wool booths on back wall                          │
 *  │  3-wide entrance                                     │
 *  └──────────────────────────────────────────────────────┘
 */
public class StructureBuilder {

    private final class_3218 world;

    public StructureBuilder(class_3218 world) {
        this.world = world;
    }

    // ── Lobby ─────────────────────────────────────────────────────────────

    /**
     * Builds the lobby. Returns {centerX, surfaceY+1, centerZ}.
     */
    public int[] buildLobby(int cx, int cz) {
        // gy is one above the height-map value at the center, so the floor goes at gy−1 and
        // players spawn at gy; uneven terrain elsewhere in the footprint is overwritten or cut
        // away.
        int gy = world.method_8624(class_2902.class_2903.field_13203, cx, cz) + 1;

        // Floor + clear interior
        for (int dx = -15; dx <= 15; dx++)
            for (int dz = -15; dz <= 15; dz++) {
                setBlock(cx+dx, gy-1, cz+dz, class_2246.field_10056);
                setBlock(cx+dx, gy-2, cz+dz, class_2246.field_10340);
                // Clearing six layers above the floor removes terrain up to gy+5 over the whole
                // 31×31 area.
                for (int dy = 0; dy <= 5; dy++)
                    setBlock(cx+dx, gy+dy, cz+dz, class_2246.field_10124);
            }

        // Walls
        for (int dx = -15; dx <= 15; dx++) {
            setBlock(cx+dx, gy,   cz-15, class_2246.field_10252);
            setBlock(cx+dx, gy+1, cz-15, class_2246.field_10252);
            setBlock(cx+dx, gy,   cz+15, class_2246.field_10252);
            setBlock(cx+dx, gy+1, cz+15, class_2246.field_10252);
        }
        // The Z range stops at ±14 because the X-side loop above already filled the four corners.
        for (int dz = -14; dz <= 14; dz++) {
            setBlock(cx-15, gy,   cz+dz, class_2246.field_10252);
            setBlock(cx-15, gy+1, cz+dz, class_2246.field_10252);
            setBlock(cx+15, gy,   cz+dz, class_2246.field_10252);
            setBlock(cx+15, gy+1, cz+dz, class_2246.field_10252);
        }

        // Gates (5-wide) on both Z sides
        for (int dx = -2; dx <= 2; dx++) {
            setBlock(cx+dx, gy,   cz-15, class_2246.field_10124);
            setBlock(cx+dx, gy+1, cz-15, class_2246.field_10124);
            setBlock(cx+dx, gy,   cz+15, class_2246.field_10124);
            setBlock(cx+dx, gy+1, cz+15, class_2246.field_10124);
        }

        // Central pillar with cap block
        for (int dy = 0; dy <= 12; dy++)
            setBlock(cx, gy+dy, cz, class_2246.field_10171);
        // The pillar occupies gy..gy+12, so the cap sits 13 above floor level.
        setBlock(cx, gy+13, cz, class_2246.field_10327);

        // Floor accent around the pillar
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                setBlock(cx+dx, gy-1, cz+dz, class_2246.field_10085);

        // Corner lights
        setBlock(cx+12, gy+1, cz+12, class_2246.field_10336);
        setBlock(cx-12, gy+1, cz+12, class_2246.field_10336);
        setBlock(cx+12, gy+1, cz-12, class_2246.field_10336);
        setBlock(cx-12, gy+1, cz-12, class_2246.field_10336);

        // Welcome chest with starter items
        setBlock(cx+5, gy, cz, class_2246.field_10034);
        // Items go in only if the position now holds a class_2595 block entity; otherwise the
        // chest stays empty without error.
        if (world.method_8321(new class_2338(cx+5, gy, cz)) instanceof class_2595 chest) {
            chest.method_5447(0, new class_1799(class_1802.field_8229, 16));
            chest.method_5447(1, new class_1799(class_1802.field_8810,  32));
            chest.method_5447(2, new class_1799(class_1802.field_20412, 32));
        }

        // The returned Y is floor level gy, which MapManager uses directly as the lobby spawn
        // height.
        return new int[]{cx, gy, cz};
    }

    // ── Meeting room ──────────────────────────────────────────────────────

    public int[] buildMeetingRoom(int cx, int cz) {
        int gy = world.method_8624(class_2902.class_2903.field_13203, cx, cz) + 1;

        // Hollow room shell (23 wide X, 15 deep Z, 7 high)
        for (int dx = -11; dx <= 11; dx++)
            for (int dz = -7; dz <= 7; dz++)
                for (int dy = 0; dy <= 6; dy++) {
                    // dy 0 and 6 map to Y gy−1 and gy+5, so the floor is at gy−1 and the ceiling
                    // at gy+5, matching the lobby's floor height.
                    boolean shell = (dx == -11 || dx == 11 || dz == -7 || dz == 7
                            || dy == 0 || dy == 6);
                    setBlock(cx+dx, gy+dy-1, cz+dz,
                            shell ? class_2246.field_10056 : class_2246.field_10124);
                }

        // Ceiling lights
        for (int dx = -8; dx <= 8; dx += 4)
            setBlock(cx+dx, gy+5, cz, class_2246.field_10171);

        // Booths (back wall) — 5 colors
        class_2248[] wools = { class_2246.field_10314, class_2246.field_10294, class_2246.field_10170,
                class_2246.field_10490, class_2246.field_10423 };
        int[] wx = { cx-8, cx-4, cx, cx+4, cx+8 };
        for (int i = 0; i < 5; i++) {
            setBlock(wx[i], gy+1, cz-6, wools[i]);
            setBlock(wx[i], gy+2, cz-6, wools[i]);
            // Booths sit at z = cz−6, one block inside the back wall at cz−7, each two blocks tall
            // with a light above.
            setBlock(wx[i], gy+3, cz-6, class_2246.field_10171);
        }

        // Entrance (3 wide, 3 high)
        for (int dy = 0; dy <= 2; dy++)
            for (int dx = -1; dx <= 1; dx++)
                setBlock(cx+dx, gy+dy, cz+7, class_2246.field_10124);

        return new int[]{cx, gy, cz};
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private void setBlock(int x, int y, int z, class_2248 block) {
        // Flag 3 is used here, unlike BlockQueue's 18, so these placements also trigger neighbour
        // updates.
        world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }
}
