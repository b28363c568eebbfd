// Stand-in for Minecraft's player network handler (host); not the real class.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public class_3222 method_32311() {
        return field_14140;
    }

    /** Sends the chat message to every player. */
    public void onChatMessage(class_2797 packet) {
        MinecraftServer server = field_14140.method_5682();
        class_2561 message = class_2561.method_43470("<" + field_14140.method_7334().getName() + "> " + packet.comp_945());
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(message, false);
        }
    }
}
