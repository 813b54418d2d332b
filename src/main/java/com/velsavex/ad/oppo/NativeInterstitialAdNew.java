/*
 * Loads one native ad through the ad SDK and, when shown, inflates a styled overlay into the
 * activity's content view, binds the ad's image, logo, title, description and button to it, and
 * removes it on close or click. The constructor builds the SDK ad object and, while isPreLoad is
 * true, starts a load at once. onAdSuccess keeps the first ad item and calls showNativeAd only
 * when isPreLoad is false. A load failure, an empty result outside preload, or an exception while
 * binding calls the matching OppoAd method with indexcount + 1, so slots are tried one after
 * another. The static rootContainer and OppoAd's static styleIndex, nativeInterstitialCount and
 * nativeStyleLevel are shared by every instance.
 */
package com.velsavex.ad.oppo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Wraps one native advanced ad slot used as an interstitial. Instances are chained by indexcount:
 * when this slot fails to load or show, the next one is tried with indexcount + 1. rootContainer is
 * static, so every instance shares at most one overlay container; each instance keeps its own
 * activity.
 */
public class NativeInterstitialAdNew {
    private NativeAdvanceAd mNativeAd;
    private Activity mActivity;

    private ImageView clIView;

    private int clIViewValue;

    /**
     * Set true only when a valid ad item arrives; cleared on load failure and again as soon as
     * showNativeAd starts binding.
     */
    public boolean isSuccess = false;
    /**
     * Static, so one overlay exists at a time across instances; it is set to null after being
     * detached so the next initNativeInterstitialView builds a new one.
     */
    private static RelativeLayout rootContainer;
    /**
     * First item of the latest successful load; showNativeAd binds from this.
     */
    private INativeAdvanceData mINativeAdData;
    /**
     * The inflated layout placed in rootContainer; together with a non-null rootContainer it makes
     * initNativeInterstitialView reuse the existing overlay.
     */
    private RelativeLayout nativeIconAdView;

    private AQuery mAQuery;
    /**
     * Position of this slot in the chain; failures hand over to slot indexcount + 1.
     */
    private int indexcount = 0;
    /**
     * Defaults to true, so the constructor's initAd loads right away and a success stays hidden
     * until showNativeAd is called; with false, a success shows at once.
     */
    public boolean isPreLoad = true;
    /**
     * Chooses between OppoAd's noble methods and its plain native interstitial methods whenever
     * the chain moves on.
     */
    public boolean isNoble = false;
    private OppoAd _oppoAd = null;
    private String _adId = null;


    /**
     * The fields are set before initAd because initAd may start a load whose callbacks read
     * indexcount, _oppoAd and isNoble, and loadNativeAd later falls back to _adId.
     */
    public NativeInterstitialAdNew(OppoAd ad, Activity activity, String adId, int indexcount, boolean isNoble) {
        this.mActivity = activity;
        this.indexcount = indexcount;
        this._oppoAd = ad;

        mAQuery = new AQuery(activity);
        _adId = adId;
        this.isNoble = isNoble;
        initAd(adId);
    }

    /**
     * Creates the SDK ad object with a load listener; the load itself starts here only in preload
     * mode, otherwise loadNativeAd must be called.
     */
    public void initAd(final String adId) {

        mNativeAd = new NativeAdvanceAd(mActivity, adId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdFailed(int code, String msg) {

                //开始加载下一个
                if (!isPreLoad) {
                    // In show mode the overlay is removed first; hideNativeAd also starts a
                    // preload (slot indexcount + 1 for noble, slot 0 otherwise). For example, a
                    // plain slot 2 failing here preloads slot 0 and then shows slot 3.
                    hideNativeAd();
                    if (isNoble) {
                        _oppoAd.showNobleInterstitialAd(indexcount + 1);
                    } else {
                        _oppoAd.showNativeInterstitialAd(indexcount + 1);
                    }
                } else {
                    // In preload mode only the next slot is preloaded; nothing on screen is
                    // touched.
                    if (isNoble) {
                        _oppoAd.preLoadNobleNativeIntersitialAd(indexcount + 1);
                    } else {
                        _oppoAd.preLoadNativeIntersitialAd(indexcount + 1);
                    }
                }
                isSuccess = false;
                _oppoAd.bool = false;
                // Logs indexcount + 1, the slot being tried next, not this one.
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"NativeIntersitialAd onAdFailed  "+" 原生插屏广告失败 code+"+(indexcount+1));
                _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_request_error, AdEventConfig.native_intersititial_request_error + "adId" + adId + "code+" + code + "mssage=" + msg);

            }

