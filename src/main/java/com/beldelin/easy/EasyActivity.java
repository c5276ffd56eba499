/*
 * Base activity that wires up the bridge when it is created. onCreate first stores the application
 * context in EasyTools and then starts EasySDK with this activity. The abstract methods are the
 * fixed set of callbacks a subclass must implement to receive EasySDK's results.
 */
package com.beldelin.easy;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.easytool.EasyTools;

/**
 * The game's activity extends this one: onCreate starts the bridge, and EasySDK reports every
 * result through the callbacks below, which the game implements.
 */
public abstract class EasyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate to run first. SetContext comes before Init so the
        // EasyTools helpers already have a context when EasySDK starts; called any earlier, they
        // would dereference a null context.
        super.onCreate(savedInstanceState);
        EasyTools.SetContext(this);
        EasySDK.Init(true, this);
    }

    public abstract void OnLogout();

    public abstract void OnPurchaseComplete(String retMsg);

    public abstract void OnCreateRole(Bundle roleInfo);

    public abstract void OnEnterGame(Bundle roleInfo);

    public abstract void OnChangeLevel(Bundle roleInfo);

    public abstract void OnLoginSuccess(String klsso, String klperson, String uname, String userId, boolean isNewUser);

    public abstract void OnLoginError(int retCode, String retMsg);

    public abstract void OnAddFacebookFriendOk(String recipients);

    public abstract void OnGetFacebookInfoOK(String result);

    public abstract void OnGetPromotionOK(String originalJson, String itemType, String signature);

    public abstract void OnConsumPromotionsOK(String originalJson, String itemType, String signature);

    public abstract void OnGetInheritPwdOK(String pwd);

    public abstract void OnGetUserCodeOK(String fileName);

    public abstract void OnExit();
}
