/*
 * Logs one message when the client side of the mod starts and does nothing else on the client.
 */
package com.galsavia;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class GalsaViaClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GalsaViaMod.LOGGER.info("[DS] Client initialized.");
    }
}
