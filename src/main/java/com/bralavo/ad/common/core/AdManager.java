/*
 * Turns a placement request into one AdLoader call and maps its answer to AdListener callbacks.
 * setTemplateType, setLayoutType and setAdListener take effect only on later loadAd or preloadAd
 * calls, because each request copies the values into a new loader at that moment. loadAd hands the
 * ads to onAdLoaded, while preloadAd only signals onAdfilled. Both an empty list and a loader
 * failure end in onLoadError.
 */
package com.bralavo.ad.common.core;

import android.content.Context;

import com.bralavo.api.AdError;
import com.bralavo.api.AdListener;
import com.bralavo.common.loader.AdLoader;
import com.bralavo.common.model.AdResponse;

/**
 * Requests ads for one placement through AdLoader: count is the number of ads asked for, the
 * template type is the format and the layout type the category. An answer without ads is an error.
 */
public class AdManager {
    private final Context context;
    private final String placementId;
    private final int count;
    /**
     * Zero until set; it is sent as the format string, so an unset value goes out as "0".
     */
    private int templateType;
    private int layoutType;
    private AdListener adListener;

    public AdManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers with onAdLoaded and the ads. */
    public void loadAd() {
        request(true);
    }

    /** Answers with onAdfilled once ads are there. */
    public void preloadAd() {
        request(false);
    }

    /**
     * The same flag chooses which success callback fires and is also passed to loader.load.
     */
    private void request(final boolean load) {
        // A loader per request, so it reads the app key and secret that init gave last.
        AdLoader loader = new AdLoader(context, placementId, false);
        loader.setRequestNum(count);
        loader.setFormat(String.valueOf(templateType));
        loader.setCategory(layoutType);
        loader.setCallback(new AdLoader.LoadCallback() {
            @Override
            public void onSuccess(AdResponse response) {
                // The listener is read when the answer arrives, so a listener set or cleared after
                // the request decides who hears it; with no listener the answer is dropped.
                if (adListener == null) {
                    return;
                }
                // Applies in both modes, so onAdfilled always means at least one ad came back.
                if (response.getAds().isEmpty()) {
                    adListener.onLoadError(new AdError("no ad for placement " + placementId));
                } else if (load) {
                    adListener.onAdLoaded(response.getAds());
                } else {
                    adListener.onAdfilled();
                }
            }

            @Override
            public void onFailure(String error) {
                if (adListener != null) {
                    adListener.onLoadError(new AdError(error));
                }
            }
        });
        loader.load(load);
    }
}
