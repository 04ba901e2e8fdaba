// Stand-in for Minecraft's ServerWorld (class_3218): an empty world kept as a map from packed
// position to block state (unset cells are air), with the chests' block entities, spawned
// entities and the weather. Weather changes and lightning bolts are printed as they happen, e.g.
// "[world] weather: thunder"; particles and sounds are dropped.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_3218 {
    /** Top height of a column that holds no block. */
    public static final int GROUND_Y = 64;
    private static final int MIN_Y = -64, MAX_Y = 320;

    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final Map<Long, class_2586> blockEntities = new HashMap<>();
    private final class_8109 damageSources = new class_8109();
    public final List<class_1297> entities = new ArrayList<>();
    private boolean raining, thundering;

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos.method_10063(), class_2246.field_10124.method_9564());
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        long key = pos.method_10063();
        if (state.method_26215()) blocks.remove(key); else blocks.put(key, state);
        if (!state.method_27852(class_2246.field_10034)) blockEntities.remove(key);
        else if (!(blockEntities.get(key) instanceof class_2595)) blockEntities.put(key, new class_2595());
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); }

    /** One above the highest block of the column, or GROUND_Y for a column with none. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = MAX_Y; y >= MIN_Y; y--)
            if (blocks.containsKey(class_2338.method_10064(x, y, z))) return y + 1;
        return GROUND_Y;
    }

    public class_8109 method_48963() { return damageSources; }

    public boolean method_8649(class_1297 entity) {
        if (entity instanceof class_1538) System.out.println("[world] lightning at " + entity.method_24515());
        return entities.add(entity);
    }

    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        System.out.println("[world] weather: " + (thundering ? "thunder" : raining ? "rain" : "clear"));
    }
    public boolean method_8419() { return raining; }
    public boolean method_8546() { return thundering; }

    public int method_14199(class_2400 particle, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) { return 0; }
    public void method_8396(class_1297 source, class_2338 pos, class_3414 sound, class_3419 category,
                            float volume, float pitch) {}
    public void method_60511(class_1297 source, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {}
}
