package com.velsavex.configs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK settings of the game: its name in the log, its screen orientation ("portrait" or "landscape")
 * and the ad ids, each list in the order the ads are tried.
 */
public class SdkConfig {
    public String adName;
    public String screenOrientation;
    public String bannerId;
    public String[] nativeInterstitialIds;
    public String[] nobleInterstitialIds;

    /**
     * Every key is required: getString and getJSONArray throw JSONException when one is missing.
     */
    public SdkConfig(JSONObject json) throws JSONException {
        adName = json.getString("adName");
        screenOrientation = json.getString("screenOrientation");
        bannerId = json.getString("bannerId");
        nativeInterstitialIds = ids(json.getJSONArray("nativeInterstitialIds"));
        nobleInterstitialIds = ids(json.getJSONArray("nobleInterstitialIds"));
    }

    /**
     * An empty array gives an empty list, so requestAd returns null at index 0 for that kind.
     */
    private static String[] ids(JSONArray array) throws JSONException {
        String[] ids = new String[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getString(i);
        }
        return ids;
    }
}
