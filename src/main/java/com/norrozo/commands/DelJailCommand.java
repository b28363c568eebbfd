/*
 * Registers /deljail, gated by the norrozo.deljail permission, which clears the stored jail
 * location and saves the data at once. With no location set it replies with an error and returns
 * 0; otherwise it returns 1. Replies go through MessageUtil when method_44023 yields a player, and
 * straight to the source when it is null.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Command registration for /deljail
 */
public class DelJailCommand {

    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("deljail")
            .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.deljail"))
            .executes(this::execute)
        );
    }

    private int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        if (!NorroZo.getDataManager().hasJailLocation()) {
            if (source.method_44023() != null) {
                MessageUtil.sendMessage(source.method_44023(), "§cNo jail location has been set.");
            } else {
                source.method_9213(class_2561.method_43470("§cNo jail location has been set."));
            }
            return 0;
        }

        // The removal is persisted right away instead of waiting for the save in
        // NorroZo.onServerStopping.
        NorroZo.getDataManager().removeJailLocation();
        NorroZo.getDataManager().save(NorroZo.getServer());

        if (source.method_44023() != null) {
            MessageUtil.sendMessage(source.method_44023(), "§aJail location has been removed.");
        } else {
            source.method_9226(() -> class_2561.method_43470("§a[Jail] §aJail location has been removed."), true);
        }

        // 1 is returned only after the location has been removed and saved.
        return 1;
    }
}
