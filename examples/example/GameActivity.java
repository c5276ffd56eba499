/*
 * Implements every callback EasyActivity declares by printing one line tagged "[game]", so the
 * example's output shows what EasySDK reported and in what order. The role callbacks read the
 * "roleName", "serverId" and "roleLevel" entries of the Bundle they get.
 */
package example;

import android.os.Bundle;

import com.beldelin.easy.EasyActivity;

/**
 * The game's activity in the example: prints each callback of the bridge.
 */
public class GameActivity extends EasyActivity {
    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    public void OnLogout() { print("OnLogout"); }
    public void OnPurchaseComplete(String retMsg) { print("OnPurchaseComplete " + retMsg); }
    /**
     * Bundle.getString returns null for an absent key, so a missing entry prints as "null" instead
     * of failing.
     */
    public void OnCreateRole(Bundle role) { print("OnCreateRole " + role.getString("roleName") + " on server " + role.getString("serverId")); }
    public void OnEnterGame(Bundle role) { print("OnEnterGame " + role.getString("roleName")); }
    public void OnChangeLevel(Bundle role) { print("OnChangeLevel " + role.getString("roleLevel")); }
    /**
     * Only uname, userId and isNewUser are printed; the first two arguments are not used.
     */
    public void OnLoginSuccess(String klsso, String klperson, String uname, String userId, boolean isNewUser) {
        print("OnLoginSuccess " + uname + " (user " + userId + ", new " + isNewUser + ")");
    }
    public void OnLoginError(int retCode, String retMsg) { print("OnLoginError " + retCode + " " + retMsg); }
    public void OnAddFacebookFriendOk(String recipients) { print("OnAddFacebookFriendOk " + recipients); }
    public void OnGetFacebookInfoOK(String result) { print("OnGetFacebookInfoOK " + result); }
    /**
     * Only the JSON is printed; itemType and signature are dropped here and in
     * OnConsumPromotionsOK.
     */
    public void OnGetPromotionOK(String json, String itemType, String signature) { print("OnGetPromotionOK " + json); }
    public void OnConsumPromotionsOK(String json, String itemType, String signature) { print("OnConsumPromotionsOK " + json); }
    public void OnGetInheritPwdOK(String pwd) { print("OnGetInheritPwdOK " + pwd); }
    public void OnGetUserCodeOK(String fileName) { print("OnGetUserCodeOK " + fileName); }
    public void OnExit() { print("OnExit"); }
}
