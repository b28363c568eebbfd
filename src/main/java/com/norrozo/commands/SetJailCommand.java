/*
 * Registers /setjail for sources holding norrozo.setjail. It records the calling player's
 * position, world id and facing as the one jail location and writes it to disk at once.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.data.JailLocation;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Command: /setjail
 * Sets the jail location to the player's current position
 */
public class SetJailCommand {
    
    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("setjail")
                .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.setjail"))
                .executes(this::execute)
        );
    }
    
    private int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        class_3222 player = source.method_44023();
        
        // Only a player has a position to record, so any other source gets an error and the
        // command returns 0 without touching stored data.
        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players."));
            return 0;
        }
        
        // Get player's current position and world
        JailLocation location = new JailLocation(
            player.method_24515(),
            player.method_37908().method_27983().method_29177().toString(),
            player.method_36454(),
            player.method_36455()
        );
        
        // Set jail location
        NorroZo.getDataManager().setJailLocation(location);
        // Saving right after the set lets the new location survive a restart. Any earlier location
        // is overwritten, since the manager holds just one.
        NorroZo.getDataManager().save(NorroZo.getServer());
        
        MessageUtil.sendMessage(player, "§aJail location has been set at your current position.");
        
        return 1;
    }
}
