/*
 * Checks each incoming chat packet and cancels it when the sending player is jailed. Text starting
 * with a slash is treated as a command and goes to the command-blocking check; other text goes to
 * the chat-blocking check. Both decisions are made by JailEventHandler.
 */
package com.norrozo.mixin;

import com.norrozo.events.JailEventHandler;
import com.norrozo.util.MessageUtil;

import net.minecraft.class_2797;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to block chat messages from jailed players
 */
@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {
    
    @Shadow
    public class_3222 field_14140;
    
    @Inject(method = "onChatMessage", at = @At("HEAD"), cancellable = true)
    private void onChatMessage(class_2797 packet, CallbackInfo ci) {
        String message = packet.comp_945();
        
        // Check if it's a command
        if (message.startsWith("/")) {
            // The leading slash is stripped before the text is handed to the command check.
            String command = message.substring(1);
            if (JailEventHandler.shouldBlockCommand(field_14140, command)) {
                MessageUtil.sendRawMessage(field_14140, "§c[Jail] §cYou cannot use this command while jailed!");
                ci.cancel();
            }
            // Slash-prefixed text returns here even when it is allowed, so commands are never also
            // judged by the chat rule.
            return;
        }
        
        // Check if chat should be blocked
        if (JailEventHandler.shouldBlockChat(field_14140)) {
            MessageUtil.sendRawMessage(field_14140, "§c[Jail] §cYou cannot chat while jailed!");
            ci.cancel();
        }
    }
}
