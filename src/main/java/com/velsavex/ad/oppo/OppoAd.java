package com.velsavex.ad.oppo;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.velsavex.ad.IAdListeners;
import com.velsavex.configs.SdkConfig;
import com.velsavex.jni.JNIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's ad manager, created by the host with its Activity and event listener. It keeps the
 * preloaded native interstitial of each kind (normal and noble), walks that kind's ad ids when a slot
 * fails, and shows the banner.
 */
public class OppoAd {
    /**
     * Static, so every OppoAd shares these and they outlive instances; the tests reset them before
     * each case.
     */
    public static int nativeInterstitialCount = 0;
    public static int styleIndex = 0;
    // The interstitial style advances every nativeStyleLevel shows.
    public static int nativeStyleLevel = 2;

    public IAdListeners _iAdListeners;
    public boolean bool = false;
    public boolean isShowInterstitial = false;
    public int requestInterstitialCount = 0;
    public int interstitialcount = 0;
    public String _location = "bottom";

    NativeInterstitialAdNew nativeAd;
    NativeInterstitialAdNew nobleAd;
    private Activity mActivity;
    private BannerAd mBannerAd;

    public OppoAd(Activity activity, IAdListeners listener) {
        mActivity = activity;
        _iAdListeners = listener;
    }

    /**
     * Requests the slot at index of that kind at once; past the last id it returns null.
     */
    private NativeInterstitialAdNew requestAd(int index, boolean isNoble) {
        // JNIHelper.init must have run first; otherwise config is null and this throws
        // NullPointerException.
        SdkConfig config = JNIHelper.getSdkConfig();
        String[] ids = isNoble ? config.nobleInterstitialIds : config.nativeInterstitialIds;
        // An index past the list, or an empty list, ends the fallback: with two ids, index 2 gives
        // null.
        if (index >= ids.length) {
            return null;
        }
        // The constructor starts the load, so its callbacks can run before it returns.
        return new NativeInterstitialAdNew(this, mActivity, ids[index], index, isNoble);
    }

    // A slot that fails preloads the next one from its own callback, which may come before the
    // constructor returns: a filled ad kept by then stays.
    public void preLoadNativeIntersitialAd(int index) {
        NativeInterstitialAdNew ad = requestAd(index, false);
        if (ad != null && (nativeAd == null || !nativeAd.isSuccess)) {
            nativeAd = ad;
        }
    }

    public void preLoadNobleNativeIntersitialAd(int index) {
        NativeInterstitialAdNew ad = requestAd(index, true);
        if (ad != null && (nobleAd == null || !nobleAd.isSuccess)) {
            nobleAd = ad;
        }
    }

    public void showNativeInterstitialAd(int index) {
        showInterstitialAd(nativeAd, index, false);
    }

    public void showNobleInterstitialAd(int index) {
        showInterstitialAd(nobleAd, index, true);
    }

    private void showInterstitialAd(NativeInterstitialAdNew preloaded, int index, boolean isNoble) {
        // Only a call at index 0 counts as a new request; calls at later indexes leave
        // requestInterstitialCount as it is.
        if (index == 0) {
            requestInterstitialCount++;
        }
        if (preloaded != null && preloaded.isSuccess) {
            // The preloaded instance is reused rather than replaced, so it stays in nativeAd or
            // nobleAd after the show.
            preloaded.isPreLoad = false;
            preloaded.showNativeAd();
            return;
        }
        // With no filled preload, the slot at index is requested directly; once no id is left,
        // nothing shows.
        NativeInterstitialAdNew ad = requestAd(index, isNoble);
        if (ad != null) {
            // A non-preload instance is loaded again and shows the ad once it is filled.
            ad.isPreLoad = false;
            ad.loadNativeAd();
        }
    }

    /**
     * params is JSON such as {'location':'top','isTimeRefresh':false}: the banner shows at the top, or
     * else at the bottom, of the Activity.
     */
    public void showBanner(String params) {
        try {
            // optString keeps the previous location when the key is absent. Bad JSON also keeps it
            // and only prints the error.
            _location = new JSONObject(params).optString("location", _location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, "top".equals(_location) ? Gravity.TOP : Gravity.BOTTOM);
        // The banner view is added to the Activity only once; later calls only move it.
        if (mBannerAd == null) {
            mBannerAd = new BannerAd(mActivity, JNIHelper.getSdkConfig().bannerId);
            mActivity.addContentView(mBannerAd.getAdView(), layoutParams);
        } else {
            mBannerAd.getAdView().setLayoutParams(layoutParams);
        }
        mBannerAd.getAdView().setVisibility(View.VISIBLE);
        // Every call loads the banner again, even while it is already showing.
        mBannerAd.loadAd();
    }

    public void hideBanner() {
        if (mBannerAd != null) {
            // GONE keeps the view and its ad object, which showBanner reuses.
            mBannerAd.getAdView().setVisibility(View.GONE);
        }
    }
}
