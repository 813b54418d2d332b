package com.velsavex.jni;

import android.content.Context;

import com.velsavex.configs.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The game's settings, read once by init() from the library's assets: the SDK settings
 * (sdk_config.json) and the local config (local_config.json) that tunes the ads.
 */
public class JNIHelper {
    /**
     * Static counters for the whole process; nothing in this class resets them.
     */
    public static int intersitialAdClickCount = 0;
    public static int intersitialAdCloseCount = 0;
    /**
     * Empty until init, so the getters return their defaults if they are called first.
     */
    public static JSONObject localConfig = new JSONObject();
    private static SdkConfig sdkConfig;

    /**
     * Both files are read again on every call. If sdk_config.json parses but local_config.json
     * fails, sdkConfig is already replaced when IllegalStateException is thrown.
     */
    public static void init(Context context) {
        try {
            sdkConfig = new SdkConfig(new JSONObject(readAsset(context, "sdk_config.json")));
            localConfig = new JSONObject(readAsset(context, "local_config.json"));
        } catch (Exception e) {
            throw new IllegalStateException("the ad settings in assets cannot be read", e);
        }
    }

    private static String readAsset(Context context, String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file; an empty file throws NoSuchElementException, which init wraps.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Lets callers tell an absent key from one set to 0 or false.
     */
    public static boolean isLocalConfigKey(String key) {
        return localConfig.has(key);
    }

    /** 0 when the key is absent. */
    public static int getLocalConfigInt(String key) {
        // A numeric string such as "3" also reads as 3; a non-numeric value gives 0.
        return localConfig.optInt(key, 0);
    }

    /** false when the key is absent. */
    public static boolean getLocalConfigBool(String key) {
        return localConfig.optBoolean(key, false);
    }

    /** null when the key is absent. */
    public static JSONArray getLocalConfigJSONArray(String key) {
        return localConfig.optJSONArray(key);
    }
}
