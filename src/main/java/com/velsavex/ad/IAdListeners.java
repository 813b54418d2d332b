package com.velsavex.ad;

import com.velsavex.configs.AdEventConfig;

/**
 * Receives the ad events. The host (the game) implements it and hands it to OppoAd.
 */
public interface IAdListeners {
    /**
     * The host tells events apart by key; message carries the text.
     */
    void sendEvent(AdEventConfig.key key, String message);
}
