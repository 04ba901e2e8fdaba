// Stand-in for Minecraft's ServerCommandSource (class_2168): the player who runs a command and
// their permission level (2 for an op).
package net.minecraft;

public class class_2168 {
    private final class_3222 player;
    private final int level;

    public class_2168(class_3222 player, int level) { this.player = player; this.level = level; }

    public class_3222 method_44023() { return player; }
    public void method_45068(class_2561 message) { if (player != null) player.method_7353(message, false); }
    public boolean method_9259(int level) { return this.level >= level; }
}
