package com.galsavia.game;

/**
 * Three preset game lengths. Each controls:
 *  - totalTicks       : how long disasters run (6 disasters spread across this)
 *  - disasterTicks    : how long each individual disaster lasts before ending
 *  - mapRadius        : half-size of the floating arena (arena is mapRadius*2 wide)
 *
 * With 6 disasters the game ends after totalTicks / disasterTicks disasters
 * have fired, i.e. one every (totalTicks / 6) ticks.
 */
public enum GameLength {

    // ~15 min total, ~2.5 min per disaster, 100x100 arena
    SHORT  ("Short",   18000,  3000,  50),

    // ~30 min total, ~5 min per disaster, 200x200 arena
    LARGE  ("Large",   36000,  6000, 100),

    // ~60 min total, ~10 min per disaster, 300x300 arena
    MASSIVE("Massive", 72000, 12000, 150);

    /** Display name shown in game announcements. */
    public final String displayName;

    /** Total survivable ticks from first disaster to win. */
    public final int totalTicks;

    /** Ticks per individual disaster phase. */
    public final int disasterTicks;

    /** Half-extent of the floating map in blocks. */
    public final int mapRadius;

    /**
     * Each preset keeps totalTicks equal to 6 × disasterTicks, so the sixth phase ends on the same
     * tick the game timer reaches zero.
     */
    GameLength(String displayName, int totalTicks, int disasterTicks, int mapRadius) {
        this.displayName   = displayName;
        this.totalTicks    = totalTicks;
        this.disasterTicks = disasterTicks;
        this.mapRadius     = mapRadius;
    }

    /** Minutes:seconds representation of totalTicks for display. */
    public String totalFormatted() {
        // Runs at 20 ticks per second, and minutes are not wrapped into hours, so MASSIVE gives
        // 3600 s → "60:00".
        int secs = totalTicks / 20;
        return String.format("%d:%02d", secs / 60, secs % 60);
    }

    /** Per-disaster time as minutes:seconds. */
    public String disasterFormatted() {
        int secs = disasterTicks / 20;
        return String.format("%d:%02d", secs / 60, secs % 60);
    }

    /** Full map side length in blocks. */
    public int mapSize() {
        // e.g. MASSIVE: 150 × 2 = 300 blocks per side.
        return mapRadius * 2;
    }
}
