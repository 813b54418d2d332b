/*
 * Runs OppoAd end to end under Robolectric against the stub ad SDK, with ads served per id through
 * NativeAdvanceAd.serve. setUp reads the real assets through JNIHelper.init, resets the static
 * counters, clears every served id and collects the event keys, so each test starts with no fill
 * anywhere. Tests then serve ads, call OppoAd and read the Activity's content view, where each
 * interstitial overlay is a RelativeLayout child added after older ones and the banner is a child
 * of another type. OppoAd, JNIHelper and the stub keep static state across tests, so setUp must
 * run before each one.
 */
package com.velsavex.ad.oppo;

import static com.velsavex.configs.AdEventConfig.key.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd.ServedAd;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;
import com.velsavex.configs.AdEventConfig;
import com.velsavex.jni.JNIHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs as a game runs them: JNIHelper set up from the assets, one OppoAd on a real Activity. */
@RunWith(RobolectricTestRunner.class)
public class OppoAdTest {
    /**
     * The tests treat these as the first and second ids of the native and noble lists in
     * sdk_config.json: with only the second served, slot 0 fails and slot 1 fills.
     */
    private static final String NATIVE_1 = "native_interstitial_1";
    private static final String NATIVE_2 = "native_interstitial_2";
    private static final String NOBLE_1 = "noble_interstitial_1";
    private static final String NOBLE_2 = "noble_interstitial_2";

