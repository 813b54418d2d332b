/*
 * Stand-in for the HeyTap mobile ad SDK, which no registry serves: only the members this library calls.
 */
package com.heytap.msp.mobad.api.listener;

import java.util.List;

public interface INativeAdvanceLoadListener {
    void onAdFailed(int code, String msg);

    void onAdSuccess(List list);
}
