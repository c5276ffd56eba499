/*
 * Public entry point for an interstitial ad. Each method forwards to one InterstitialLoader
 * created in the constructor from the activity and app code. Callers set the type, category,
 * listener and config first, then call fill to load and show to display.
 */
package com.bralavo.ad.interstitial.api;

import android.app.Activity;

import com.bralavo.ad.interstitial.load.InterstitialLoader;

public class InterstitialAd {

	public class ERROR {
		public static final int NETWORK_ERROR = 1;
		public static final int SERVER_ERROR = 2;
		public static final int INIT_ERROR = 3;
		public static final int ACTIVITY_ERROR = 4;
	}

	public class Type {
		public static final int FULLSCREEN = 1;
		public static final int DIALOG = 2;
		public static final int HALFSCREEN = 3;
	}

	private InterstitialLoader controller;

	public InterstitialAd(Activity context, String appCode) {
		controller = new InterstitialLoader(context, appCode);
	}

	/**
	 * The public names differ from the loader's: type goes to the loader's style, and category
	 * goes to its layout type.
	 */
	public void setType(int type) {
		controller.setStyle(type);
	}

	public void setCategory(int category) {
		controller.setLayoutType(category);
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.controller.setAdListener(listener);
	}

	public void setInterstitialConfig(InterstitialConfig config) {
		this.controller.setConfig(config);
	}

	public void fill() {
		this.controller.load();
	}

	public void show() {
		this.controller.showPopup();
	}
}
