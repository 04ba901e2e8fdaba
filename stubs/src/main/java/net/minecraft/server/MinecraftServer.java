// Stand-in for Minecraft's dedicated server: one world, the player list, the boss bars and a
// queue of tasks that the next tick runs. The tick loop and the console are standin.Launcher.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.class_3004;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 world = new class_3218();
    private final class_3324 playerManager = new class_3324();
    private final class_3004 bossBarManager = new class_3004();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_3218 method_30002() { return world; }
    public class_3324 method_3760() { return playerManager; }
    public class_3004 method_3837() { return bossBarManager; }

    /** Queues the task for the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
