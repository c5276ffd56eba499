/*
 * Requests interstitial ads and opens the popup that displays them, holding the host activity only
 * weakly. load() and show() go through this loader's own AdManager and report only whether an ad
 * arrived. showPopup() builds an InterstitialPopup, which makes its own request and draws the ad.
 * Every public entry point first checks that SdkController is initialized and otherwise reports
 * INIT_ERROR to the app's listener. The showing flag is shared between showPopup() and the
 * runnable it posts, and decides whether an earlier popup must be closed first.
 */
package com.bralavo.ad.interstitial.load;

import android.app.Activity;

import com.bralavo.ad.common.core.AdManager;
import com.bralavo.ad.interstitial.api.InterstitialAd;
import com.bralavo.ad.interstitial.api.InterstitialAdListener;
import com.bralavo.ad.interstitial.api.InterstitialConfig;
import com.bralavo.api.Ad;
import com.bralavo.api.AdError;
import com.bralavo.api.AdListener;
import com.bralavo.common.loader.RequestParams;
import com.bralavo.common.loader.SdkController;
import com.bralavo.common.util.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class InterstitialLoader {
    /**
     * Input the context.
     */
    private WeakReference<Activity> activityRef;
    private String placementId;
    private InterstitialPopup popup;
    private int layoutType;
    private Ad ad;
    /**
     * Set true by the posted runnable once popup.show() has returned, and set false in showPopup()
     * before a replacement is posted.
     */
    private boolean showing;
    /**
     * Passed to the popup as its style: 1 is fullscreen, 2 is dialog, anything else is halfscreen.
     */
    private int style = InterstitialAd.Type.DIALOG;
    private InterstitialAdListener adListener;
    private AdManager adManager;
    private InterstitialConfig config;

    public InterstitialLoader(Activity currentContext, String placementId) {
        this.activityRef = new WeakReference<>(currentContext);
        this.placementId = placementId;
        // This manager serves load() and show() only. Each popup creates its own manager and
        // request.
        adManager = new AdManager(currentContext, this.placementId, 1);
        adManager.setTemplateType(RequestParams.INTERSTITIAL_TEMPLATE);
        // fill() reports through the app's listener: onAdLoaded, or code 2 for a failed or empty answer.
        adManager.setAdListener(new AdListener() {
            @Override
            public void onLoadError(AdError adError) {
                // The AdError detail is dropped: any failure reaches the app as the same single
                // code.
                if (adListener != null) {
                    adListener.onLoadError(InterstitialAd.ERROR.SERVER_ERROR);
                }
            }

            @Override
            public void onAdfilled() {
            }

            @Override
            public void onAdLoaded(List<Ad> list) {
                // Only the signal is passed on. The ads in the list are not kept by this loader.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdClickStart(Ad ad) {
            }

            @Override
            public void onAdClickEnd(Ad ad) {
            }
        });
        showing = false;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Stored for popups built later, and also applied at once to this loader's manager.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        adManager.setLayoutType(layoutType);
    }

    public void setConfig(InterstitialConfig config) {
        this.config = config;
    }

    /**
     * The result arrives later through the listener set in the constructor, not as a return value.
     */
    public void load() {
        if (!SdkController.isInitialized()) {
            if (adListener != null) {
                adListener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
            }
            return;
        }
        adManager.loadAd();
    }

    /**
     * Only calls preloadAd on this loader's manager. Nothing is put on screen here; displaying is
     * done by showPopup().
     */
    public void show() {
        if (!SdkController.isInitialized()) {
            if (adListener != null) {
                adListener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
            }
            return;
        }
        adManager.preloadAd();
    }

    public void showPopup() {
        try {
            if (!SdkController.isInitialized()) {
                if (adListener != null) {
                    adListener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
                }
                return;


            }
            if (!CommonUtil.isNetworkAvailable(activityRef.get())) {
                if (adListener != null) {
                    adListener.onLoadError(InterstitialAd.ERROR.NETWORK_ERROR);
                }
                return;
            }
            // When a popup is up, it is dismissed and the new one is posted 200 ms later. Dismiss
            // defers the real close by 100 ms, so the old window is gone before the new one is
            // built.
            long delay = 0;
            if (showing) {
                //close popup
                if (popup != null) {
                    popup.dismiss();
                }
                delay = 200;
                showing = false;
            }
            // Built inside the posted runnable so it runs after any dismiss delay. showing turns
            // true only after show has been called, so of two calls posted before either runs,
            // the second finds a popup already up and shows none.
            SdkController.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showing) {
                        return;
                    }
                    // style, config, layoutType and adListener are read when the runnable runs, so
                    // setters called between showPopup() and that moment still apply.
                    popup = new InterstitialPopup(activityRef.get(), placementId, ad, style, config, adListener);
                    popup.setLayoutType(layoutType);
                    popup.show();
                    showing = true;
                }
            }, delay);
        } catch (Exception e) {

        }
    }
}
