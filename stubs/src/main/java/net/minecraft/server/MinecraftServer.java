// Stand-in for Minecraft's server (host); not the real class. Keeps the worlds, the world folder,
// the players and the tick count, and fires the lifecycle and tick events.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    private final Path worldFolder;
    private final PrintStream out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager;
    private int ticks;

    public MinecraftServer(Path worldFolder, PrintStream out) {
        this.worldFolder = worldFolder;
        this.out = out;
        // Three empty worlds are fixed here instead of being loaded from the world folder, as the
        // real server does.
        for (String id : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", id));
            worlds.put(key, new class_3218(key));
        }
        commandManager = new class_2170();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public Path method_27050(class_5218 savePath) {
        return worldFolder.resolve(savePath.relativePath).normalize();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.values().iterator().next();
    }

    public class_2170 getCommandManager() {
        return commandManager;
    }

    /** One output line; formatting codes are left out. */
    public synchronized void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    /**
     * Fires SERVER_STARTING alone; no tick loop starts here, and ticks happen only through tick().
     */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(l -> l.onServerStarting(this));
    }

    /**
     * A tick here only counts, ticks each player and fires END_SERVER_TICK; Fabric API's
     * START_SERVER_TICK has no counterpart.
     */
    public void tick() {
        ticks++;
        for (class_3222 player : playerManager.method_14571()) {
            player.tick();
        }
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(this));
    }
}
