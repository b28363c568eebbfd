/*
 * Wires the jail mod into the Fabric server lifecycle. At mod init it builds the data manager and
 * permission handler, registers the command classes and event handlers, and hooks the start, stop
 * and tick callbacks. All components live in static fields reached through the static getters, so
 * commands and handlers share one data manager, permission handler and config. The server
 * reference and config stay null until SERVER_STARTING loads the config and data, and
 * SERVER_STOPPING writes both back. Every twentieth tick the data manager is asked to check for
 * expired jails.
 */
package com.norrozo;

import com.norrozo.commands.DelJailCommand;
import com.norrozo.commands.JailCommand;
import com.norrozo.commands.JailInfoCommand;
import com.norrozo.commands.JailListCommand;
import com.norrozo.commands.JailReloadCommand;
import com.norrozo.commands.SetJailCommand;
import com.norrozo.commands.UnjailCommand;
import com.norrozo.config.JailConfig;
import com.norrozo.data.JailDataManager;
import com.norrozo.events.JailEventHandler;
import com.norrozo.events.PlayerConnectionHandler;
import com.norrozo.events.TeleportEventHandler;
import com.norrozo.permissions.PermissionHandler;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the NorroZo Fabric server mod.
 * This mod provides jail management functionality.
 */
public class NorroZo implements DedicatedServerModInitializer {
    public static final String MOD_ID = "norrozo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    private static NorroZo instance;
    /**
     * Set only in onServerStarting and null before then; commands pass it to JailDataManager.save
     * after each change.
     */
    private static MinecraftServer server;
    private static JailDataManager dataManager;
    private static PermissionHandler permissionHandler;
    /**
     * Null until onServerStarting loads it, which is why the suggestion providers in JailCommand
     * check it before use; setConfig can replace it at runtime.
     */
    private static JailConfig config;
    
    @Override
    public void onInitializeServer() {
        // Kept so getInstance can hand the single initializer object to other code.
        instance = this;
        LOGGER.info("NorroZo is initializing...");
        
        // Initialize data manager
        dataManager = new JailDataManager();
        
        // Initialize permission handler
        permissionHandler = new PermissionHandler();
        
        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Each time the registration callback fires, fresh command objects are built and
            // attached to the dispatcher it supplies.
            new SetJailCommand().register(dispatcher);
            new DelJailCommand().register(dispatcher);
            new JailCommand().register(dispatcher);
            new UnjailCommand().register(dispatcher);
            new JailInfoCommand().register(dispatcher);
            new JailListCommand().register(dispatcher);
            new JailReloadCommand().register(dispatcher);
        });
        
        // Register event handlers
        JailEventHandler.register();
        PlayerConnectionHandler.register();
        TeleportEventHandler.register();
        
        // Register server lifecycle events
        ServerLifecycleEvents.SERVER_STARTING.register(this::onServerStarting);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        
        // Register server tick event for jail expiration checks
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
        
        LOGGER.info("NorroZo has been initialized successfully!");
    }
    
    private void onServerStarting(MinecraftServer server) {
        // Captured here because commands later call getServer as the argument to data saves.
        NorroZo.server = server;
        
        // Load config
        config = JailConfig.load(server);
        
        // Load data
        dataManager.load(server);
        
        LOGGER.info("NorroZo data and config loaded successfully.");
    }
    
    /**
     * Data is saved before the config, and the config written is whatever setConfig last
     * installed, not necessarily the one loaded at start.
     */
    private void onServerStopping(MinecraftServer server) {
        // Save data
        dataManager.save(server);
        
        // Save config
        JailConfig.save(config, server);
        
        LOGGER.info("NorroZo data and config saved successfully.");
    }
    
    private void onServerTick(MinecraftServer server) {
        // Check for expired jails every second (20 ticks)
        if (server.method_3780() % 20 == 0) {
            // With a tick counter of 40 the check runs; from 41 through 59 it is skipped, so the
            // data manager is consulted once per 20 ticks.
            dataManager.checkExpiredJails(server);
        }
    }
    
    // Getters for mod components
    public static NorroZo getInstance() {
        return instance;
    }
    
    public static MinecraftServer getServer() {
        return server;
    }
    
    public static JailDataManager getDataManager() {
        return dataManager;
    }
    
    public static PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }
    
    public static JailConfig getConfig() {
        return config;
    }
    
    /**
     * Every later getConfig call sees the new object, and so does the save in onServerStopping.
     */
    public static void setConfig(JailConfig newConfig) {
        config = newConfig;
    }
}
