/*
 * Robolectric tests of the interstitial ad flow against a local HTTP ad server started for each
 * test from ads.json. setUp points the app's bralavo.ad_server meta-data at that server and
 * initialises SdkController with the demo key and secret. Each test builds InterstitialAd objects
 * whose listener appends every event to one list, then calls fill or show and waits for events.
 * Answers can arrive after the call returns, so await alternates idling the main looper with real
 * sleeps. AdLoader is also driven directly, to check the request parameters and HTTP method the
 * server recorded.
 */
package com.bralavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldelin.easy.R;
import com.bralavo.ad.interstitial.api.InterstitialAd;
import com.bralavo.ad.interstitial.api.InterstitialAdListener;
import com.bralavo.ad.interstitial.api.InterstitialConfig;
import com.bralavo.common.loader.AdLoader;
import com.bralavo.common.loader.SdkController;
import com.bralavo.common.model.AdResponse;

import adserver.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Listener events in arrival order, such as "loaded" or "error 2".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private AdServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new server on a free port, so its address is written into the meta-data
        // only after it has started.
        server = AdServerStandIn.start(AdServerStandIn.DATA_FILE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("bralavo.ad_server", server.adUrl());
        SdkController.init(app, "demo-app-key", "demo-app-secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the server's port and thread.
        server.stop();
    }

    private InterstitialAd newAd(String placementId) {
        InterstitialAd ad = new InterstitialAd(activity, placementId);
        ad.setAdListener(new InterstitialAdListener() {
            public void onLoadError(int code) { events.add("error " + code); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClose() { events.add("close"); }
        });
        return ad;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms fake-clock idle plus a 10 ms real sleep, about 5 seconds
        // of sleeping, before the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs work the ad code posted to the main looper, and sleeping gives other
            // threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    /** Shows an ad of that placement and style and waits until its images are bound. */
    private View show(InterstitialAd ad, int type) throws InterruptedException {
        ad.setType(type);
        ad.show();
        awaitEvent("showed");
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // "showed" comes before the banner image, which is fetched from the server's /image route,
        // so the test also waits until the ImageView has a drawable.
        await(() -> ((android.widget.ImageView) content.findViewById(R.id.bralavo_app_banner)).getDrawable() != null);
        return content;
    }

    private AdResponse[] load(AdLoader loader, boolean isRefresh, String[] failure) {
        // A one-element array lets the anonymous callback store a result that the caller reads
        // after waiting.
        AdResponse[] answer = new AdResponse[1];
        loader.setCallback(new AdLoader.LoadCallback() {
            public void onSuccess(AdResponse adList) { answer[0] = adList; }
            public void onFailure(String error) { failure[0] = error; }
        });
        // Returns the array at once; callers wait on it, since the answer may come later, or
        // before load returns when called from a worker thread.
        loader.load(isRefresh);
        return answer;
    }

    @Test
    public void fillAndShowWaitForSdkInitialisation() throws Exception {
        // Clears the private static flag by reflection, as if init had never run; fill and show
        // then each report error 3 at once, and no request reaches the server.
        Field initialized = SdkController.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        InterstitialAd ad = newAd("game_over");
        ad.fill();
        ad.show();
        assertEquals("[error 3, error 3]", events.toString());
        assertNull(server.lastParams());

        SdkController.init(app, "demo-app-key", "demo-app-secret");
        // After init, a fill succeeds and the request carries the app key as appid.
        ad.fill();
        awaitEvent("loaded");
        assertEquals("demo-app-key", server.lastParams().get("appid"));
    }

    @Test
    public void adLoaderSendsItsParametersAndReadsTheAnswer() throws Exception {
        AdLoader loader = new AdLoader(app, "game_over", false);
        loader.setCategory(5);
        loader.setRequestNum(1);
        loader.setFormat("280");
        String[] failure = new String[1];
        AdResponse[] answer = load(loader, false, failure);
        await(() -> answer[0] != null);
        assertEquals("Castle Builder", answer[0].getAds().get(0).getTitle());
        assertEquals(1, answer[0].getAds().size());
        Map<String, String> sent = server.lastParams();
        assertEquals("POST", server.lastMethod());
        assertEquals("5", sent.get("ad_cat"));
        // The parameter goes out under the name fomat, and ins_ads is absent while no records are
        // stored.
        assertEquals("280", sent.get("fomat"));
        assertEquals("2", sent.get("req_type"));
        assertNull(sent.get("ins_ads"));

        // From a worker thread the request answers in that thread, as a GET for other formats.
        app.getSharedPreferences("bralavo_ad_records", Context.MODE_PRIVATE).edit()
                .putString("demo-app-key_records", "[\"7\",\"9\",\"7\"]").commit();
        loader.setFormat("279");
        AdResponse[] inThread = new AdResponse[1];
        // join alone is enough here because, from a worker thread, the answer arrives in that
        // thread before load returns.
        Thread worker = new Thread(() -> inThread[0] = load(loader, true, failure)[0]);
        worker.start();
        worker.join();
        assertEquals(1, inThread[0].getAds().size());
        assertEquals("GET", server.lastMethod());
        assertEquals("1", server.lastParams().get("req_type"));
        // The stored records ["7","9","7"] are sent without the duplicate, in first-seen order, as
        // [7,9].
        assertEquals("[7,9]", server.lastParams().get("ins_ads"));

        // Re-initialising with a wrong secret makes the code the server checks mismatch, so it
        // answers status 0 and the loader's failure names that status.
        SdkController.init(app, "demo-app-key", "wrong-secret");
        load(new AdLoader(app, "game_over", false), true, failure);
        await(() -> failure[0] != null);
        assertTrue(failure[0], failure[0].contains("status 0"));
    }

    @Test
    public void fillReportsLoadedOrServerError() throws Exception {
        newAd("game_over").fill();
        awaitEvent("loaded");
        newAd("no_such_placement").fill();
        // An unknown placement gets a successful answer with no ads, which fill reports as error
        // 2.
        awaitEvent("error 2");
    }

    @Test
    public void showBindsTheFirstAdInTheChosenStyle() throws Exception {
        InterstitialAd ad = newAd("level_up");
        ad.setCategory(4);
        // Fullscreen shows the texts of the placement's first ad, with no bralavo_content_view,
        // the ad-choice mark hidden, and a banner as wide as the screen.
        View content = show(ad, InterstitialAd.Type.FULLSCREEN);
        assertEquals("[loaded, showed]", events.toString());
        assertEquals("4", server.lastParams().get("ad_cat"));
        assertEquals("Puzzle Garden", ((TextView) content.findViewById(R.id.bralavo_app_name)).getText().toString());
        assertEquals("Grow flowers with every match.", ((TextView) content.findViewById(R.id.bralavo_app_desc)).getText().toString());
        assertEquals("Get it", ((TextView) content.findViewById(R.id.bralavo_download)).getText().toString());
        assertNull(content.findViewById(R.id.bralavo_content_view));
        assertEquals(View.GONE, content.findViewById(R.id.bralavo_ad_choice).getVisibility());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, content.findViewById(R.id.bralavo_app_banner).getLayoutParams().width);

        InterstitialConfig config = new InterstitialConfig();
        config.setMainBackgroundRes(android.R.color.black);
        config.setAppNameColor(android.R.color.holo_red_dark);
        config.setAppDescColor(android.R.color.white);
        config.setButtonBgColor(android.R.color.holo_green_dark);
        config.setButtonTextColor(android.R.color.white);
        // Switch 1 makes the ad-choice mark visible, and the name takes the colour of the
        // configured colour resource.
        config.setAdChoiceSwitch(1);
        ad.setInterstitialConfig(config);
        events.clear();
        content = show(ad, InterstitialAd.Type.DIALOG);
        assertNotNull(content.findViewById(R.id.bralavo_content_view));
        assertEquals(View.VISIBLE, content.findViewById(R.id.bralavo_ad_choice).getVisibility());
        assertEquals(app.getColor(android.R.color.holo_red_dark),
                ((TextView) content.findViewById(R.id.bralavo_app_name)).getCurrentTextColor());
        // The dialog banner is the screen width less 50 dip, rounded as dip2px does: a 320 px
        // screen at density 1.0 gives 320 - 50 = 270.
        int dialogWidth = screenWidth - (int) (50 * app.getResources().getDisplayMetrics().density + 0.5F);
        assertEquals(dialogWidth, content.findViewById(R.id.bralavo_app_banner).getLayoutParams().width);

        events.clear();
        content = show(ad, InterstitialAd.Type.HALFSCREEN);
        assertNotNull(content.findViewById(R.id.bralavo_content_view));
        // Halfscreen keeps the content view, but its banner spans the full screen width.
        assertEquals(screenWidth, content.findViewById(R.id.bralavo_app_banner).getLayoutParams().width);
    }

    @Test
    public void ctaClickOpensTheLinkAndCloseAndBackDismiss() throws Exception {
        InterstitialAd ad = newAd("game_over");
        View content = show(ad, InterstitialAd.Type.DIALOG);
        content.findViewById(R.id.bralavo_download).performClick();
        assertTrue(events.contains("clicked"));
        // The call-to-action starts an ACTION_VIEW intent on the first ad's link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.example/castle-builder", opened.getDataString());

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        content.findViewById(R.id.bralavo_icon_close).performClick();
        // Idling 100 ms of the fake clock runs the dismissal work before the close event and the
        // popup state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("close", events.get(events.size() - 1));
        assertFalse(popup.isShowing());

        events.clear();
        content = show(ad, InterstitialAd.Type.FULLSCREEN);
        popup = shadowOf(app).getLatestPopupWindow();
        // Back dismisses the fullscreen popup but, unlike the close icon, reports no close event.
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(popup.isShowing());
        assertEquals("[loaded, showed]", events.toString());
    }

    @Test
    public void showReportsNetworkServerAndActivityErrors() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        newAd("game_over").show();
        // With no active network, show reports error 1 before it returns.
        assertEquals("[error 1]", events.toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        newAd("no_such_placement").show();
        awaitEvent("error 2");
        // Error 2 during show also raises this toast; its text has two spaces after the comma.
        assertEquals("Internet connection error,  please check the network.", ShadowToast.getTextOfLatestToast());

        activity.finish();
        newAd("game_over").show();
        // Once the activity is finished, show reports error 4.
        awaitEvent("error 4");
    }
}
