/*
 * Intercepts the server's command-execution entry point and stops jailed players from running
 * commands. For each executed command it resolves the sending player, then lets the command
 * through if the player is not jailed, can bypass the jail, or command blocking is switched off in
 * config. Otherwise it compares the command's first word with a built-in allow set and then with
 * the config whitelist. Only when both checks fail does it message the player and cancel
 * execution.
 */
package com.norrozo.mixin;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.util.MessageUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to block commands from jailed players
 */
@Mixin(class_2170.class)
public abstract class CommandManagerMixin {
    
    @Shadow
    @Final
    private CommandDispatcher<class_2168> field_9832;
    
    /**
     * Matched against the lowercased first word of the command, so entries must be lowercase and
     * hold no arguments.
     */
    private static final Set<String> ALLOWED_COMMANDS = Set.of(
        "jailinfo", "jaillist", "jails", "help", "msg", "tell", "r", "reply"
    );
    
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private void onExecute(ParseResults<class_2168> parseResults, String command, CallbackInfoReturnable<Integer> cir) throws CommandSyntaxException {
        class_2168 source = parseResults.getContext().getSource();
        
        try {
            // A null player means no player is behind the source, and such commands are never
            // filtered.
            class_3222 player = source.method_44023();
            if (player == null) return;
            
            // Check if player is jailed
            if (NorroZo.getDataManager().isPlayerJailed(player.method_5667())) {
                // Check if player can bypass
                if (NorroZo.getPermissionHandler().canBypassJail(player)) {
                    return;
                }
                
                // Check if command blocking is enabled (blocking applies when no config is loaded)
                JailConfig config = NorroZo.getConfig();
                // A null config falls through, so blocking stays on when no config is loaded.
                if (config != null && !config.blockCommands) {
                    return;
                }
                
                // Get command name
                String lowerCommand = command.toLowerCase().replace("/", "").trim();
                // Example: "/Home  set" becomes "home  set" after lowercasing and removing
                // slashes, then splits on whitespace to "home".
                String commandName = lowerCommand.split("\\s+")[0];
                
                // Always allow these commands
                if (ALLOWED_COMMANDS.contains(commandName)) {
                    return;
                }
                
                // Check if command is in whitelist
                if (config != null && config.isCommandAllowed(commandName)) {
                    return;
                }
                
                // Block the command
                MessageUtil.sendRawMessage(player, "§c[Jail] §cYou cannot use this command while jailed!");
                // Returning 0 and cancelling at HEAD means the command never runs.
                cir.setReturnValue(0);
                cir.cancel();
            }
        } catch (Exception e) {
            // Ignore any errors
        }
    }
}
