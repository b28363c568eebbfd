// The stand-in dedicated server (host): loaded by ModClassLoader with the mod. Calls the mod's
// entrypoint, builds the server, then ticks 20 times a second and runs one console line between
// ticks, firing the events the real server fires. End of input acts like stop.
package standin.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2680;
import net.minecraft.class_2797;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class DedicatedServer {
    private final MinecraftServer server;
    private final Map<String, class_3244> connections = new ConcurrentHashMap<>();

    private DedicatedServer(MinecraftServer server) {
        this.server = server;
    }

    public static void run(String entrypoint, Path world, BufferedReader in, PrintStream out) throws Exception {
        ((DedicatedServerModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance())
            .onInitializeServer();
        new DedicatedServer(new MinecraftServer(world, out)).loop(in);
    }

    private void loop(BufferedReader in) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // Ends like the end of input.
            }
            // End of input or a read error queues stop, so the server shuts down, while
            // Minecraft's dedicated server only ends its console thread then and keeps running.
            lines.add("stop");
        }, "console");
        console.setDaemon(true);
        console.start();

        server.start();
        long next = System.nanoTime();
        // Takes at most one console line per tick, unlike Minecraft's dedicated server, which runs
        // every queued console command on each tick.
        for (String line = lines.poll(); line == null || !line.trim().equals("stop"); line = lines.poll()) {
            if (line != null && !line.isBlank()) {
                try {
                    handle(line);
                } catch (RuntimeException e) {
                    server.print("[console] " + e);
                }
            }
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
        server.stop();
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +");
        // The first word picks a test action here; Minecraft's console has no such actions and
        // sends every line to the command dispatcher, as only the default case does.
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            case "leave" -> {
                class_3244 connection = connection(words[1]);
                ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onDisconnect(connection, server));
                server.method_3760().method_14571().remove(connection.method_32311());
                connections.remove(words[1]);
            }
            case "as" -> command(new class_2168(server, player(words[1])), rest(line, 2));
            case "chat" -> connection(words[1]).onChatMessage(new class_2797(rest(line, 2)));
            case "move" -> {
                class_2960 id = class_2960.method_12829(words[2]);
                class_3218 world = id == null ? null : server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
                if (world == null) {
                    throw new IllegalArgumentException("Unknown world " + words[2]);
                }
                class_3222 player = player(words[1]);
                player.setPosition(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    Double.parseDouble(words[5]), player.method_36454(), player.method_36455());
            }
            case "use", "attack", "break" -> act(words[0] + (words[0].equals("use") ? " " + words[2] : ""), player(words[1]));
            case "suggest" -> {
                class_2168 source = new class_2168(server, words[1].equals("console") ? null : player(words[1]));
                String typed = rest(line, 2).replaceFirst("^/", "");
                try {
                    server.print("[suggest] " + String.join(", ",
                        server.getCommandManager().getDispatcher().getCompletionSuggestions(typed, source).getList()));
                } catch (CommandSyntaxException e) {
                    server.print("[suggest] " + e.getMessage());
                }
            }
            case "grant" -> Permissions.grant(uuid(words[1]), words[2]);
            default -> command(new class_2168(server, null), line);
        }
    }

    private void join(String name, int opLevel) {
        if (connections.containsKey(name)) {
            throw new IllegalArgumentException(name + " is already online");
        }
        class_3222 player = new class_3222(server, server.method_30002(), new GameProfile(uuid(name), name), opLevel);
        class_3244 connection = new class_3244(player);
        connections.put(name, connection);
        server.method_3760().method_14571().add(player);
        // Join listeners get null as the packet sender, unlike Fabric API, which hands each one a
        // sender for the new connection.
        ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onJoin(connection, null, server));
    }

    /** Fires the action's event; the first listener that does not pass cancels it. */
    private void act(String action, class_3222 player) {
        // Entity listeners get this made-up entity with a random id instead of the entity the
        // player actually targeted, as Fabric API passes.
        class_1297 target = new class_1297(UUID.randomUUID(), server, player.method_37908(), 0, 64, 1);
        boolean cancelled = switch (action) {
            case "use block" -> UseBlockCallback.EVENT.listeners().stream().anyMatch(l ->
                l.interact(player, player.method_37908(), class_1268.MAIN_HAND, new class_3965()) != class_1269.field_5811);
            case "use item" -> UseItemCallback.EVENT.listeners().stream().anyMatch(l ->
                l.interact(player, player.method_37908(), class_1268.MAIN_HAND).result() != class_1269.field_5811);
            case "use entity" -> UseEntityCallback.EVENT.listeners().stream().anyMatch(l ->
                l.interact(player, player.method_37908(), class_1268.MAIN_HAND, target, new class_3966()) != class_1269.field_5811);
            case "attack" -> AttackEntityCallback.EVENT.listeners().stream().anyMatch(l ->
                l.interact(player, player.method_37908(), class_1268.MAIN_HAND, target, new class_3966()) != class_1269.field_5811);
            // The listener gets a newly built state and a null block entity rather than those of a
            // real block in the world.
            case "break" -> PlayerBlockBreakEvents.BEFORE.listeners().stream().anyMatch(l ->
                !l.beforeBlockBreak(player.method_37908(), player, player.method_24515(), new class_2680(), null));
            default -> throw new IllegalArgumentException("Usage: use <name> block|item|entity");
        };
        server.print("[" + action + "] " + player.method_7334().getName() + (cancelled ? " cancelled" : " went ahead"));
    }

    /** Runs a command line, with or without its slash, through the command manager's execute. */
    private void command(class_2168 source, String line) {
        String command = line.replaceFirst("^/", "");
        class_2170 manager = server.getCommandManager();
        manager.execute(manager.getDispatcher().parse(command, source), command);
    }

    private class_3244 connection(String name) {
        class_3244 connection = connections.get(name);
        if (connection == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return connection;
    }

    private class_3222 player(String name) {
        return connection(name).method_32311();
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String rest(String line, int words) {
        return line.stripLeading().split(" +", words + 1)[words];
    }
}
