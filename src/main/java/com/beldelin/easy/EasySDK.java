/*
 * Connects the game's EasyActivity to the Beldelin SDK, to Google sign-in, achievements,
 * leaderboards and billing, and to Facebook helpers. Each call forwards to an SDK, and each result
 * comes back to the activity through one of its On* callbacks. Shared static state carries data
 * between calls: the activity, one role-info Bundle that SubmitRoleInfo and SetServerId both fill,
 * and a Google sign-in flag that gates every Google feature. Init must run first, and the logout
 * listener and the manifest server id are applied only once InitSDK's callback fires. Optional
 * features are switched on by package meta-data, so the manifest decides what each call does.
 */
package com.beldelin.easy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.beldelin.easytool.EasyTools;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.Beldelin.DialogListener;
import com.beldelin.platform.android.Beldelin.ExitCallback;
import com.beldelin.platform.android.Beldelin.FbInviteListener;
import com.beldelin.platform.android.Beldelin.GetUserCodeListener;
import com.beldelin.platform.android.Beldelin.LoginListener;
import com.beldelin.platform.android.Beldelin.LogoutListener;
import com.beldelin.platform.android.Beldelin.PurchaseDialogListener;
import com.beldelin.platform.android.Beldelin.RegistListener;
import com.beldelin.platform.android.Beldelin.RequestDataListener;
import com.beldelin.platform.android.Beldelin.RequestListener;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.facebook.BeldelinFbSdk;
import com.beldelin.platform.android.google.GooglePlaySdk;
import com.beldelin.platform.android.google.GooglePlaySdk.FinishedListener;
import com.beldelin.platform.android.google.GoogleSdk;
import com.beldelin.platform.android.google.GoogleSdk.Callback;
import com.beldelin.platform.android.google.Purchase;
import com.beldelin.platform.widget.BeldelinDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static bridge between the game and the Beldelin SDK. Every method uses mActivity, so Init must run
 * before any other call. All state lives in static fields shared by every caller.
 */
public class EasySDK {
	/**
	 * One Bundle is reused for the whole process: SubmitRoleInfo overwrites the role keys on each
	 * call, and the server keys written by SetServerId stay in place. Every later submit therefore
	 * carries the last server id, and the activity callbacks receive this same instance.
	 */
	private static Bundle mRoleInfo = new Bundle();
	/**
	 * Created lazily by GetLoginListener and then shared by Login and AutoPlay.
	 */
	private static LoginListener mLoginListener = null;
	private static RegistListener mRegistListener = null;
    /**
     * Package-visible and null until Init assigns it; nearly every method dereferences it.
     */
    static EasyActivity mActivity = null;
	/**
	 * Only read by SetServerId; while it is null, the role's serverName stays empty.
	 */
	private static ArrayList<BeldelinServerListEntity> mBeldelinServerList;
	/**
	 * Set to true only when the Google connect callback reports code 0. It is cleared by Logout
	 * and by any failing achievement or score callback, and every Google feature below checks it
	 * first.
	 */
	private static boolean mIsAuthenticated = false;

