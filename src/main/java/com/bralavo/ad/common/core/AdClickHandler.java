/*
 * Connects ad clicks to one placement. registerView puts a click listener on each given view and
 * remembers the views. A click reports onAdClickStart, tries to open the ad's link as an
 * ACTION_VIEW intent, then reports onAdClicked and onAdClickEnd. release detaches every listener
 * it set.
 */
package com.bralavo.ad.common.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralavo.api.Ad;
import com.bralavo.api.AdListener;
import com.bralavo.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles a click on an ad's clickable views: tells the listener, opens the ad's link.
 */
public class AdClickHandler {
    private static final String TAG = AdClickHandler.class.getSimpleName();

    private final String placementId;
    /**
     * The reference is weak, so the handler never keeps a finished activity alive; once it is
     * cleared, clicks are silently ignored.
     */
    private final WeakReference<Activity> activityRef;
    private AdListener adListener;
    /**
     * The views that currently carry this handler's listener, so release can unhook exactly those.
     */
    private final List<View> clickableViews = new ArrayList<View>();

    public AdClickHandler(String placementId, Activity activity) {
        this.placementId = placementId;
        this.activityRef = new WeakReference<>(activity);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Clicks on the clickable views open the ad; the container only holds them. */
    public void registerView(final Ad ad, View container, List<View> views) {
        // Releases first, so views from an earlier registration stop opening the previous ad.
        release();
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(ad);
                }
            });
            clickableViews.add(view);
        }
    }

    private void click(Ad ad) {
        Activity activity = activityRef.get();
        // With no activity or no listener, a click does nothing at all: no callback and no intent.
        if (activity == null || adListener == null) {
            return;
        }
        adListener.onAdClickStart(ad);
        // If the activity cannot be started, for example because no app handles the link, the
        // failure is only logged; onAdClicked and onAdClickEnd still follow.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
        } catch (Exception e) {
            LogUtil.debug(TAG, "cannot open " + ad.getLink() + " for " + placementId + ": " + e);
        }
        adListener.onAdClicked(ad);
        adListener.onAdClickEnd(ad);
    }

    /** Unhooks the registered views. */
    public void release() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
    }
}
