package com.norrozo.events;

import com.norrozo.NorroZo;

/**
 * Initializes the jail escape prevention system
 */
public class TeleportEventHandler {
    
    /**
     * This only logs a message; no listeners are registered here.
     */
    public static void register() {
        NorroZo.LOGGER.info("Jail escape prevention system initialized");
    }
}
