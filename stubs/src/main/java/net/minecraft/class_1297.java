// Stand-in for Minecraft's entity (host); not the real class. Holds its world, position and
// rotation; the host moves it with setPosition.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private final UUID uuid;
    private final MinecraftServer server;
    private class_3218 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public class_1297(UUID uuid, MinecraftServer server, class_3218 world, double x, double y, double z) {
        this.uuid = uuid;
        this.server = server;
        setPosition(world, x, y, z, 0f, 0f);
    }

    public void setPosition(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public UUID method_5667() {
        return uuid;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /** Operator level at least the given one; plain entities have none. */
    public boolean method_5687(int level) {
        return false;
    }
}