	/**
	 * Google and Facebook are set up only when their manifest metadata is present. A Facebook
	 * setup exception is logged and init goes on. With bOption false the Beldelin SDK is not
	 * initialised here, and InitSDK must be called later.
	 */
	public static void Init(boolean bOption, EasyActivity activity) {
	    // Must be assigned before GoogleConnect and the Facebook setup, because both read
	    // mActivity.
	    mActivity = activity;
	    if (SupportGoogle()) {
	        GoogleConnect();
	    }
		if (SupportFacebook()) {
	        try {
	            BeldelinFbSdk.instance(mActivity);
	        }
	        catch (Exception e) {
	            Log.i("EasySDK", "init BeldelinFbSdk:"+e.toString());
	        }
		}
	    // The bOption flag only decides whether the Beldelin SDK is started now; Google and
	    // Facebook setup above run either way.
	    if (bOption) InitSDK();
	}
	public static void Login() {
		// The result reaches the activity through the cached listener and OnLoginComplete, as
		// OnLoginSuccess or OnLoginError.
		BeldelinProxy.getInstance().doLogin(mActivity, GetLoginListener());
	}
	public static void Logout() {
        Beldelin.logout(mActivity);
        // This is the game-initiated path; logouts started by the SDK reach OnLogout through the
        // listener that InitSDK installs.
        mActivity.OnLogout();
        // 恢复到未认证状态
        mIsAuthenticated = false;
	}
	public static void InitSDK() {
		// The completion callback never looks at retCode, so the logout listener and the manifest
		// server id are applied whether or not init succeeded.
		BeldelinProxy.getInstance().init(
			mActivity,
			new Beldelin.initCallback() {
				@Override
				public void onComplete(int retCode, Object obj) {
	                BeldelinProxy.getInstance().setLogoutListener(new LogoutListener() {	
	                    @Override
	                    public void onLogout(Object obj) {
	                        mActivity.OnLogout();
	                    }
	                });
					// initialize
	                String serverId = EasyTools.GetPackageMetaData("Beldelin.serverId");
	                // Applied only when the manifest gives a non-empty Beldelin.serverId.
	                if (!EasyTools.IsNullOrEmpty(serverId)) {
	                	SetServerId(serverId);
	                }
				}
			}
		);
	}
	/**
	 * The price and rate values go to the proxy unchanged. Exceptions thrown while the purchase is
	 * being started are logged and shown as a toast, and in that case no completion callback
	 * follows.
	 */
	public static void doPay(String productcode, int price, int rate, String callbackinfo) {
	    try {
            Log.i("EasySDK", "dopay:" + productcode + "price:" + price + "mark:" + callbackinfo + "ratio:" + rate);
            BeldelinProxy.getInstance().purchase(mActivity, productcode, price, rate, callbackinfo,
                new PurchaseDialogListener() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        Log.i("EasySDK", "dopay onComplete:" + retCode + "arg1:" + retMsg);
                        // The return code is only logged; the activity receives retMsg on success
                        // and on failure alike, so the game must interpret the message.
                        mActivity.OnPurchaseComplete(retMsg);
                    }
                });
        } catch (Exception e) {
            Log.i("EasySDK", "doPay:" + e.toString());
            BeldelinToastUtil.showMessage(mActivity, e.toString());
        }
	}
	
	/**
	 * The price is only written to the log; Beldelin.purchase receives just the order name.
	 */
	public static void doWebPay(int price, String transName) {
	    try {
            Log.i("EasySDK", "doPayByExtent:" + "price:" + price + "partnersOrderId:"
                + transName);
            Beldelin.purchase(mActivity, transName, new PurchaseDialogListener() {
                @Override
                public void onComplete(int retCode, String retMsg) {
                    Log.i("EasySDK", "doPayByExtent:" + "price onComplete:" + retCode + "arg1:"
                        + retMsg);
                    mActivity.OnPurchaseComplete(retMsg);
                }
            });
        } catch (Exception e) {
            Log.i("EasySDK", "doWebPay:" + e.toString());
            BeldelinToastUtil.showMessage(mActivity, e.toString());
        }
	}
	
	/**
	 * 
	 * @param PhaseId 登陆的阶段：1 创建角色，2 进入游戏，3 角色升级
	 * @param RoleId 角色ID
	 * @param RoleName 角色名
	 * @param RoleLevel 角色等级
	 * @param Group_name 公会名称
	 * @param vipLevel vip等级
	 */
	public static void SubmitRoleInfo(String PhaseId, String RoleId, String RoleName, 
			String RoleLevel, String Balance, String Group_name, String vipLevel) {
	    // Null arguments become empty strings, so putString stores no nulls and the equals checks
	    // below cannot throw.
	    PhaseId = (PhaseId==null) ? "" : PhaseId;
        RoleName = (RoleName==null) ? "" : RoleName;
        RoleId = (RoleId==null) ? "" : RoleId;
        RoleLevel = (RoleLevel==null) ? "" : RoleLevel;
        Balance = (Balance==null) ? "" : Balance;
        Group_name = (Group_name==null) ? "" : Group_name;
        vipLevel = (vipLevel==null) ? "" : vipLevel;
	    mRoleInfo.putString("roleState", PhaseId);
	    mRoleInfo.putString("roleName", RoleName);
	    mRoleInfo.putString("roleId", RoleId);
	    mRoleInfo.putString("roleLevel", RoleLevel);
	    mRoleInfo.putString("balance", Balance);
	    mRoleInfo.putString("partyName", Group_name);
	    mRoleInfo.putString("vipLevel", vipLevel);
	    // Only phase "1" marks the role as newly created.
	    mRoleInfo.putBoolean("roleIsNewCreate", PhaseId.equals("1"));
		// The submit happens before the activity hooks. A phase other than 1, 2 or 3 is still
		// submitted but triggers no hook; for example, "4" is sent with roleIsNewCreate false and
		// nothing else happens.
		BeldelinProxy.getInstance().submitRoleInfo(mActivity, mRoleInfo);
		if (PhaseId.equals("1")) {
		    mActivity.OnCreateRole(mRoleInfo);
		}
		else if (PhaseId.equals("2")) {
		    mActivity.OnEnterGame(mRoleInfo);
		}
		else if (PhaseId.equals("3")) {
            mActivity.OnChangeLevel(mRoleInfo);
		}
	}
	/**
	 * The same id is written under three keys. serverName is then looked up by region id; for
	 * example, serverId "12" with a list entry whose region is "12" stores that entry's server
	 * name, and the loop stops at the first match.
	 */
	static void SetServerId(String serverId) {
	    mRoleInfo.putString("serverId", serverId);
    	mRoleInfo.putString("zoneId", serverId);
    	mRoleInfo.putString("server_id", serverId);
    	// Resetting the name first keeps a previous server's name from lingering when the new id
    	// has no match.
    	mRoleInfo.putString("serverName", "");
    	if (mBeldelinServerList != null) {
        	for (BeldelinServerListEntity entity: mBeldelinServerList) {
        		if (entity.getRegionId().equals(serverId)) {
        		    mRoleInfo.putString("serverName", entity.getServerName());
        		    break;
        		}
        	}
    	}
    	// The proxy is told only after the Bundle is updated, so the next SubmitRoleInfo sends
    	// matching server fields.
    	BeldelinProxy.getInstance().setBeldelinServerId(serverId);
	}
	// 获取系统地址
	public static String GetSystemLocation() {
		return Beldelin.getSystemLocation(mActivity);
	}
	// 设置SDK地址
	public static void SetSDKLocation(String locationStr) {
	    // HasUserCenter and ShowUserCenter read this location back and check whether it contains
	    // "world", so changing it can switch the user center on or off.
	    Beldelin.setLocation(locationStr);
	}
	public static String GetSDKLocation() {
	    return Beldelin.getLocation();
	}
	// 获取系统语言
	public static String GetSystemLang() {
	    return Beldelin.getSystemLang(mActivity);
	}
	// 设置SDK语言
	public static void SetSDKLang(String langStr) {
		Beldelin.setLang(langStr);
	}
    public static String GetSDKLang() {
        return Beldelin.getLang();
    }
	// kunlun渠道、world地区或 Beldelin.useUserCenter 配置为 true 时才有客服中心
	public static int HasUserCenter() {
		String channelStr = EasyTools.GetPackageMetaData("Beldelin.channel");
		String showUserCenter = EasyTools.GetPackageMetaData("Beldelin.useUserCenter");
		// Both meta-data values are read fresh on every call, so the answer follows the current
		// SDK location too.
		Log.d("EasySDK", "HasUserCenter:" + showUserCenter);
		// Returns 1 for beldelin channel, a location containing "world", or useUserCenter equal to
		// "true" (any case). The last clause equals a non-empty string matching "true".
		// ShowUserCenter checks the exact negation, so keep the two in step.
		return (channelStr.equals("beldelin") ||
		        Beldelin.getLocation().contains("world") ||
                (!(showUserCenter.isEmpty() || !showUserCenter.equalsIgnoreCase("true")))) ? 1: 0;
	}
	/**
	 * The guard below is the exact negation of HasUserCenter's test. When it fails the call only
	 * logs and returns, with no callback to the game.
	 */
	public static void ShowUserCenter() {
		String channelStr = EasyTools.GetPackageMetaData("Beldelin.channel");
        String showUserCenter = EasyTools.GetPackageMetaData("Beldelin.useUserCenter");
		if (!channelStr.equals("beldelin") &&
		    !Beldelin.getLocation().contains("world") &&
		    (showUserCenter.isEmpty() || !showUserCenter.equalsIgnoreCase("true"))
		) {
			Log.i("EasySDK", String.format("渠道 (%s) 没有客服中心功能，请屏蔽该入口", channelStr));
			return;
		}
		Log.i("EasySDK", "ShowUserCenter");
        // runOnUiThread makes sure the SDK dialog is built on the activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Beldelin.showUserCenter(mActivity, new DialogListener() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        // The result is only logged; the game gets no notification when the user
                        // center closes.
                        Log.i("EasySDK", String.format("ShowUserCenter (code:%d, msg:%s)", retCode, retMsg));
                    }
                });
            }
        });
	}
	/**
	 * Lazy creation means Login and AutoPlay share one listener instance for every attempt.
	 */
	private static LoginListener GetLoginListener() {
		if (mLoginListener == null) {
			mLoginListener = new LoginListener() {
				@Override
				public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
					OnLoginComplete(retCode, retMsg, entity);
				}
			};
		}
	    return mLoginListener;
	}
	/**
	 * Registration results go through the same OnLoginComplete path as logins, so the activity
	 * sees no difference between the two.
	 */
	private static RegistListener GetRegistListener() {
	    if (mRegistListener == null) {
	        mRegistListener = new RegistListener() {
				@Override
				public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
                    OnLoginComplete(retCode, retMsg, entity);
				}
			};
	    }
	    return mRegistListener;
	}
	
	public static void  GoogleConnect() {
	    // Each completed connect overwrites mIsAuthenticated, so a failed reconnect leaves the
	    // Google features switched off.
	    GoogleSdk.connectGoogle(mActivity, true, new Callback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                Log.i("EasySdk", "beldelin.googleSdk.connectGoogle, retCode:" + retCode +"|retMsg:"+retMsg);
                mIsAuthenticated = (retCode == 0);
                Log.i("EasySdk", String.format("mIsAuthenticated:%s)", mIsAuthenticated));
            }
        });
	}
	
	/**
	 * Google is treated as available only when the Play services version meta-data is present and
	 * non-empty.
	 */
	public static boolean SupportGoogle() {
        String gmsVersion = EasyTools.GetPackageMetaData("com.google.android.gms.version");
        return !EasyTools.IsNullOrEmpty(gmsVersion);
	}
	
    /**
     * Every Facebook method below checks this first and returns after logging when the app id
     * meta-data is missing or empty.
     */
    public static boolean SupportFacebook() {
        String appid = EasyTools.GetPackageMetaData("com.facebook.sdk.ApplicationId");
        return !EasyTools.IsNullOrEmpty(appid);
    }
    
	/**
	 * On code 0 the entity's fields are passed to OnLoginSuccess. Otherwise OnLoginError is always
	 * called, and a toast is added first only when Easy.showLoginErrorToast parses as true.
	 */
	private static void OnLoginComplete(int retCode, String retMsg, BeldelinEntity entity) {
		if (retCode == 0) {
            mActivity.OnLoginSuccess(
                    entity.getKLSSO(),
                    entity.getKLPERSON(),
                    entity.getUname(),
                    entity.getUserId(),
                    entity.getIsNewUser());
		} else {
			// Boolean.valueOf yields true only for "true" in any case; a missing or different
			// value gives false, so no toast is shown.
			if (Boolean.valueOf(EasyTools.GetPackageMetaData("Easy.showLoginErrorToast"))) {
                // 登录失败时Toast提示
                BeldelinToastUtil.showMessage(mActivity, retMsg); 
			}
            mActivity.OnLoginError(retCode, retMsg);
		}
	}

	public static int GetSimCardType() {
	    // The SDK's SIM type code is passed to the caller unchanged.
	    int simtype = BeldelinUtil.getSimType(mActivity);
	    Log.i("EasySDK", "GetSimCardType: " + simtype);
	    return simtype;
	}
	
	public static int HasSimCard() {
        // Any non-zero SIM type counts as a card being present; the answer is returned as 1 or 0
        // for the game side.
        boolean hassim = ( BeldelinUtil.getSimType(mActivity) != 0);
	    Log.i("EasySDK", "HasSimCard: " + (hassim?1:0));
	    return hassim?1:0;
	}
	
	public static void shareInFacebook(String caption, String description, String link, String picture) {
	    if (!SupportFacebook()) {
            Log.i("EasySDK", "not support facebook");
	        return;
	    }
	    try {
	        // Exceptions thrown while starting the share are logged and shown as a toast; the
	        // completion callback only logs the outcome.
	        Beldelin.facebookPublishFeed(mActivity, caption, description,link,picture,new DialogListener() {
                @Override
                public void onComplete(int retCode, String retMsg) {
                    Log.i("EasySDK", "shareInFacebook :" + retCode+" arg1:"+retMsg);
                }
            });
        }
	    catch (Exception e) {
            Log.i("EasySDK", e.toString());
            BeldelinToastUtil.showMessage(mActivity, e.toString());
        }
	}
	
	public static void openFacebook(String facebookUrl,String facebookid){
        Uri uri;
        try{
            uri= Uri.parse("fb://facewebmodal/f?href=" + facebookUrl  );
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            Log.i("EasySDK", "open facebook:"+uri.toString());
        }catch(Exception e)
        {
             // This fallback runs outside any try block, so a failure here propagates to the
             // caller.
             mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(facebookUrl)));
            Log.i("EasySDK", "open facebook in brower");
        }
    }
	
	public static void inviteFriend(String mesg,String title) {
	    if (!SupportFacebook()) {
            Log.i("EasySDK", "inviteFriend failed as facebook is not support");
	        return;
	    }
        Log.i("EasySDK", "inviteFriend:" + mesg);
        try {
            Beldelin.facebookSendRequest(mActivity,mesg,title,new FbInviteListener() {

                @Override
                public void onSuccess(Bundle values) {
                    Log.i("EasySDK", "inviteFriend ok:" + values.toString());
                    // The recipients are joined with a trailing separator; for example, a list of
                    // "a" and "b" becomes "a|b|".
                    ArrayList<String> reclist=  values.getStringArrayList("request_recipients");
                    values.getString("requst_id");
                    String recliststring="";
                    for (int i=0;i<reclist.size();i++) {
                         recliststring+=reclist.get(i);
                         recliststring+="|";
                    }
                    Log.i("EasySDK", "send ok:" + recliststring);
                    mActivity.OnAddFacebookFriendOk(recliststring);
                }
                
                @Override
                public void onError(String errorMessage) {
                    // Errors and cancellations are only logged; the activity is told about success
                    // alone.
                    Log.i("EasySDK", "inviteFriend error:" + errorMessage);
                }
                
                @Override
                public void onCancel() {
                    Log.i("EasySDK", "inviteFriend onCancel:");
                }
            });
        }catch(Exception e){
            Log.i("EasySDK", "inviteFriend exception: " + e.toString());
            BeldelinToastUtil.showMessage(mActivity, e.toString());
        }
    }

    public static void getfacebookInfo() {
        if (!SupportFacebook()) {
            Log.i("EasySDK", "getfacebookInfo failed as facebook is not support");
            return;
        }
        Log.i("EasySDK", "getfacebookInfo:");
        try{
            // Only onComplete forwards anything to the activity; the exception callbacks just log.
            Beldelin.facebookGetUserInfos(mActivity,new RequestListener() {
                @Override
                public void onMalformedURLException(MalformedURLException exp) {
                    Log.i("EasySDK", "MalformedURLException:" + exp.toString());
                }

                @Override
                public void onIOException(IOException exp) {
                    Log.i("EasySDK", "IOException:" + exp.toString());
                }

                @Override
                public void onFileNotFoundException(FileNotFoundException exp) {
                    Log.i("EasySDK", "FileNotFoundException:" + exp.toString());
                }

                @Override
                public void onComplete(String result) {
                    Log.i("EasySDK", "result:" + result);
                    mActivity.OnGetFacebookInfoOK(result);
                   
                }
            });
        } catch (Exception ex) {
            Log.i("EasySDK", "getfacebookInfo:" + ex.toString());
        }
    }
	
    public static void facebookLogout() {
        if (!SupportFacebook()) {
            Log.i("EasySDK", "facebookLogout failed as is not support facebook");
            return;
        }
        Log.i("EasySDK", "facebookLogout");
        try
        {
            // Failures are logged and swallowed, so the game gets no signal either way.
            Beldelin.facebookLogout(mActivity);
        }catch(Exception e){
            Log.i("EasySDK", "facebookLogout:" + e.toString());
        }
    }
    
    public static void ShowAchievements() {
        // When the player is not signed in, this starts a reconnect instead of opening the UI; the
        // player has to ask again after the connect callback sets the flag.
        if (mIsAuthenticated) {
            GoogleSdk.showAchievements(mActivity);
        }
        else {
             GoogleConnect();
        }
    }

    public static void IncrementAchievements(String achId, int step) {
        if (!mIsAuthenticated) {
            return;
        }
        // Any non-zero result clears the sign-in flag. Later increments, unlocks and score
        // submissions are then skipped silently until ShowAchievements or ShowLeaderboards
        // reconnects.
        GoogleSdk.incrementAchievements(mActivity, achId, step, new Callback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                if (retCode != 0) {
                    mIsAuthenticated = false;
                }
            }
        });
    }

    public static void UnlockAchievements(String achId) {
        if (!mIsAuthenticated) {
            return;
        }
        GoogleSdk.unlockAchievements(mActivity, achId, new Callback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                if (retCode != 0) {
                    mIsAuthenticated = false;
                }
            }
        });
    }

    public static void ShowLeaderboards(String leaderboardId) {
        // Follows the same reconnect-instead-of-show rule as ShowAchievements.
        if (mIsAuthenticated) {
            GoogleSdk.showLeaderboards(mActivity, leaderboardId);
        }
        else {
             GoogleConnect();
        }
    }

    public static void SubmitScore(String leaderboardId, int score) {
        if (!mIsAuthenticated) {
            return;
        }
        // The score is sent unchanged; the only effect a failure has is to clear the sign-in flag.
        GoogleSdk.submitScore(mActivity, leaderboardId, score, new Callback() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                Log.i("EasySDK", "beldelin.googlesdk.submitScore, retCode:" + retCode + "|retMsg:" + retMsg);
                if (retCode != 0) {
                    mIsAuthenticated = false;
                }
            }
        });
    }
    
    public static void GetAllPromotions() {
        if (!mIsAuthenticated) {
            return;
        }
        try {
            Log.i("EasySDK", "begin GetAllPromotions:");
            // A non-zero retCode delivers nothing. On success, each returned purchase is reported
            // to the activity through its own OnGetPromotionOK call.
            GooglePlaySdk.getInstance().getPromotions(mActivity, new FinishedListener<List<Purchase>>() {
                @Override
                public void onFinished(int retCode, String retMsg, List<Purchase> result) {
                    Log.i("EasySDK", "getPromotions ok:" + result);
                    if (retCode != 0) {
                        return;
                    }
                    for (Purchase p : result) {
                        Log.i("zyx", "getPromotions:" + p.getOriginalJson() + "|"+p.getItemType()+"|" +p.getSignature());
                        mActivity.OnGetPromotionOK(p.getOriginalJson(),p.getItemType(),p.getSignature());
                    }                   
                }
            });
        } catch (Exception e) {
            Log.i("EasySDK", "GetAllPromotions exception:" + e.toString());
        }
    }
    
    public static void googlePlayConsumePurchase(String jsonString, String itemType, String signature) {
        if (!mIsAuthenticated) {
            return;
        }
        Log.i("EasySDK", "googlePlayConsumePurchase:"+jsonString+" itemtype:"+itemType+" Signature:"+signature);
        try {
            // The Purchase is rebuilt from the three strings the game received in
            // OnGetPromotionOK, so the game must pass them back unchanged.
            Purchase purchaseitem = new Purchase (itemType,  jsonString,  signature) ;
            GooglePlaySdk.getInstance().consumePurchase(mActivity, purchaseitem, new FinishedListener<Purchase>() {
                @Override
                public void onFinished(int retCode, String retMsg, Purchase purchase) {
                    Log.i("EasySDK", "beldelin GooglePlaySdk:consumePurchase:" + purchase+" retCode:"+retCode+" retMsg"+retMsg); 
                    // Only a successful consume is reported; failures are logged and nothing else.
                    if (retCode == 0)
                    mActivity.OnConsumPromotionsOK(purchase.getOriginalJson(), purchase.getItemType(), purchase.getSignature());
                }
            });
        } catch (Exception e) {
            Log.i("EasySDK", "googlePlayConsumePurchase:exp:" + e.toString());
        }
    }

	public static void AutoPlay() {
		// The product id comes from the manifest, and the result uses the same login listener as
		// Login.
		String productCode = EasyTools.GetPackageMetaData("Beldelin.productId");
		Log.i("EasySDK", "autoPlay: " + productCode);
		Beldelin.autoPlay(mActivity, productCode, GetLoginListener());
	}
	
	public static void getInheritPwd(String userCode) {
	    Beldelin.getInheritPwd(mActivity, userCode, new RequestDataListener() {
            @Override
            public void onComplete(int retCode, String retMsg, BeldelinDataEntity beldelinDataEntity) {
                // On success the password from the data entity goes to OnGetInheritPwdOK; on
                // failure the message is shown as a toast and logged, and the game is not told.
                if (retCode == 0){
                    String pwd=beldelinDataEntity.getData();
                    Log.i("EasySDK", "get password ok");
                    mActivity.OnGetInheritPwdOK(pwd);
                }else{
                    BeldelinToastUtil.showMessage(mActivity, retMsg);
                    Log.i("EasySDK", "get password error:" + retMsg);
                }
            }
        });
    }
	
	public static void setInheritByPwd(String usercode, String password) {
	    // The SDK takes the password before the user code, which is the reverse of this method's
	    // parameter order.
	    Beldelin.setInheritByPwd(mActivity, password, usercode, new LoginListener() {
            @Override
            public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {
                // Success always shows a toast and then calls OnLoginSuccess just as
                // OnLoginComplete does. A failure only shows a toast and never calls OnLoginError.
                if (retCode == 0){
                    BeldelinToastUtil.showMessage(mActivity,"Set inherit by password suc!");
                    String klsso=beldelinEntity.getKLSSO();
                    String username=beldelinEntity.getUname();
                    String userid=beldelinEntity.getUserId();
                    String klperson=beldelinEntity.getKLPERSON();
                    boolean isnew=beldelinEntity.getIsNewUser();
                    Log.i("EasySDK", String.format("login sucess username:%s userid:%s", username, userid));
                    mActivity.OnLoginSuccess(klsso, klperson, username, userid, isnew);
                }
                else{
                    Log.i("EasySDK", "login err:retCode:" + retCode + "retMsg:" + retMsg); 
                    BeldelinToastUtil.showMessage(mActivity, retMsg);
                }
            }
        });
	}
	
	/**
	 * The image is written as a PNG into the files folder under a path built from a fixed
	 * external-storage root plus the package name. If the stream cannot be opened, the method logs
	 * and returns without telling the caller.
	 */
	private static void savePic(String pic_name,Bitmap photo) {
        FileOutputStream fOut = null;  
        try {  
            String pic_path = "/mnt/sdcard/Android/data/" + EasyTools.GetPackageName();

            File folder = new File(pic_path);
            if(!folder.isDirectory()){
                // mkdir creates only the last path level, and mkdirs below fills in the files
                // folder whatever the result here.
                folder.mkdir();
            }
            
            String pic_folder = pic_path+"/files";
            File file = new File(pic_folder);
            if(!file.exists()){
                file.mkdirs();
            }
            
            Log.i("EasySDK", "save pic at :"+pic_folder);
            fOut = new FileOutputStream(pic_folder + "/" + pic_name);
        } catch (FileNotFoundException e1) {  
            Log.i("EasySDK", "get pic path error:"+e1.toString());
            return;
        }
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);  
        try {  
            fOut.flush();  
        } catch (IOException e) {  
            Log.i("EasySDK", "save pic error:"+e.toString());
        }  
        try {  
            fOut.close();  
        } catch (IOException e) {  
            Log.i("EasySDK","save pic finish error:"+e.toString());
        }  
    }
	
    public static void getUserCode() {
        Beldelin.getUserCode(mActivity, new GetUserCodeListener() {
            @Override
            public void onComplete(int retCode, String retMsg, Bitmap bitmap) {
                // Both a zero code and a non-null bitmap are required before the image is saved.
                if (retCode==0 && bitmap!=null){
                    Log.i("EasySDK", "get pic ok");
                    savePic("usercode.png",bitmap);
                    // The activity gets only the file name, not the folder, and the call happens
                    // even when savePic failed and returned early.
                    mActivity.OnGetUserCodeOK("usercode.png");
                }
                else{
                    BeldelinToastUtil.showMessage(mActivity, retMsg);
                    Log.i("EasySDK", "get pic error:" + retMsg);
                }
            }
        });
    }

    public static void Exit(final String title,  final String msg,  final String btnOk,  final String btnCancel)
    {
    	// onNodialog fires when the SDK shows no exit dialog of its own; onComplete means the SDK
    	// has handled the exit, so OnExit is called directly.
    	BeldelinProxy.getInstance().exit(mActivity, new ExitCallback() {
			@Override
			public void onNodialog() {
				BeldelinDialog dialog = new BeldelinDialog(mActivity);
				// Every argument must be non-null because isEmpty is called on it; an empty string
				// falls back to the built-in Chinese default text.
				dialog.setTitle(title.isEmpty() ? "退出游戏" : title);
				dialog.setMessage(msg.isEmpty() ? "确定退出游戏？" : msg);
				// A null listener on the cancel button means cancelling only closes the dialog and
				// never calls OnExit.
				dialog.setNegativeButton(btnCancel.isEmpty() ? "取消" : btnCancel, null);
				dialog.setPositiveButton(btnOk.isEmpty() ? "确定" : btnOk,
				new BeldelinDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.OnExit();
					}
				});
				dialog.show();
			}
			
			@Override
			public void onComplete() {
				mActivity.OnExit();
			}
		});
    }
}
