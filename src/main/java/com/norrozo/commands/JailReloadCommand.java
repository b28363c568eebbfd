/*
 * Registers /jailreload for sources holding norrozo.reload. When run, it rereads the config file
 * and the jail data file, then reports success to the caller.
 */
package com.norrozo.commands;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Command: /jailreload
 * Reload jail configuration and data
 */
public class JailReloadCommand {
    
    public void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("jailreload")
                .requires(source -> NorroZo.getPermissionHandler().hasPermission(source, "norrozo.reload"))
                .executes(this::execute)
        );
    }
    
    private int execute(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // Reload config
        JailConfig newConfig = JailConfig.load(NorroZo.getServer());
        NorroZo.setConfig(newConfig);
        
        // Reload data
        NorroZo.getDataManager().load(NorroZo.getServer());
        
        // A player caller gets the message through MessageUtil, and any other source gets a plain
        // text feedback line instead.
        class_3222 player = source.method_44023();
        if (player != null) {
            MessageUtil.sendMessage(player, "§aConfiguration and data reloaded successfully.");
        } else {
            source.method_9226(() -> class_2561.method_43470("§a[Jail] §aConfiguration and data reloaded successfully."), true);
        }
        
        return 1;
    }
}
