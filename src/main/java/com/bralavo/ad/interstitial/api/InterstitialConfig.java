/*
 * Plain holder of the popup's styling values. Every field starts at 0 until its setter is called,
 * and no setter checks its value.
 */
package com.bralavo.ad.interstitial.api;

/**
 * The app's styling of the popup: colour and background resource ids, and the ad-choice marker
 * (shown when the switch is 1).
 */
public class InterstitialConfig {
    /**
     * Holds a resource id. Android never assigns 0 as a resource id, so an unset value can be told
     * apart.
     */
    private int mainBackgroundRes;
    /**
     * The four colours are packed ARGB ints; an unset colour is 0, which is fully transparent.
     */
    private int appNameColor;
    private int appDescColor;
    private int buttonBgColor;
    private int buttonTextColor;
    /**
     * Starts at 0, which leaves the marker off.
     */
    private int adChoiceSwitch;

    public int getMainBackgroundRes() {
        return mainBackgroundRes;
    }

    public void setMainBackgroundRes(int mainBackgroundRes) {
        this.mainBackgroundRes = mainBackgroundRes;
    }

    public int getAppNameColor() {
        return appNameColor;
    }

    public void setAppNameColor(int appNameColor) {
        this.appNameColor = appNameColor;
    }

    public int getAppDescColor() {
        return appDescColor;
    }

    public void setAppDescColor(int appDescColor) {
        this.appDescColor = appDescColor;
    }

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getAdChoiceSwitch() {
        return adChoiceSwitch;
    }

    public void setAdChoiceSwitch(int adChoiceSwitch) {
        this.adChoiceSwitch = adChoiceSwitch;
    }
}
