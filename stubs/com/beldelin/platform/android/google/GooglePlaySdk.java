/*
 * STAND-IN for the Beldelin platform SDK's Google Play billing module (not the real SDK). It
 * answers unpaid: it holds no purchase unless a test's own addPurchase call put one there.
 */
package com.beldelin.platform.android.google;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GooglePlaySdk {
    public interface FinishedListener<T> {
        void onFinished(int retCode, String retMsg, T result);
    }

    private static final GooglePlaySdk INSTANCE = new GooglePlaySdk();

    private final List<Purchase> mOwned = new ArrayList<>();

    public static GooglePlaySdk getInstance() {
        return INSTANCE;
    }

    /** For tests only: a purchase the store holds for the user. */
    public synchronized void addPurchase(Purchase purchase) {
        mOwned.add(purchase);
    }

    public synchronized void getPromotions(Activity activity, FinishedListener<List<Purchase>> listener) {
        listener.onFinished(0, "ok", new ArrayList<>(mOwned));
    }

    /** Succeeds only for a held purchase with the same JSON, type and signature, which it removes. */
    public synchronized void consumePurchase(Activity activity, Purchase purchase, FinishedListener<Purchase> listener) {
        for (Purchase owned : mOwned) {
            if (owned.getOriginalJson().equals(purchase.getOriginalJson())
                    && owned.getItemType().equals(purchase.getItemType())
                    && owned.getSignature().equals(purchase.getSignature())) {
                mOwned.remove(owned);
                listener.onFinished(0, "consumed", owned);
                return;
            }
        }
        listener.onFinished(1, "not owned: " + purchase.getOriginalJson(), purchase);
    }
}
