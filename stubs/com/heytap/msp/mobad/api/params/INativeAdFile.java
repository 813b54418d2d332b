/*
 * Stand-in for the HeyTap mobile ad SDK, which no registry serves: only the members this library calls.
 */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
