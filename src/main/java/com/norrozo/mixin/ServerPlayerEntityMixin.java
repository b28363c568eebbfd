package com.norrozo.mixin;

import com.norrozo.NorroZo;
import com.norrozo.config.JailConfig;
import com.norrozo.data.JailLocation;
import com.norrozo.util.MessageUtil;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to handle jailed players' behavior
 */
@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {
    
    /**
     * Runs at the end of every player tick. While jailed, position is re-checked each tick, so an
     * escape is corrected within one tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        
        // Check if player is jailed
        if (!NorroZo.getDataManager().isPlayerJailed(player.method_5667())) {
            return;
        }
        
        // Check if has bypass permission
        if (NorroZo.getPermissionHandler().canBypassJail(player)) {
            return;
        }
        
        JailLocation jailLocation = NorroZo.getDataManager().getJailLocation();
        // With no jail location set, jailed players are left where they are.
        if (jailLocation == null) {
            return;
        }
        
        // Check if player is in jail world
        String playerWorldId = player.method_37908().method_27983().method_29177().toString();
        
        // A different dimension triggers a teleport even if the coordinates match the jail. When
        // the jail world is not loaded, teleportToJail falls back to the overworld, so that counts.
        class_2960 jailWorldId = class_2960.method_12829(jailLocation.getWorldId());
        boolean jailWorldMissing = jailWorldId != null
            && player.method_5682().method_3847(class_5321.method_29179(class_7924.field_41223, jailWorldId)) == null;
        if (!playerWorldId.equals(jailLocation.getWorldId())
            && !(jailWorldMissing && player.method_37908() == player.method_5682().method_30002())) {
            // Player is in wrong world, teleport back
            teleportToJail(player, jailLocation, true);
            return;
        }
        
        // Check horizontal distance from jail
        class_2338 playerPos = player.method_24515();
        class_2338 jailPos = jailLocation.getPosition();
        
        // The distance is horizontal only, so height is ignored. For example, offsets of 3 and 4
        // give 5.0, which is not over the default of 5, so nothing happens.
        double distance = Math.sqrt(
            Math.pow(playerPos.method_10263() - jailPos.method_10263(), 2) +
            Math.pow(playerPos.method_10260() - jailPos.method_10260(), 2)
        );
        
        JailConfig config = NorroZo.getConfig();
        // Five blocks is used when no config is loaded.
        int maxDistance = config != null ? config.getJailEscapeDistance() : 5;
        
        // This is a strict comparison, so standing exactly at the limit is allowed.
        if (distance > maxDistance) {
            teleportToJail(player, jailLocation, false);
        }
    }
    
    private void teleportToJail(class_3222 player, JailLocation jailLocation, boolean wrongWorld) {
        class_2960 identifier = class_2960.method_12829(jailLocation.getWorldId());
        // When the stored world id gives no identifier, nothing is teleported and no message is
        // sent.
        if (identifier != null) {
            class_5321<class_1937> worldKey = class_5321.method_29179(class_7924.field_41223, identifier);
            class_3218 jailWorld = player.method_5682().method_3847(worldKey);
            
            // Fall back to the overworld if the jail world is not loaded
            if (jailWorld == null) {
                jailWorld = player.method_5682().method_30002();
            }
            
            // The +0.5 on X and Z centers the player in the jail block. Y is used as stored.
            player.method_14251(jailWorld, 
                jailLocation.getPosition().method_10263() + 0.5, 
                jailLocation.getPosition().method_10264(), 
                jailLocation.getPosition().method_10260() + 0.5, 
                jailLocation.getYaw(), 
                jailLocation.getPitch());
            
            if (wrongWorld) {
                MessageUtil.sendRawMessage(player, "§c[Jail] §cYou cannot escape to another world!");
            } else {
                MessageUtil.sendRawMessage(player, "§c[Jail] §cYou cannot escape! Teleported back to jail.");
            }
        }
    }
}