    private Activity activity;
    private OppoAd oppoAd;
    /**
     * Only keys are kept, in arrival order, so tests compare key sequences.
     */
    private final List<AdEventConfig.key> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Re-reading the assets restores the localConfig entries and screenOrientation that
        // earlier tests changed in JNIHelper's static fields.
        JNIHelper.init(activity);
        // Static counters would otherwise carry over, and asserts such as nativeInterstitialCount
        // being 1 after one show would fail.
        JNIHelper.intersitialAdClickCount = 0;
        JNIHelper.intersitialAdCloseCount = 0;
        OppoAd.nativeInterstitialCount = 0;
        OppoAd.styleIndex = 0;
        // The stub's SERVED map is static; removing these ids, banner_1 included, means nothing
        // fills until a test serves it.
        for (String id : new String[]{NATIVE_1, NATIVE_2, NOBLE_1, NOBLE_2, "banner_1"}) {
            NativeAdvanceAd.serve(id, null);
        }
        oppoAd = new OppoAd(activity, (key, message) -> events.add(key));
    }

    /**
     * A valid ad with no icon file: ad("B") has title B, desc "about B" and click text "Go".
     */
    private static ServedAd ad(String title) {
        return new ServedAd(title, "about " + title, "Go", "no-image", null, "no-logo", true);
    }

    /**
     * With no ads the id gets an empty list, which still reaches onAdSuccess, unlike serve(id,
     * null), which gives no fill.
     */
    private static void serve(String id, INativeAdvanceData... ads) {
        NativeAdvanceAd.serve(id, asList(ads));
    }

    /** The style inflated by the newest overlay, or null when it was closed. */
    private ViewGroup shown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Walks from the last child so the most recently added overlay wins over older ones.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof RelativeLayout) {
                return (ViewGroup) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    /**
     * The stub's banner view is a TextView, so it is never mistaken for an overlay.
     */
    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (!(content.getChildAt(i) instanceof RelativeLayout)) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Styles are told apart by their root's ColorDrawable colour, so each style needs its own;
     * every call is one more show and advances the style counters.
     */
    private void assertShowsStyle(int layout) {
        serve(NATIVE_1, ad("A"));
        oppoAd.showNativeInterstitialAd(0);
        View expected = LayoutInflater.from(activity).inflate(layout, null);
        assertEquals(((ColorDrawable) expected.getBackground()).getColor(), ((ColorDrawable) shown().getBackground()).getColor());
    }

    @Test
    public void preloadKeepsAFilledAdAndMovesPastUnfilledSlotsUntilTheyRunOut() {
        serve(NATIVE_2, ad("B"));
        // Slot 0 fails and, from its callback, preloads slot 1, which fills; preLoad then keeps
        // that filled slot instead of slot 0.
        oppoAd.preLoadNativeIntersitialAd(0);
        // a failed slot preloads the next before it sends its own event
        assertEquals(asList(native_intersititial_request_success, native_intersititial_request_error), events);
        assertTrue(oppoAd.nativeAd.isSuccess);
        assertNull(shown());

        events.clear();
        // Both noble slots fail, requestAd gives null at index 2, and nobleAd ends as an unfilled
        // slot, since preLoad replaces any slot that is not isSuccess.
        oppoAd.preLoadNobleNativeIntersitialAd(0);
        assertEquals(asList(native_intersititial_request_error, native_intersititial_request_error), events);
        assertFalse(oppoAd.nobleAd.isSuccess);
    }

    @Test
    public void showBindsTheAdOverTheActivityAndHidesTheBanner() {
        oppoAd.showBanner("{'location':'top','isTimeRefresh':false}");
        serve(NATIVE_1, ad("Title"));
        oppoAd.preLoadNativeIntersitialAd(0);
        oppoAd.showNativeInterstitialAd(0);

        assertEquals("Title", text(R.id.apptitle));
        assertEquals("about Title", text(R.id.appdesc));
        // With the banner shown at the top, the style's top margin is a tenth of the screen
        // height, by integer division.
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels / 10,
                ((ViewGroup.MarginLayoutParams) shown().getLayoutParams()).topMargin);
        assertEquals(View.GONE, banner().getVisibility());
        assertTrue(events.containsAll(asList(intersititial_show_all, native_intersititial_show_success)));
        // requestInterstitialCount rises here because showInterstitialAd counts only calls with
        // index 0.
        assertEquals(1, OppoAd.nativeInterstitialCount);
        assertEquals(1, oppoAd.requestInterstitialCount);
        assertTrue(oppoAd.isShowInterstitial);
    }

    @Test
    public void adImageLoadsThroughPicassoAndCircleTransformIntoTheIcon() throws Exception {
        // A 6x4 transparent PNG served by a JDK HttpServer on a free local port (port 0), so
        // Picasso does a real download.
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // The URL sits in the image-file slot with a null icon file, yet the test reads it
            // from native_icon.
            serve(NATIVE_1, new ServedAd("T", "D", null,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png", null, null, true));
            oppoAd.showNativeInterstitialAd(0);
            ImageView icon = shown().findViewById(R.id.native_icon);
            Picasso picasso = Picasso.with(activity);
            // Up to 200 rounds of a 25 ms sleep plus 50 ms of main-looper time let Picasso's
            // background fetch finish and its main-thread delivery run; the loop stops once the
            // icon holds a BitmapDrawable and a transform was counted.
            for (int i = 0; i < 200 && (!(icon.getDrawable() instanceof BitmapDrawable)
                    || picasso.getSnapshot().transformedBitmapCount == 0); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            assertEquals(6, bitmap.getWidth());
            assertEquals(4, bitmap.getHeight());
            assertEquals(1, picasso.getSnapshot().transformedBitmapCount);
        } finally {
            // Stopped in finally so the port is freed even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void styleAdvancesEveryNativeStyleLevelShowsThroughEveryLayoutOfTheOrientation() {
        // With nativeStyleLevel 2, shows one and two use layout1 and show three moves on to
        // layout2.
        assertShowsStyle(R.layout.native_new_interstitial_layout1);
        assertShowsStyle(R.layout.native_new_interstitial_layout1);
        assertShowsStyle(R.layout.native_new_interstitial_layout2);

        for (String orientation : new String[]{"portrait", "landscape"}) {
            // Writes the shared SdkConfig directly; the next setUp restores it from the assets.
            JNIHelper.getSdkConfig().screenOrientation = orientation;
            Set<Integer> backdrops = new HashSet<>();
            // Seven shows exceed the six portrait styles, so each style the orientation allows can
            // turn up.
            for (int i = 0; i < 7; i++) {
                OppoAd.nativeInterstitialCount = 0;
                // Keeping requests below request_interstitial_count keeps the order on
                // native_style_mod rather than native_style_mod2.
                oppoAd.requestInterstitialCount = 0;
                serve(NATIVE_1, ad("A" + i));
                oppoAd.showNativeInterstitialAd(0);
                assertEquals("A" + i, text(R.id.apptitle));
                backdrops.add(((ColorDrawable) shown().getBackground()).getColor());
            }
            // the shipped native_style_mod has six entries, too many for landscape: the full list stays
            assertEquals(orientation.equals("portrait") ? 6 : 5, backdrops.size());
        }
        // No banner is shown in this test, and the style gets no top margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) shown().getLayoutParams()).topMargin);
    }

    @Test
    public void styleOrderComesFromTheLocalConfig() throws Exception {
        // native_style_mod2 once the requests pass request_interstitial_count (3 in the assets)
        oppoAd.requestInterstitialCount = 3;
        assertShowsStyle(R.layout.native_new_interstitial_layout4);

        // without request_interstitial_count, native_style_mod whatever the requests
        JNIHelper.localConfig.remove("request_interstitial_count");
        JNIHelper.localConfig.put("native_style_mod", new JSONArray("[2,5]"));
        // Resetting both counters restarts the walk at the start of the new order.
        OppoAd.styleIndex = 0;
        OppoAd.nativeInterstitialCount = 0;
        assertShowsStyle(R.layout.native_new_interstitial_layout5);

        // a bad order keeps the full list
        JNIHelper.localConfig.put("native_style_mod", new JSONArray("[9]"));
        OppoAd.styleIndex = 0;
        OppoAd.nativeInterstitialCount = 0;
        assertShowsStyle(R.layout.native_new_interstitial_layout1);
    }

    @Test
    public void buttonAndHandFollowShowInserAdAnimation() throws Exception {
        // The assets enable show_inserAd_Animation: the first show animates hand and button with
        // one fixed button text, the next show uses the other.
        serve(NATIVE_1, ad("A"));
        oppoAd.showNativeInterstitialAd(0);
        assertEquals("去看看", text(R.id.native_but));
        assertNotNull(shown().findViewById(R.id.hand).getAnimation());
        assertNotNull(shown().findViewById(R.id.native_but).getAnimation());
        oppoAd.showNativeInterstitialAd(0);
        assertEquals("去玩玩", text(R.id.native_but));

        // With the option false, or below with the key removed, the hand stays INVISIBLE and the
        // ad's own click text "Go" is used.
        JNIHelper.localConfig.put("show_inserAd_Animation", false);
        oppoAd.showNativeInterstitialAd(0);
        assertEquals(View.INVISIBLE, shown().findViewById(R.id.hand).getVisibility());

        JNIHelper.localConfig.remove("show_inserAd_Animation");
        oppoAd.showNativeInterstitialAd(0);
        assertEquals(View.INVISIBLE, shown().findViewById(R.id.hand).getVisibility());
        assertEquals("Go", text(R.id.native_but));
        // An ad with no click text gets a fixed fallback text.
        serve(NATIVE_1, new ServedAd("A", null, null, null, null, null, true));
        oppoAd.showNativeInterstitialAd(0);
        assertEquals("免费下载", text(R.id.native_but));
    }

    @Test
    public void aFailingSlotFallsBackToTheNextOfItsList() {
        // Only slot 1 is served, so the show at index 0 reports a request error and walks on to
        // slot 1.
        serve(NATIVE_2, ad("B"));
        oppoAd.showNativeInterstitialAd(0);
        assertEquals("B", text(R.id.apptitle));
        assertTrue(events.contains(native_intersititial_request_error));

        // An empty fill for NATIVE_1 brings no new title; the newest overlay still reads B.
        serve(NATIVE_1);
        oppoAd.showNativeInterstitialAd(0);
        assertEquals("B", text(R.id.apptitle));

        // Noble shows walk the noble list on their own; only its second slot is served.
        serve(NOBLE_2, ad("Noble"));
        oppoAd.showNobleInterstitialAd(0);
        assertEquals("Noble", text(R.id.apptitle));

        events.clear();
        // getTitle throws, so binding fails after this overlay went in; the show reports
        // show_error and falls back to NATIVE_2.
        serve(NATIVE_1, new ServedAd("A", null, null, null, null, null, true) {
            @Override
            public String getTitle() {
                throw new IllegalStateException("broken ad");
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        int overlays = content.getChildCount();
        oppoAd.showNativeInterstitialAd(0);
        assertEquals("B", text(R.id.apptitle));
        // the partly bound overlay is taken off before the next slot adds its own
        assertEquals(overlays + 1, content.getChildCount());
        assertTrue(events.contains(native_intersititial_show_error));
    }

    @Test
    public void anInvalidAdOrNoFillAnywhereShowsNothing() {
        // isAdValid false: nothing shows and no request error is sent, so slot 1, which serves
        // nothing, is not tried.
        serve(NATIVE_1, new ServedAd("A", null, null, null, null, null, false));
        oppoAd.showNativeInterstitialAd(0);
        assertNull(shown());
        assertFalse(events.contains(native_intersititial_request_error));

        // No slot fills now: each fails in turn, requestAd returns null past the last id and
        // nothing shows.
        NativeAdvanceAd.serve(NATIVE_1, null);
        oppoAd.showNativeInterstitialAd(0);
        assertNull(shown());
    }

    @Test
    public void aClickSendsTheEventClosesTheOverlayAndCounts() {
        serve(NATIVE_1, ad("A"));
        oppoAd.showNativeInterstitialAd(0);
        // The stub's bindToView makes each click view forward to onClick, so the button acts as an
        // ad click.
        shown().findViewById(R.id.native_but).performClick();
        assertTrue(events.contains(native_intersititial_click_success));
        assertNull(shown());
        // A click counts both in JNIHelper's static counter and in this OppoAd's
        // interstitialcount.
        assertEquals(1, JNIHelper.intersitialAdClickCount);
        assertEquals(1, oppoAd.interstitialcount);
        assertFalse(oppoAd.isShowInterstitial);
    }

    @Test
    public void anSdkErrorSendsTheShowErrorEvent() {
        // A null container makes the stub report NO_CONTAINER through onError instead of onShow.
        serve(NATIVE_1, new ServedAd("A", null, null, null, null, null, true) {
            @Override
            public void bindToView(android.content.Context c, NativeAdvanceContainer container, List<View> views) {
                super.bindToView(c, null, views);
            }
        });
        oppoAd.showNativeInterstitialAd(0);
        assertTrue(events.contains(native_intersititial_show_error));
        assertFalse(oppoAd.isShowInterstitial);
    }

    @Test
    public void closeRemovesTheOverlayPreloadsAndBringsTheBannerBack() {
        oppoAd.showBanner("{'location':'top','isTimeRefresh':false}");
        serve(NATIVE_1, ad("A"));
        oppoAd.showNativeInterstitialAd(0);
        shown().findViewById(R.id.native_close).performClick();

        assertNull(shown());
        assertTrue(events.contains(native_intersititial_close));
        assertEquals(1, JNIHelper.intersitialAdCloseCount);
        assertFalse(oppoAd.isShowInterstitial);
        // Closing preloads again, and NATIVE_1 still serves A, so the next ad is already filled.
        assertTrue(oppoAd.nativeAd.isSuccess);
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
    }

    @Test
    public void bannerShowsAtTheGivenLocationAndHides() {
        // The stub's BannerAd shows the first title served for its id; the assets give banner_1 as
        // bannerId.
        serve("banner_1", ad("Banner"));
        oppoAd.showBanner("{'location':'bottom','isTimeRefresh':false}");
        assertEquals("bottom", oppoAd._location);
        assertEquals("Banner", ((TextView) banner()).getText().toString());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        oppoAd.hideBanner();
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void loadNativeAdWithParamsSetsThemAndRequestsAgain() {
        serve(NATIVE_1, ad("A"));
        oppoAd.preLoadNativeIntersitialAd(0);
        oppoAd.showNativeInterstitialAd(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 100);
        events.clear();
        // On an ad already shown, loading with params fetches anew and puts that same params
        // object on the style.
        oppoAd.nativeAd.loadNativeAd(params);
        assertSame(params, shown().getLayoutParams());
        assertEquals(asList(native_intersititial_request_success, intersititial_show_all, native_intersititial_show_success), events);
    }

    /**
     * Gives the X scale of a 100x100 animation started at 0, sampled time ms later from a fresh
     * Transformation.
     */
    private static float scaleAt(ScaleAnimation animation, long time) {
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void drawingHelpersDoWhatTheirCommentsSay() {
        // xhdpi means density 2, so 10.3 dp is 20.6 px, rounded to 21 where truncation would give
        // 20.
        assertEquals(21, NativeInterstitialAdNew.dip2px(activity, 10.3f));

        // Only fill colour and corner radius are checked; the first argument is not.
        GradientDrawable gradient = NativeInterstitialAdNew.getGradientDrawable(2, 8, Color.RED);
        assertEquals(Color.RED, gradient.getColor().getDefaultColor());
        assertEquals(8f, gradient.getCornerRadius(), 0f);

        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.RGB_565);
        // A null bitmap or negative radius gives null; otherwise the result is ARGB_8888 even from
        // an RGB_565 source, so corners can carry alpha.
        assertNull(NativeInterstitialAdNew.toRoundCorner(null, 5));
        assertNull(NativeInterstitialAdNew.toRoundCorner(bitmap, -1));
        assertEquals(Bitmap.Config.ARGB_8888, NativeInterstitialAdNew.toRoundCorner(bitmap, 5).getConfig());
        Bitmap block = ((BitmapDrawable) NativeInterstitialAdNew.getRoundDrawableByColor(Color.BLUE, 30, 20)).getBitmap();
        assertEquals(30, block.getWidth());
        assertEquals(20, block.getHeight());

        assertEquals(0.5f, scaleAt(NativeInterstitialAdNew.handScaleAnimation(), 300), 0.001f);
        assertEquals(0.8f, scaleAt(NativeInterstitialAdNew.btnScaleAnimation(), 300), 0.001f);
    }
}
