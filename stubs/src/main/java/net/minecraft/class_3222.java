// Stand-in for Minecraft's server player (host); not the real class. Messages and teleports are
// printed as the stand-in server's output lines.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, int opLevel) {
        super(server, world, profile, opLevel);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        method_5682().print("[to " + method_7334().getName() + "] " + message.getString());
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        setPosition(world, x, y, z, yaw, pitch);
        method_5682().print("[teleport] " + method_7334().getName() + " " + world.method_27983().method_29177()
            + " " + x + " " + y + " " + z);
    }

    /** Called once a server tick; mixins hook it. */
    public void tick() {
    }
}
