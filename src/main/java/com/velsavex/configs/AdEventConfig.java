/*
 * Names the ad events sent to the host through IAdListeners.sendEvent: the key enum, plus one
 * Chinese message constant named after each key.
 */
package com.velsavex.configs;

/**
 * The events the ads send to the host, each key with its message.
 */
public class AdEventConfig {
    public enum key {
        native_intersititial_request_error,
        native_intersititial_request_success,
        native_intersititial_click_success,
        native_intersititial_show_success,
        native_intersititial_show_error,
        native_intersititial_close,
        intersititial_show_all
    }

    /**
     * Only the shared name links a key to its string, so a new key needs a matching constant added
     * by hand.
     */
    public static final String native_intersititial_request_error = "原生插屏广告请求失败";
    public static final String native_intersititial_request_success = "原生插屏广告请求成功";
    public static final String native_intersititial_click_success = "原生插屏广告点击";
    public static final String native_intersititial_show_success = "原生插屏广告展示成功";
    public static final String native_intersititial_show_error = "原生插屏广告展示失败";
    public static final String native_intersititial_close = "原生插屏广告关闭";
    public static final String intersititial_show_all = "插屏广告展示";
}
