/*
 * Stand-in for the HeyTap mobile ad SDK, which no registry serves: only the members this library calls.
 */
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();

    void onShow();

    void onError(int code, String msg);
}
