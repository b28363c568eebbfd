// Small replacement for the Fabric Permissions API (a library no registry serves here): answers
// from the nodes the stand-in server granted.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;

public final class Permissions {
    private static final Map<UUID, Set<String>> GRANTED = new ConcurrentHashMap<>();

    public static boolean check(class_1297 entity, String permission) {
        return GRANTED.getOrDefault(entity.method_5667(), Set.of()).contains(permission);
    }

    public static void grant(UUID uuid, String permission) {
        GRANTED.computeIfAbsent(uuid, u -> ConcurrentHashMap.newKeySet()).add(permission);
    }
}
