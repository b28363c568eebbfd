/*
 * Vetoes the actions of jailed players by hooking five Fabric player callbacks. Each handler
 * follows the same chain: act only on class_3222 players, ask shouldBlockAction (bypass permission
 * first, then the data manager's jailed check), then read a config flag. A null config counts as
 * blocking. Attacks are gated by blockAttacks, while block use, item use, entity use and block
 * breaking are all gated by blockInteractions. shouldBlockCommand and shouldBlockChat apply the
 * same bypass and jailed checks to commands and chat, but register does not hook them; they are
 * left for callers.
 */
package com.norrozo.events;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.util.MessageUtil;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/**
 * Handles player interactions for jailed players
 */
public class JailEventHandler {
    
    /**
     * Fabric events keep every listener registered, so calling this more than once would run each
     * check, and send each warning, more than once.
     */
    public static void register() {
        // Prevent interacting with blocks
        UseBlockCallback.EVENT.register(JailEventHandler::onUseBlock);
        
        // Prevent using items
        UseItemCallback.EVENT.register(JailEventHandler::onUseItem);
        
        // Prevent attacking entities
        AttackEntityCallback.EVENT.register(JailEventHandler::onAttackEntity);
        
        // Prevent using entities
        UseEntityCallback.EVENT.register(JailEventHandler::onUseEntity);
        
        // Block breaking events (check for jailed players)
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> 
            onBlockBreak(world, player, pos, state, blockEntity));
    }
    
    /**
     * When blocked, the player gets a warning and field_5814 is returned. Players that are not
     * class_3222 instances, bypassing players and unjailed players all get field_5811.
     */
    private static class_1269 onUseBlock(class_1657 player, class_1937 world, 
                                          class_1268 hand, class_3965 hitResult) {
        if (player instanceof class_3222 serverPlayer) {
            if (shouldBlockAction(serverPlayer)) {
                JailConfig config = NorroZo.getConfig();
                // Checked only after shouldBlockAction, so the config is read only for jailed,
                // non-bypassing players; a null config still blocks.
                if (config == null || config.blockInteractions) {
                    MessageUtil.sendRawMessage(serverPlayer, "§c[Jail] §cYou cannot interact with blocks while jailed!");
                    return class_1269.field_5814;
                }
            }
        }
        return class_1269.field_5811;
    }
    
    /**
     * Both outcomes wrap the stack from method_5998(hand): method_22431 when the action is
     * blocked, method_22430 otherwise.
     */
    private static class_1271<class_1799> onUseItem(class_1657 player, 
                                                    class_1937 world, 
                                                    class_1268 hand) {
        if (player instanceof class_3222 serverPlayer) {
            if (shouldBlockAction(serverPlayer)) {
                JailConfig config = NorroZo.getConfig();
                if (config == null || config.blockInteractions) {
                    MessageUtil.sendRawMessage(serverPlayer, "§c[Jail] §cYou cannot use items while jailed!");
                    // The held stack is passed through without being changed.
                    return class_1271.method_22431(player.method_5998(hand));
                }
            }
        }
        return class_1271.method_22430(player.method_5998(hand));
    }
    
    private static class_1269 onAttackEntity(class_1657 player, class_1937 world, 
                                               class_1268 hand, class_1297 entity, 
                                               class_3966 hitResult) {
        if (player instanceof class_3222 serverPlayer) {
            if (shouldBlockAction(serverPlayer)) {
                JailConfig config = NorroZo.getConfig();
                // Attacks use their own flag, blockAttacks, so they can be allowed or denied
                // separately from interactions.
                if (config == null || config.blockAttacks) {
                    MessageUtil.sendRawMessage(serverPlayer, "§c[Jail] §cYou cannot attack while jailed!");
                    return class_1269.field_5814;
                }
            }
        }
        return class_1269.field_5811;
    }
    
    private static class_1269 onUseEntity(class_1657 player, class_1937 world, 
                                           class_1268 hand, class_1297 entity, 
                                           class_3966 hitResult) {
        if (player instanceof class_3222 serverPlayer) {
            if (shouldBlockAction(serverPlayer)) {
                JailConfig config = NorroZo.getConfig();
                // Entity use shares blockInteractions with block and item use.
                if (config == null || config.blockInteractions) {
                    MessageUtil.sendRawMessage(serverPlayer, "§c[Jail] §cYou cannot interact while jailed!");
                    return class_1269.field_5814;
                }
            }
        }
        return class_1269.field_5811;
    }
    
    /**
     * For PlayerBlockBreakEvents.BEFORE, returning false cancels the break and true lets it
     * continue. This handler is gated by blockInteractions, not by a separate break flag.
     */
    private static boolean onBlockBreak(class_1937 world, class_1657 player, 
                                       class_2338 pos, 
                                       class_2680 state, 
                                       class_2586 blockEntity) {
        if (player instanceof class_3222 serverPlayer) {
            if (shouldBlockAction(serverPlayer)) {
                JailConfig config = NorroZo.getConfig();
                if (config == null || config.blockInteractions) {
                    MessageUtil.sendRawMessage(serverPlayer, "§c[Jail] §cYou cannot break blocks while jailed!");
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Check if the player's action should be blocked
     */
    private static boolean shouldBlockAction(class_3222 player) {
        // Bypass is checked before the jailed lookup, so a jailed player with the bypass
        // permission is never restricted by any handler here.
        if (player == null) {
            return false;
        }
        
        // Check if player has bypass permission
        if (NorroZo.getPermissionHandler().canBypassJail(player)) {
            return false;
        }
        
        // Check if player is jailed
        return NorroZo.getDataManager().isPlayerJailed(player.method_5667());
    }
    
    /**
     * Check if command should be blocked for jailed players
     */
    public static boolean shouldBlockCommand(class_3222 player, String command) {
        // Trace for a jailed, non-bypassing player: a null config blocks every command without
        // consulting the allowed list. A config with blockCommands false allows everything.
        // Otherwise, a command accepted by isCommandAllowed returns false and anything else
        // returns true.
        if (player == null) {
            return false;
        }
        
        // Check if player has bypass permission
        if (NorroZo.getPermissionHandler().canBypassJail(player)) {
            return false;
        }
        
        // Check if player is jailed
        if (!NorroZo.getDataManager().isPlayerJailed(player.method_5667())) {
            return false;
        }
        
        JailConfig config = NorroZo.getConfig();
        if (config != null && !config.blockCommands) {
            return false;
        }
        
        // Check if command is in allowed list
        if (config != null && config.isCommandAllowed(command)) {
            // The command string is handed to isCommandAllowed as received, so its form is set by
            // whoever calls this method.
            return false;
        }
        
        return true;
    }
    
    /**
     * Check if chat should be blocked for jailed players
     */
    public static boolean shouldBlockChat(class_3222 player) {
        // The same bypass and jailed checks as for commands apply here. The only config input is
        // blockChat, and a null config blocks chat.
        if (player == null) {
            return false;
        }
        
        // Check if player has bypass permission
        if (NorroZo.getPermissionHandler().canBypassJail(player)) {
            return false;
        }
        
        // Check if player is jailed
        if (!NorroZo.getDataManager().isPlayerJailed(player.method_5667())) {
            return false;
        }
        
        JailConfig config = NorroZo.getConfig();
        return config == null || config.blockChat;
    }
}
