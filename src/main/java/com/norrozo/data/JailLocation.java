/*
 * Value fixed at construction that holds a block position, a world id string, yaw and pitch. It
 * round-trips through NBT under the keys x, y, z, world, yaw and pitch, and has a readable
 * toString.
 */
package com.norrozo.data;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

/**
 * Stores the jail location coordinates
 */
public class JailLocation {
    private final class_2338 position;
    private final String worldId;
    private final float yaw;
    private final float pitch;
    
    public JailLocation(class_2338 position, String worldId, float yaw, float pitch) {
        this.position = position;
        this.worldId = worldId;
        this.yaw = yaw;
        this.pitch = pitch;
    }
    
    public class_2338 getPosition() {
        return position;
    }
    
    public String getWorldId() {
        return worldId;
    }
    
    public float getYaw() {
        return yaw;
    }
    
    public float getPitch() {
        return pitch;
    }
    
    /**
     * Serialize to NBT
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        // Coordinates are stored as three ints and the world as its id string, the same keys
        // fromNbt reads back after a save and reload.
        nbt.method_10569("x", position.method_10263());
        nbt.method_10569("y", position.method_10264());
        nbt.method_10569("z", position.method_10260());
        nbt.method_10582("world", worldId);
        nbt.method_10548("yaw", yaw);
        nbt.method_10548("pitch", pitch);
        return nbt;
    }
    
    /**
     * Deserialize from NBT
     */
    public static JailLocation fromNbt(class_2487 nbt) {
        // Reads back exactly the keys toNbt wrote and passes them to the constructor in the same
        // order.
        class_2338 pos = new class_2338(
            nbt.method_10550("x"),
            nbt.method_10550("y"),
            nbt.method_10550("z")
        );
        String world = nbt.method_10558("world");
        float yaw = nbt.method_10583("yaw");
        float pitch = nbt.method_10583("pitch");
        return new JailLocation(pos, world, yaw, pitch);
    }
    
    @Override
    public String toString() {
        // A location at 10, 64, -3 prints as "World: <id>, X: 10, Y: 64, Z: -3"; yaw and pitch are
        // left out.
        return String.format("World: %s, X: %d, Y: %d, Z: %d", worldId, position.method_10263(), position.method_10264(), position.method_10260());
    }
}
