/*
 * Shows one interstitial ad in a PopupWindow over the host activity, choosing among three layouts
 * by style. show() dims the activity, opens the window with a loading spinner, and only then
 * requests an ad through the popup's own AdManager. innerListener receives the answer: it binds
 * the first ad into the views and registers click tracking, or it reports SERVER_ERROR, shows a
 * toast and dismisses. The showing flag is set in show() and cleared when the deferred dismiss
 * runs, and it gates those callbacks. Callers construct the popup, which inflates the views, may
 * then call setLayoutType, and call show() last.
 */
package com.bralavo.ad.interstitial.load;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavo.ad.common.core.AdClickHandler;
import com.bralavo.ad.common.core.AdManager;
import com.bralavo.ad.common.image.ImageLoadListener;
import com.bralavo.ad.common.image.ImageLoader;
import com.bralavo.ad.common.ui.AppRatingView;
import com.bralavo.ad.common.ui.LoadingView;
import com.bralavo.ad.common.ui.RecycleImageView;
import com.bralavo.ad.interstitial.api.InterstitialAd;
import com.bralavo.ad.interstitial.api.InterstitialAdListener;
import com.bralavo.ad.interstitial.api.InterstitialConfig;
import com.bralavo.api.Ad;
import com.bralavo.api.AdError;
import com.bralavo.api.AdListener;
import com.bralavo.common.loader.RequestParams;
import com.bralavo.common.util.CommonUtil;
import com.bralavo.common.util.DeviceUtil;
import com.bralavo.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterstitialPopup extends PopupWindow {

    /**
     * Log lines are tagged with InterstitialAd's simple name rather than this class's.
     */
    private static final String TAG = InterstitialAd.class.getSimpleName();

    /**
     * Input the context.
     */
    private WeakReference<Activity> activityRef;

    /**
     * The style of ad view .
     */
    private int style;

    /**
     * Starts as the constructor argument and is replaced by the first element of a successful
     * load. bindData() reads it.
     */
    private Ad ad;

    /**
     * Created on the first successful load of this popup and reused. Released on the back key and
     * in the deferred dismiss.
     */
    private AdClickHandler clickHandler;

    private InterstitialAdListener listener;

    private String placementId;

    private boolean showing;

    private InterstitialConfig config;
    private View contentView;
    private RecycleImageView closeButton;
    private RecycleImageView bannerImage;
    private RecycleImageView iconImage;
    private TextView titleView;
    private AppRatingView ratingView;
    private TextView descView;
    private Button ctaButton;
    private LoadingView loadingView;
    /**
     * Serves two sources: load results from adManager, and click events from clickHandler once it
     * is registered in onAdLoaded.
     */
    private AdListener innerListener = new AdListener() {
        @Override
        public void onLoadError(AdError adError) {
            try {
                // Callbacks before show or after dismiss has completed are dropped. Code 2 and
                // the toast reach only a popup that is still up.
                if (!showing) {
                    return;
                }
                if (activityRef == null) {
                    return;
                }
                if (activityRef.get() == null) {
                    return;
                }
                if (listener != null) {
                    listener.onLoadError(InterstitialAd.ERROR.SERVER_ERROR);
                }
                Toast.makeText(activityRef.get(), "Internet connection error,  please check the network.", Toast.LENGTH_SHORT).show();
                dismiss();
            } catch (Exception e) {

            }
        }

        @Override
        public void onAdfilled() {
        }

        @Override
        public void onAdLoaded(List<Ad> list) {
            // A result arriving while the popup is not up is discarded, and the activity's full
            // alpha is restored in case it is still dimmed.
            if (!showing) {
                setWindowAlpha(1);
                return;
            }
            if (activityRef == null) {
                return;
            }
            if (activityRef.get() == null) {
                return;
            }

            if (list != null && list.size() > 0) {
                // Only the first ad is used. onAdLoaded is reported before the null check, so a
                // null first element produces onAdLoaded followed by onLoadError.
                ad = list.get(0);
                if (listener != null) {
                    listener.onAdLoaded();
                }
                if (ad == null) {
                    if (listener != null) {
                        listener.onLoadError(InterstitialAd.ERROR.SERVER_ERROR);
                    }
                    dismiss();
                    return;
                }
                bindData();
                if (clickHandler == null) {
                    clickHandler = new AdClickHandler(placementId, activityRef.get());
                }
                clickHandler.setAdListener(innerListener);
                // Clicks on the content view are tracked with the views from getClickableViews(),
                // and the click events are reported back into innerListener.
                clickHandler.registerView(ad, contentView, getClickableViews());
            } else {
                if (listener != null) {
                    listener.onLoadError(InterstitialAd.ERROR.SERVER_ERROR);
                }
                Toast.makeText(activityRef.get(), "Internet connection error,  please check the network.", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClickStart(Ad ad) {
            // The spinner covers the time between click start and click end.
            if (loadingView != null) {
                loadingView.startAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdClickEnd(Ad ad) {
            if (loadingView != null) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }
    };

    private AdManager adManager;

    public InterstitialPopup(Activity context, String placementId, Ad ad, int type, InterstitialConfig config, InterstitialAdListener listener) {
        super();
        this.activityRef = new WeakReference<>(context);
        this.style = type;
        this.ad = ad;
        this.listener = listener;
        this.placementId = placementId;
        // Its callbacks go to innerListener, so this request is separate from any request the
        // loader makes.
        if (adManager == null) {
            adManager = new AdManager(context, this.placementId, 1);
            adManager.setTemplateType(RequestParams.INTERSTITIAL_TEMPLATE);
            adManager.setAdListener(innerListener);
        }
        this.config = config;
        showing = false;
        // Views are inflated here, before show(). If the activity is gone or finishing, initView
        // leaves the views unset.
        initView();
    }

    /**
     * Must be called before show(), because show() triggers loadAd on this manager.
     */
    public void setLayoutType(int layoutType) {
        this.adManager.setLayoutType(layoutType);
    }

    private void initView() {
        try {
            if (activityRef == null) {
                return;
            }
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            Activity context = activityRef.get();
            String layoutName;
            if (style == InterstitialAd.Type.FULLSCREEN) {
                layoutName = "bralavo_interstitial_fullscreen";
            } else if (style == InterstitialAd.Type.DIALOG) {
                layoutName = "bralavo_interstitial_dialog";
            } else {
                layoutName = "bralavo_interstitial_halfscreen";
            }
            // Layouts and view IDs are looked up by name at runtime, so the host's resources must
            // contain every name used here.
            contentView = LayoutInflater.from(context).inflate(CommonUtil.getResId(context, layoutName, "layout"), null);
            setContentView(contentView);
            // A fully transparent window background lets the layout's own backgrounds and corners
            // show.
            setBackgroundDrawable(new ColorDrawable(0));

            closeButton = contentView.findViewById(CommonUtil.getResId(context, "bralavo_icon_close", "id"));
            bannerImage = contentView.findViewById(CommonUtil.getResId(context, "bralavo_app_banner", "id"));
            iconImage = contentView.findViewById(CommonUtil.getResId(context, "bralavo_app_icon", "id"));
            titleView = contentView.findViewById(CommonUtil.getResId(context, "bralavo_app_name", "id"));
            ratingView = contentView.findViewById(CommonUtil.getResId(context, "bralavo_app_rating", "id"));
            descView = contentView.findViewById(CommonUtil.getResId(context, "bralavo_app_desc", "id"));
            ctaButton = contentView.findViewById(CommonUtil.getResId(context, "bralavo_download", "id"));
            ratingView.setStarNum(5, 12);
            loadingView = contentView.findViewById(CommonUtil.getResId(context, "bralavo_loading_view", "id"));

            // Fullscreen puts the background on the root view; other styles put it on the inner
            // content view. If any config value fails to resolve, the stack trace is printed and
            // the remaining styling steps are skipped.
            if (this.config != null) {
                try {
                    if (style == InterstitialAd.Type.FULLSCREEN) {
                        contentView.setBackgroundResource(this.config.getMainBackgroundRes());
                    } else {
                        contentView.findViewById(CommonUtil.getResId(context, "bralavo_content_view", "id")).setBackgroundResource(this.config.getMainBackgroundRes());
                    }
                    bannerImage.setBackgroundResource(this.config.getMainBackgroundRes());
                    titleView.setTextColor(context.getResources().getColor(this.config.getAppNameColor()));
                    descView.setTextColor(context.getResources().getColor(this.config.getAppDescColor()));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(context.getResources().getColor(this.config.getButtonBgColor()));
                    // Rounds the call-to-action button with a 20 dp corner radius.
                    gradientDrawable.setCornerRadius(CommonUtil.dip2px(context, 20.0F));
                    ctaButton.setBackgroundDrawable(gradientDrawable);
                    ctaButton.setTextColor(context.getResources().getColor(this.config.getButtonTextColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a config, only the button gets a default colour; texts and backgrounds
                // keep the layout's values.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_button_bg_color", "color")));
                gradientDrawable.setCornerRadius(CommonUtil.dip2px(context, 20.0F));
                ctaButton.setBackgroundDrawable(gradientDrawable);
            }
            // Lifts the button above the navigation bar. For example, a 48 px bar and a 16 px
            // margin give a 64 px bottom margin.
            if (style == InterstitialAd.Type.FULLSCREEN && DeviceUtil.getNavigationBarHeight(context) > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ctaButton.getLayoutParams();
                lp.bottomMargin = DeviceUtil.getNavigationBarHeight(context) + lp.bottomMargin;
                ctaButton.setLayoutParams(lp);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Expects ad to be non-null, which onAdLoaded checks first. Hides the spinner, reveals the
     * fields that show() hid, starts both image loads asynchronously, then fills the text fields.
     */
    private void bindData() {
        if (activityRef == null) {
            return;
        }
        if (activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing()) {
            return;
        }
        final Activity context = activityRef.get();
        LogUtil.debug(TAG, "iniData");
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        ctaButton.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        ratingView.setVisibility(View.VISIBLE);
        // The ad-choice view is revealed only when a config is present and its switch equals
        // TYPE_DEFAULT.
        if (this.config != null && this.config.getAdChoiceSwitch() == RequestParams.TYPE_DEFAULT) {
            contentView.findViewById(CommonUtil.getResId(context, "bralavo_ad_choice", "id")).setVisibility(View.VISIBLE);
        }

        // The URL is stored as the tag so the callback can ignore a bitmap delivered for any other
        // URL.
        bannerImage.setTag(ad.getImageUrl());
        bannerImage.setImageDrawable(null);
        bannerImage.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_icon_bg", "color")));
        ImageLoadListener bannerListener = new ImageLoadListener() {

            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                try {
                    if (activityRef == null) {
                        return;
                    }
                    if (activityRef.get() == null) {
                        return;
                    }
                    if (activityRef.get().isFinishing()) {
                        return;
                    }
                    if (bannerImage.getTag().equals(url)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bannerImage.setImageBitmap(bitmap);
                        } else {
                            bannerImage.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_icon_bg", "color")));
                        }
                        // The banner is resized to the target width and keeps its aspect ratio.
                        // For example, on a 1080 px screen at density 3, the dialog style removes
                        // 150 px, giving 930 px; a 600×300 bitmap then gets height 930×300/600 =
                        // 465.
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        int newWidth = DeviceUtil.getScreenWidth(context);
                        if (style == InterstitialAd.Type.DIALOG) {
                            newWidth = DeviceUtil.getScreenWidth(context) - CommonUtil.dip2px(context, 50.0F);
                        }
                        int newHeight = newWidth * height / width;
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                        if (lp != null) {
                            lp.width = newWidth;
                            lp.height = newHeight;
                            bannerImage.setLayoutParams(lp);
                        }
                    }
                    // Runs after every successful callback, matched or not, and clears the
                    // placeholder colour.
                    bannerImage.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_component_transparent", "color")));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailedLoad(String error, String url) {
            }
        };
        // Failed loads are ignored, so the placeholder colour stays.
        ImageLoader.getInstance(context).load(ad.getImageUrl(), bannerListener);


        iconImage.setTag(ad.getIconUrl());
        iconImage.setImageDrawable(null);
        iconImage.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_icon_bg", "color")));
        ImageLoadListener iconListener = new ImageLoadListener() {

            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                try {
                    if (activityRef == null) {
                        return;
                    }
                    if (activityRef.get() == null) {
                        return;
                    }
                    if (activityRef.get().isFinishing()) {
                        return;
                    }
                    if (iconImage.getTag().equals(url)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            iconImage.setImageBitmap(bitmap);
                        } else {
                            iconImage.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_icon_bg", "color")));
                        }
                    }
                    iconImage.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_component_transparent", "color")));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailedLoad(String error, String url) {
            }
        };
        // Like the banner, the icon is drawn only if the callback's URL matches the view's tag.
        ImageLoader.getInstance(context).load(ad.getIconUrl(), iconListener);
        titleView.setText(ad.getTitle());
        // The rating is truncated, not rounded: 4.7 shows as 4 stars.
        ratingView.setRating((int) ad.getRating());
        descView.setText(ad.getBody());
        ctaButton.setText(ad.getCta());
        if (listener != null) {
            // Reported once the text is set, before either image has necessarily arrived.
            listener.onAdShowed();
        }
        LogUtil.debug(TAG, "show view success!!");
    }


    private void showWindow(final Activity context) {
        // The window must be focusable for the content view to receive the back key.
        this.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (clickHandler != null) {
                        clickHandler.release();
                    }
                    // The back key closes the window without reporting onAdClose; only the close
                    // button reports it.
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClose();
                }
                dismiss();
            }
        });
        LogUtil.debug(TAG, "showAd type:" + style);
        if (style == InterstitialAd.Type.DIALOG) {
            // Dialog style takes the activity's full width, wraps its content's height, and is
            // centred.
            this.setWidth(context.getWindow().getDecorView().getWidth());
            this.setHeight(LayoutParams.WRAP_CONTENT);
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else if (style == InterstitialAd.Type.FULLSCREEN) {
            this.setWidth(context.getWindow().getDecorView().getWidth());
            this.setHeight(context.getWindow().getDecorView().getHeight());
            // Fullscreen takes the full decor size with clipping off, and is placed at the status
            // bar's height from the top.
            this.setClippingEnabled(false);
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, DeviceUtil.getStatusBarHeight(activityRef.get()));
        } else {
            this.setWidth(context.getWindow().getDecorView().getWidth());
            this.setHeight(LayoutParams.WRAP_CONTENT);
            // Any other style sits at the bottom with wrapped height.
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * Order matters: show the spinner and hide the fields, dim the activity to 0.4, open the
     * window, set showing, and request the ad last.
     */
    public void show() {
        try {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                if (listener != null) {
                    listener.onLoadError(InterstitialAd.ERROR.ACTIVITY_ERROR);
                }
                return;
            }
            final Activity context = activityRef.get();
            loadingView.startAnimation();
            loadingView.setVisibility(View.VISIBLE);
            ctaButton.setVisibility(View.INVISIBLE);
            iconImage.setVisibility(View.INVISIBLE);
            descView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            ratingView.setVisibility(View.INVISIBLE);
            setWindowAlpha(0.4f);
            showWindow(context);
            // Set before loadAd; otherwise a result delivered at once would find showing false and
            // be dropped.
            showing = true;
            adManager.loadAd();
        } catch (Exception e) {
            // A window that can't be shown, such as one whose activity is not yet attached, is
            // reported as code 4 and the dimmed activity window is restored.
            setWindowAlpha(1.0f);
            if (listener != null) {
                listener.onLoadError(InterstitialAd.ERROR.ACTIVITY_ERROR);
            }
        }
    }

    /**
     * Only the call-to-action button is registered as clickable.
     */
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<View>();
        views.add(ctaButton);
        return views;
    }


    /**
     * Restores full alpha at once and closes the window 100 ms later. showing is cleared even if
     * the close throws, and a later result is then ignored.
     */
    @Override
    public void dismiss() {
        setWindowAlpha(1.0f);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (clickHandler != null) {
                        clickHandler.release();
                    }
                    InterstitialPopup.super.dismiss();
                    setWindowAlpha(1.0f);
                } catch (Exception e) {

                }
                showing = false;
            }
        }, 100);
    }

    /**
     * Changes the host activity's own window transparency, not the popup's. Does nothing if the
     * activity has been collected.
     */
    public void setWindowAlpha(float value) {
        try {
            if (activityRef == null) {
                return;
            }
            if (activityRef.get() == null) {
                return;
            }
            WindowManager.LayoutParams params = activityRef.get().getWindow().getAttributes();
            params.alpha = value;
            activityRef.get().getWindow().setAttributes(params);
        } catch (Exception e) {

        }
    }


}
