// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a joined player with health, hunger,
// status effects, a game mode and an inventory. What reaches the player (chat, action bar and
// title packets) is printed as it arrives, e.g. "[Alice] title: Map Vote!", and kept in
// `received`.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private float health = 20f;
    private final class_1702 hunger = new class_1702();
    private final class_1661 inventory = new class_1661();
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    public final class_3225 field_13974 = new class_3225();
    public final class_3244 field_13987 = new class_3244(this);
    public final List<String> received = new ArrayList<>();

    public class_3222(MinecraftServer server, String name) {
        super(server.method_30002());
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.y = class_3218.GROUND_Y;
    }

    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public MinecraftServer method_5682() { return server; }
    public class_3218 method_51469() { return world; }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        method_24203(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Refused for a spectator or a dead player; at 0 health the player dies, once. */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_29504() || field_13974.method_14257() == class_1934.field_9219) return false;
        health = Math.max(0f, health - amount);
        if (health == 0f) method_6078(source);
        return true;
    }

    /** On death: the host would show the death screen; nothing more happens here. */
    public void method_6078(class_1282 source) {}

    public boolean method_29504() { return health <= 0f; }
    public float method_6032() { return health; }
    public float method_6063() { return 20f; }
    public void method_6033(float health) { this.health = Math.max(0f, Math.min(method_6063(), health)); }

    public boolean method_7336(class_1934 mode) { field_13974.mode = mode; return true; }
    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return hunger; }

    /** A new effect replaces the one the player has, unless that one is stronger. */
    public boolean method_6092(class_1293 effect) {
        class_1293 had = effects.get(effect.method_5579());
        if (had != null && had.amplifier > effect.amplifier) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }
    public boolean method_6016(class_1291 effect) { return effects.remove(effect) != null; }
    public Map<class_1291, class_1293> method_6088() { return effects; }

    /** True when the block at eye height is water. */
    public boolean method_5869() {
        return world.method_8320(new class_2338((int) Math.floor(x), (int) Math.floor(y + 1.62),
            (int) Math.floor(z))).method_27852(class_2246.field_10382);
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        receive((actionBar ? "action bar: " : "chat: ") + message.getString());
    }

    void receive(String line) {
        line = line.replaceAll("§.", "");
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    /** One server tick: effects and fire count down. */
    public void tick() {
        effects.values().removeIf(e -> --e.duration <= 0);
        if (fireTicks > 0) fireTicks--;
    }
}
