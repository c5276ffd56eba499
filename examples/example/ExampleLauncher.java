/*
 * Runs the whole example as one JUnit test under Robolectric. It starts AdServerStandIn and puts
 * its address into the app's manifest meta-data, where AdRequest looks it up. It then creates
 * GameActivity, makes bridge calls, and loads and shows a dialog interstitial. Ad callbacks are
 * collected in adEvents, and waitFor pumps the main looper until an expected event arrives,
 * because request answers are posted to the main thread. The steps must stay in order: meta-data
 * before any request, SdkController.init before fill, onAdLoaded before show, and the popup shown
 * before its buttons are clicked.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldelin.easy.EasySDK;
import com.beldelin.easy.R;
import com.bralavo.ad.interstitial.api.InterstitialAd;
import com.bralavo.ad.interstitial.api.InterstitialAdListener;
import com.bralavo.common.loader.SdkController;

import adserver.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example under Robolectric (Robolectric is the Android host here): starts the ad server
 * stand-in, creates the game's activity, makes a few bridge calls and shows an interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    /**
     * Event names in the order they arrived. waitFor only checks whether a name is present, so an
     * event seen earlier still satisfies a later wait.
     */
    private final List<String> adEvents = new ArrayList<>();

    private void adEvent(String event) {
        System.out.println("[ad] " + event);
        adEvents.add(event);
    }

    /**
     * Waits at most 500 rounds of a 10 ms looper idle plus a 10 ms sleep, about 5 to 10 seconds,
     * and returns without error on timeout. Idling runs the answers posted to the main looper, and
     * the sleep gives worker threads time.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !adEvents.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void launch() throws Exception {
        AdServerStandIn server = AdServerStandIn.start(AdServerStandIn.DATA_FILE);
        Application app = RuntimeEnvironment.getApplication();
        // Must happen before any request, since AdRequest reads the server address from this
        // meta-data each time it sends.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("bralavo.ad_server", server.adUrl());
        System.out.println("[host] ad server stand-in at " + server.adUrl());

        // setup runs onCreate, where EasyActivity hands the context to EasyTools and calls
        // EasySDK.Init, so the EasySDK calls below depend on it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        EasySDK.Login();
        EasySDK.SubmitRoleInfo("1", "r-1", "Knight", "1", "0", "Red Guild", "0");
        EasySDK.doPay("gem100", 6, 100, "order-1");

        // Must come before the InterstitialAd so that AdManager's loaders find the app key and
        // secret in SdkManager.
        SdkController.init(game, "demo-app-key", "demo-app-secret");
        InterstitialAd ad = new InterstitialAd(game, "game_over");
        ad.setAdListener(new InterstitialAdListener() {
            public void onLoadError(int code) { adEvent("onLoadError " + code); }
            public void onAdLoaded() { adEvent("onAdLoaded"); }
            public void onAdShowed() { adEvent("onAdShowed"); }
            public void onAdClicked() { adEvent("onAdClicked"); }
            public void onAdClose() { adEvent("onAdClose"); }
        });
        ad.fill();
        waitFor("onAdLoaded");
        ad.setType(InterstitialAd.Type.DIALOG);
        ad.show();
        waitFor("onAdShowed");
        // The dialog type appears as a popup window, which only exists after onAdShowed.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        System.out.println("[host] popup shows \"" + ((TextView) popup.findViewById(R.id.bralavo_app_name)).getText()
                + "\" with button \"" + ((TextView) popup.findViewById(R.id.bralavo_download)).getText() + "\"");
        popup.findViewById(R.id.bralavo_download).performClick();
        // Robolectric records started activities instead of launching them, so the intent the
        // click started can be read here; this is null if nothing was started.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("[host] opened " + opened.getDataString());
        popup.findViewById(R.id.bralavo_icon_close).performClick();
        // Lets the work posted by the close click run before the server is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        server.stop();
    }
}
