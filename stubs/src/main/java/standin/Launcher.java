// Stand-in for the host program: starts the mods as Fabric Loader does (their "main" entrypoints
// from fabric.mod.json, and "client" ones too with --client), runs a stand-in Minecraft server
// and reads console lines from standard input until EOF or "stop":
//   join NAME | leave NAME | op NAME | NAME /command ... | tick [N] | tp NAME X Y Z
//   attack NAME TARGET AMOUNT | look NAME | block X Y Z
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public class Launcher {
    /** Mods are initialised once per process, as by the real loader; servers may start again. */
    private static boolean mainStarted, clientStarted;

    public final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Set<String> ops = new HashSet<>();

    public Launcher(boolean client) throws Exception {
        List<JsonObject> mods = WeavingAgent.mods();
        if (!mainStarted) {
            mainStarted = true;
            for (Object e : entrypoints(mods, "main")) ((ModInitializer) e).onInitialize();
        }
        // Only main and client entrypoints run here, whereas Fabric Loader runs server entrypoints
        // on a dedicated server.
        if (client && !clientStarted) {
            clientStarted = true;
            for (Object e : entrypoints(mods, "client")) ((ClientModInitializer) e).onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.field_25419);
        // Fires only SERVER_STARTED, whereas Fabric fires SERVER_STARTING before it on a real
        // server.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(Arrays.asList(args).contains("--client"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                launcher.command(line);
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
        }
    }

    private static List<Object> entrypoints(List<JsonObject> mods, String kind) throws Exception {
        List<Object> found = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            // Takes each entry as a class name with a no-argument constructor, whereas Fabric
            // Loader also accepts objects with value and adapter keys and Class::member
            // references.
            if (all != null && all.has(kind)) for (JsonElement name : all.getAsJsonArray(kind))
                found.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return found;
    }

    /** Runs one console line. */
    public void command(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "" -> {}
            case "join" -> {
                class_3222 p = new class_3222(server, w[1]);
                server.method_3760().method_14571().add(p);
                // Passes null where Fabric hands the listener a packet sender.
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, null, server);
            }
            case "leave" -> {
                class_3222 p = player(w[1]);
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.field_13987, server);
                server.method_3760().method_14571().remove(p);
            }
            case "op" -> ops.add(w[1]);
            case "tick" -> { for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick(); }
            case "tp" -> {
                class_3222 p = player(w[1]);
                p.method_14251(p.method_51469(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Double.parseDouble(w[4]), p.method_36454(), p.method_36455());
            }
            case "attack" -> player(w[2]).method_5643(new class_1282("player", player(w[1])), Float.parseFloat(w[3]));
            case "look" -> look(player(w[1]));
            case "block" -> {
                class_2338 pos = new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                var chest = server.method_30002().method_8321(pos);
                System.out.println("block " + pos + ": " + server.method_30002().method_8320(pos)
                    + (chest != null ? " {" + chest + "}" : ""));
            }
            default -> {
                class_3222 p = player(w[0]);
                String cmd = line.trim().substring(w[0].length()).trim();
                try {
                    // Ops get permission level 2 here, whereas a dedicated server gives ops its
                    // op-permission-level, 4 by default.
                    dispatcher.execute(cmd.startsWith("/") ? cmd.substring(1) : cmd,
                        new class_2168(p, ops.contains(w[0]) ? 2 : 0));
                } catch (CommandSyntaxException e) {
                    p.method_7353(class_2561.method_43470(e.getMessage()), false);
                }
            }
        }
    }

    /** One server tick: queued tasks, the players' effects and fire, then END_SERVER_TICK. */
    public void tick() {
        server.runTasks();
        server.method_3760().method_14571().forEach(class_3222::tick);
        // Fabric also fires START_SERVER_TICK and the world tick events on each tick, but only
        // END_SERVER_TICK fires here.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    public class_3222 player(String name) {
        for (class_3222 p : server.method_3760().method_14571())
            if (p.method_5477().getString().equals(name)) return p;
        throw new IllegalArgumentException("no player " + name);
    }

    private void look(class_3222 p) {
        String bars = server.method_3837().method_12969().stream().filter(b -> b.method_14092().contains(p))
            .map(b -> b.method_5414().getString().replaceAll("§.", "") + " " + Math.round(b.method_5412() * 100) + "%")
            .collect(Collectors.joining("; "));
        System.out.printf("%s at %.1f %.1f %.1f: health %.1f, food %d, %s, effects %s, fire %d, velocity %.1f %.1f %.1f, bars [%s]%n",
            p.method_5477().getString(), p.method_23317(), p.method_23318(), p.method_23321(), p.method_6032(),
            p.method_7344().method_7586(), p.field_13974.method_14257(), p.method_6088().values(),
            p.method_20802(), p.velocityX, p.velocityY, p.velocityZ, bars);
    }
}
