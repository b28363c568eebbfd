// Stand-in for Minecraft's player (host); not the real class.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public abstract class class_1657 extends class_1297 {
    private final GameProfile profile;
    private final int opLevel;
    private final class_1799 heldItem = new class_1799();

    protected class_1657(MinecraftServer server, class_3218 world, GameProfile profile, int opLevel) {
        super(profile.getId(), server, world, 0, 64, 0);
        this.profile = profile;
        this.opLevel = opLevel;
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public boolean method_5687(int level) {
        return opLevel >= level;
    }

    public abstract void method_7353(class_2561 message, boolean overlay);

    public class_1799 method_5998(class_1268 hand) {
        // The hand is ignored and one empty stack is returned, while Minecraft returns the stack
        // held in the given hand.
        return heldItem;
    }
}