            @Override
            public void onAdSuccess(List list) {
                // Sent before the list is checked, so an empty result is still reported as a
                // request success.
                _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_request_success, AdEventConfig.native_intersititial_request_success);
                if (list != null && list.size() > 0) {
                    // Only the first item is used; an invalid item leaves isSuccess as it was and
                    // neither shows nor advances the chain.
                    mINativeAdData = (INativeAdvanceData) list.get(0);
                    if (mINativeAdData != null && mINativeAdData.isAdValid()) {
                        isSuccess = true;
                        if (isPreLoad) {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName,"当前制作预加载，不做显示逻辑！");
                        } else {
                            showNativeAd();
                        }
                    }
                } else {
                    // An empty result in preload mode does nothing further; only show mode
                    // advances to the next slot.
                    if (!isPreLoad) {
                        hideNativeAd();
                        if (isNoble) {
                            _oppoAd.showNobleInterstitialAd(indexcount + 1);
                        } else {
                            _oppoAd.showNativeInterstitialAd(indexcount + 1);
                        }
                    }
                }
            }
        });
        if (isPreLoad) {
            loadNativeAd();
        }
    }

    //加载广告视图并加入根视图
    private void initNativeInterstitialView() {


        // Both references set means an overlay is already attached; hideNativeAd clears
        // rootContainer, so after a hide the next show rebuilds.
        if (rootContainer != null && nativeIconAdView != null) {
            return;
        }
        // Full-screen container laid over the activity's existing content through addContentView.
        rootContainer = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.setGravity(Gravity.CENTER);
        mActivity.addContentView(rootContainer, rootParams);

        // Fallback layout if the style order below cannot be applied.
        int default_layout = R.layout.native_new_interstitial_layout;

        int[] layout = null;
        // Orientation picks the table of candidate layouts, six for portrait and five for
        // landscape; entries of the configured style order index into this table.
        if (JNIHelper.getSdkConfig().screenOrientation.equals("portrait")) {
            // In portrait the overlay is pushed down by a tenth of the screen height (see
            // getTopMargin).
            rootParams.setMargins(0, getTopMargin(), 0, 0);
            default_layout = R.layout.native_new_interstitial_layout;

            layout = new int[]{R.layout.native_new_interstitial_layout, R.layout.native_new_interstitial_layout1, R.layout.native_new_interstitial_layout2
                    , R.layout.native_new_interstitial_layout3, R.layout.native_new_interstitial_layout4, R.layout.native_new_interstitial_layout5};
        } else {

            default_layout = R.layout.native_new_interstitial_layout_landscape;
            layout = new int[]{R.layout.native_new_interstitial_layout_landscape, R.layout.native_new_interstitial_layout_landscape1, R.layout.native_new_interstitial_layout_landscape2, R.layout.native_new_interstitial_layout_landscape3
                    , R.layout.native_new_interstitial_layout_landscape4};
        }
        // Any exception in style selection, including nativeStyleLevel being 0, falls back to
        // native_new_interstitial_layout whatever the orientation.
        try {
            int styleSwitchCount = 0;
            try {
                // A missing or unreadable key leaves 0.
                styleSwitchCount = JNIHelper.getLocalConfigInt("request_interstitial_count");
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray styleOrder=null;
            try {
                  // A styleSwitchCount of 0, whether unset or failed to read, always selects
                  // native_style_mod. The native_style_mod2 order is used only after
                  // requestInterstitialCount exceeds a non-zero styleSwitchCount.
                  if (styleSwitchCount!=0&&_oppoAd.requestInterstitialCount>styleSwitchCount ){
                     styleOrder = JNIHelper.getLocalConfigJSONArray("native_style_mod2");
                }else {
                      styleOrder = JNIHelper.getLocalConfigJSONArray("native_style_mod");
                  }
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"**************************************::"+styleOrder);
                // Each entry is an index into the table; for example [2, 0] in portrait gives
                // layout2 then layout. A null array, an out-of-range or non-integer entry throws
                // into the catch below, and layout keeps the full table because it is replaced
                // only after the loop.
                int[] orderedLayouts = new int[styleOrder.length()];

                for (int i = 0; i < styleOrder.length(); i++) {
                    int index = (int) styleOrder.get(i);
                    int layoutId = layout[index];
                    orderedLayouts[i] = layoutId;
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"插屏样式顺序::"+layoutId);
                }
                layout = orderedLayouts;
            } catch (Exception e) {
                e.printStackTrace();
            }

            //每nativeStyleLevel次展示更新展示的样式
            if (OppoAd.nativeInterstitialCount % OppoAd.nativeStyleLevel == 0) {

                if (OppoAd.styleIndex < layout.length) {
                    OppoAd.styleIndex++;

                } else {
                    OppoAd.styleIndex = 0;
                }
            }
            // The increment above can reach layout.length, e.g. 4 becomes 5 with five layouts,
            // which wraps to 0 here. An index beyond the table, possible when a shorter order is
            // read, makes the lookup below throw and the fallback layout is used.
            if (OppoAd.styleIndex == layout.length) {
                OppoAd.styleIndex = 0;
            }
            default_layout = layout[OppoAd.styleIndex];

        } catch (Exception e) {
            e.printStackTrace();
            default_layout = R.layout.native_new_interstitial_layout;
        }
        // Inflated without a parent and then given the same rootParams object as the container,
        // including the portrait top margin.
        nativeIconAdView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(default_layout, null);
        nativeIconAdView.setGravity(Gravity.CENTER);
        rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nativeIconAdView.setLayoutParams(rootParams);


        rootContainer.addView(nativeIconAdView);


    }

    /**
     * 加载广告（广告数据）
     */
    public void loadNativeAd() {
        // Reuses the SDK ad object; if it is missing, initAd rebuilds it and loads only in preload
        // mode.
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        } else {
            initAd(_adId);
        }
    }

    /**
     * Runs on the UI thread; everything sits in one try, so a missing view id or absent ad data
     * takes the catch path, which detaches the overlay and moves to the next slot.
     */
    public void showNativeAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the UI thread for 120 ms before the overlay is built.
                    Thread.sleep(120);
                    initNativeInterstitialView();
                    // Cleared once showing starts, so the flag no longer reports an ad waiting to
                    // be shown.
                    isSuccess = false;
                    // 绑定广告数据和视图

                    rootContainer.findViewById(R.id.native_close).setVisibility(View.VISIBLE);
                    // Closing goes through adCloseListener, which hides the overlay and may bring
                    // the banner back.
                    rootContainer.findViewById(R.id.native_close).setOnClickListener(adCloseListener);

                    if (null != nativeIconAdView) {
                        nativeIconAdView.setVisibility(View.VISIBLE);
                    }

                    // The main image is preferred and the icon is used only when there are no
                    // image files; a URL must contain "http". CircleTransform(0) draws with radius
                    // 0, so the picture keeps square corners.
                    if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                        String url = mINativeAdData.getImgFiles().get(0).getUrl();
                        if (null != url && !url.equals("") && url.indexOf("http") > -1) {

                            Picasso.with(mActivity).load(url).transform(new CircleTransform(0)).into((ImageView) nativeIconAdView.findViewById(R.id.native_icon));
                        }
                    } else {
                        if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
                            String url = mINativeAdData.getIconFiles().get(0).getUrl();
                            if (null != url && !url.equals("") && url.indexOf("http") > -1) {
                                Picasso.with(mActivity).load(url).transform(new CircleTransform(0)).into((ImageView) nativeIconAdView.findViewById(R.id.native_icon));
                            }
                        }
                    }

                    // The logo is optional and loaded without transformation.
                    INativeAdFile logo=mINativeAdData.getLogoFile();
                    if (null !=logo && null !=logo.getUrl() && !logo.getUrl().equals("")
                            && logo.getUrl().indexOf("http")>-1 ){
                        Picasso.with(mActivity).load(logo.getUrl()).into((ImageView) nativeIconAdView.findViewById(R.id.native_ad));
                    }

                    ((TextView) rootContainer.findViewById(R.id.appdesc)).setText(mINativeAdData.getDesc() == null ? "" : mINativeAdData.getDesc());
                    ((TextView) rootContainer.findViewById(R.id.apptitle)).setText(mINativeAdData.getTitle() == null ? "" : mINativeAdData.getTitle());

                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生插屏>>>default_layout>>>" + OppoAd.styleIndex);
                    // With the key present and true, the button label alternates and the hand and
                    // button pulse; with the key present and false only the hand is hidden. The
                    // SDK's button text, or a default label when it is null, is used only when the
                    // key is absent.
                    if (JNIHelper.isLocalConfigKey("show_inserAd_Animation")) {
                        boolean showAnimation = JNIHelper.getLocalConfigBool("show_inserAd_Animation");
                        if (showAnimation) {
                            TextView textView = rootContainer.findViewById(R.id.native_but);
                            // An even shown count gives the first label, an odd one the second.
                            textView.setText(OppoAd.nativeInterstitialCount % 2 == 0 ? "去看看" : "去玩玩");
                            rootContainer.findViewById(R.id.hand).clearAnimation();
                            rootContainer.findViewById(R.id.hand).startAnimation(handScaleAnimation());
                            rootContainer.findViewById(R.id.native_but).clearAnimation();
                            rootContainer.findViewById(R.id.native_but).startAnimation(btnScaleAnimation());
                        } else {
                            if (rootContainer.findViewById(R.id.hand) != null) {
                                rootContainer.findViewById(R.id.hand).setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {

                        if (rootContainer.findViewById(R.id.hand) != null) {
                            rootContainer.findViewById(R.id.hand).setVisibility(View.INVISIBLE);
                        }
                        ((TextView) rootContainer.findViewById(R.id.native_but)).setText(mINativeAdData.getClickBnText() == null ? "免费下载" : mINativeAdData.getClickBnText());
                    }

                    // onShow raises nativeInterstitialCount, which drives both style rotation and
                    // the label choice; onClick hides the overlay and counts the click; onError
                    // only clears the flag and reports.
                    mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
                        @Override
                        public void onClick() {
                            if (mINativeAdData != null) {
                                _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_click_success, "[" + OppoAd.styleIndex + "]" + AdEventConfig.native_intersititial_click_success);
                                // The hide runs only with ad data present, but the click counters
                                // below always increase.
                                hideNativeAd();
                            }
                            _oppoAd.interstitialcount++;
                            JNIHelper.intersitialAdClickCount++;
                            _oppoAd.isShowInterstitial = false;
                        }

                        @Override
                        public void onShow() {
                            // Counted when the SDK reports the show, not when the view is bound.
                            OppoAd.nativeInterstitialCount++;
                            _oppoAd.isShowInterstitial = true;
                            _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.intersititial_show_all, AdEventConfig.intersititial_show_all);
                            _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_show_success, "[" + OppoAd.styleIndex + "]" + AdEventConfig.native_intersititial_show_success);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            _oppoAd.isShowInterstitial = false;
                            _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_show_error, AdEventConfig.native_intersititial_show_error + "adId=" + _adId + "code+" + code + "msg=" + msg);
                        }
                    });
                    // Set as soon as binding starts, before the SDK's onShow confirms it.
                    _oppoAd.isShowInterstitial = true;
                    if (JNIHelper.getLocalConfigBool("isInterstitalhideBanner")) {
                        //该参数true广告展示的时候隐藏Banner
                        _oppoAd.hideBanner();
                    }

                    // The icon, the button and the whole layout are registered as click areas;
                    // bindToView runs last, after every text, image and the interact listener are
                    // in place.
                    NativeAdvanceContainer container = rootContainer.findViewById(R.id.native_ad_container);
                    List<View> clickViewList = new ArrayList<View>();

                    clickViewList.add(rootContainer.findViewById(R.id.native_icon));
                    clickViewList.add(rootContainer.findViewById(R.id.native_but));
                    clickViewList.add(rootContainer.findViewById(R.id.native_layout));

                    mINativeAdData.bindToView(mActivity, container, clickViewList);
                } catch (Exception e) {
                    // The partly bound overlay is taken off before the next slot adds its own.
                    detachOverlay();
                    // Cleared so the next show builds a new container; nativeIconAdView stays set,
                    // but a null container alone forces the rebuild.
                    rootContainer = null;

                    if (isNoble) {
                        _oppoAd.showNobleInterstitialAd(indexcount + 1);
                    } else {
                        _oppoAd.showNativeInterstitialAd(indexcount + 1);
                    }
                    // Reported after the next slot has already been asked to show.
                    _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_show_error,
                            AdEventConfig.native_intersititial_show_error + "内部代码抛出异常：" + e.getMessage());
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生插屏广告加载异常:  error=null");

                }
            }
        });

    }

    /**
     * Returns a tenth of the screen height in pixels. For example, a height of 1920 gives 192.
     */
    private int getTopMargin() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y / 10;
    }

    /**
     * Applies params to nativeIconAdView, so it expects an earlier show to have inflated that
     * view; nothing happens while the SDK ad object is missing.
     */
    public void loadNativeAd(RelativeLayout.LayoutParams params) {

        if (mNativeAd != null) {
            nativeIconAdView.setLayoutParams(params);
            mNativeAd.loadAd();
        }

    }


    /**
     * 隐藏原生插屏广告
     */
    public void hideNativeAd() {
        // The view is hidden and the container emptied and detached before the next preload
        // starts; noble slots preload indexcount + 1, other slots preload slot 0. Exceptions are
        // printed and not passed on.
        try {
            if (nativeIconAdView != null) {
                nativeIconAdView.setVisibility(View.INVISIBLE);
            }
            if (rootContainer != null) {
                rootContainer.removeAllViews();
                detachOverlay();
                rootContainer = null;
            }
            if (isNoble) {
                _oppoAd.preLoadNobleNativeIntersitialAd(indexcount + 1);
            } else {
                _oppoAd.preLoadNativeIntersitialAd(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Takes the shared overlay off the content view, so repeated shows do not stack up.
    private static void detachOverlay() {
        // Removes the container only while it is attached to a ViewGroup parent.
        if (rootContainer != null && rootContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
        }
    }

    private static void logOut(String msg) {
        // Writes to the Android info log under a fixed tag.
        Log.i("NativeInterstitialAd", msg);
    }

    /**
     * 关闭广告
     */
    View.OnClickListener adCloseListener = new View.OnClickListener() {
        // hideNativeAd errors are swallowed, so the close event, the flag reset, the banner check
        // and the close counter still run.
        @Override
        public void onClick(View v) {

            try {
                hideNativeAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            _oppoAd._iAdListeners.sendEvent(AdEventConfig.key.native_intersititial_close, AdEventConfig.native_intersititial_close);

            _oppoAd.isShowInterstitial = false;
            LogUtil.debug(JNIHelper.getSdkConfig().adName,"原生插屏广告关闭::" + JNIHelper.getLocalConfigInt("is_Over_Ban"));
            // A positive is_Over_Ban brings the banner back at the stored location with timed
            // refresh off; the argument is JSON written with single quotes.
            if (JNIHelper.getLocalConfigInt("is_Over_Ban") > 0) {
                _oppoAd.showBanner("{'location':'" + _oppoAd._location + "','isTimeRefresh':false}");

            }
            JNIHelper.intersitialAdCloseCount++;
        }
    };

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context c, float dpValue) {
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Picasso transformation that clips the image to a rounded rectangle of the given corner
     * radius; radius 0 keeps square corners.
     */
    public class CircleTransform implements Transformation {
        private int radius;

        public CircleTransform(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap bitmap) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The output keeps the source's size and pixel config.
            Bitmap output = Bitmap.createBitmap(width, height, bitmap.getConfig());

            Paint paint = new Paint();
            Canvas canvas = new Canvas(output);

            paint.setAntiAlias(true);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            paint.setShader(shader);

            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);

            // First paints the rounded rectangle with the source as a shader; the SRC_IN pass then
            // draws the source only where that shape already has pixels.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // Picasso expects the input to be recycled when a new bitmap is returned.
            bitmap.recycle();
            return output;
        }

        @Override
        public String key() {
            // Picasso caches by this key, so each radius gets its own cache entry.
            return "round : radius = " + radius;
        }
    }

    /**
     * The stroke uses the fill color, so the border blends into the fill and only widens the
     * shape.
     */
    public static GradientDrawable getGradientDrawable(int stroke, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setStroke(stroke, color);
        return drawable;
    }

    public static Drawable getRoundDrawableByColor(int color, int width, int height) {
        // The pixel buffer starts all zero, so each computed pixel equals color; the result is a
        // solid rectangle of color with corners rounded to 15 pixels by toRoundCorner.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int dstred = (pixels[y * width + x] >> 16) & 0xFF;
                int dstgreen = (pixels[y * width + x] >> 8) & 0xFF;
                int dstblue = (pixels[y * width + x]) & 0xFF;
                int dst = dstblue | (dstgreen << 8) | color | (dstred << 16);
                pixels[y * width + x] = dst;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        bitmap = toRoundCorner(bitmap, 15);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Returns null for a null bitmap or a negative radius; radius 0 gives a square ARGB_8888 copy.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        if (pixels < 0) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so everything outside the rounded shape stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // Red serves only as an opaque mask; SRC_IN then keeps source pixels just inside the
        // rounded rectangle.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Pulses between full size and half size around the center, 300 ms each way, repeating forever
     * and reversing each time.
     */
    public static ScaleAnimation handScaleAnimation() {

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        return scaleAnimation;
    }

    /**
     * Pulses between full size and 80 percent around the center, 300 ms each way, repeating
     * forever and reversing each time.
     */
    public static ScaleAnimation btnScaleAnimation() {

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        return scaleAnimation;
    }

}
