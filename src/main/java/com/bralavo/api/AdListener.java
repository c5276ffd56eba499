/*
 * Internal ad callbacks. AdManager calls the three load methods, and AdClickHandler calls the
 * click methods in the order start, clicked, end.
 */
package com.bralavo.api;

import java.util.List;

public interface AdListener {
    void onLoadError(AdError adError);

    void onAdfilled();

    void onAdLoaded(List<Ad> list);

    void onAdClicked(Ad ad);

    void onAdClickStart(Ad ad);

    void onAdClickEnd(Ad ad);
}
