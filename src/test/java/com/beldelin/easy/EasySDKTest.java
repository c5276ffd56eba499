/*
 * Robolectric tests drive the static EasySDK entry points through a GameActivity subclass that
 * records each callback as a line of text. The tests then assert on that record, on toasts, on log
 * lines, on dialog texts and on started intents. Before every test a fresh activity is built and
 * set up, Logout is called, and the record is cleared. Several tests switch behaviour by editing
 * the app's manifest meta-data in place through metaData(). Helper methods walk view trees either
 * to click a view by its text or to read every text of the latest dialog.
 */
package com.beldelin.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelin.platform.android.google.GooglePlaySdk;
import com.beldelin.platform.android.google.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasySDKTest {

    /** The game's activity: records each callback as one line. */
    public static class GameActivity extends EasyActivity {
        /**
         * Every callback appends one line here, and tests compare these lines, mostly the last
         * one.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Bundle passed to the most recent role callback, kept so tests can read its keys.
         */
        Bundle role;

        public void OnLogout() { calls.add("OnLogout"); }
        public void OnPurchaseComplete(String retMsg) { calls.add("OnPurchaseComplete " + retMsg); }
        public void OnCreateRole(Bundle roleInfo) { role = roleInfo; calls.add("OnCreateRole"); }
        public void OnEnterGame(Bundle roleInfo) { role = roleInfo; calls.add("OnEnterGame"); }
        public void OnChangeLevel(Bundle roleInfo) { role = roleInfo; calls.add("OnChangeLevel"); }
        public void OnLoginSuccess(String klsso, String klperson, String uname, String userId, boolean isNewUser) {
            // Records only whether klsso is non-empty, so the rest of the line can be matched
            // exactly.
            calls.add("OnLoginSuccess " + klperson + " " + uname + " " + userId + " " + isNewUser + " " + !klsso.isEmpty());
        }
        public void OnLoginError(int retCode, String retMsg) { calls.add("OnLoginError " + retCode + " " + retMsg); }
        public void OnAddFacebookFriendOk(String recipients) { calls.add("OnAddFacebookFriendOk " + recipients); }
        public void OnGetFacebookInfoOK(String result) { calls.add("OnGetFacebookInfoOK " + result); }
        public void OnGetPromotionOK(String json, String type, String sig) { calls.add("OnGetPromotionOK " + json + " " + type + " " + sig); }
        public void OnConsumPromotionsOK(String json, String type, String sig) { calls.add("OnConsumPromotionsOK " + json + " " + type + " " + sig); }
        public void OnGetInheritPwdOK(String pwd) { calls.add("OnGetInheritPwdOK " + pwd); }
        public void OnGetUserCodeOK(String fileName) { calls.add("OnGetUserCodeOK " + fileName); }
        public void OnExit() { calls.add("OnExit"); }

        /**
         * Gives null on an empty record, so checks on an empty record see null rather than an
         * index error.
         */
        String last() { return calls.isEmpty() ? null : calls.get(calls.size() - 1); }
    }

    private GameActivity game;

    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns the live meta-data Bundle of the installed package, so puts and removes change
        // what the code under test reads for the rest of that test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static void click(View root, String text) {
        // Searches the whole tree depth-first and clicks every TextView whose text equals the
        // given one; Button extends TextView, so buttons match too. With no match, nothing is
        // clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            // Each text is followed by '|', so a dialog with a title, a message and two buttons
            // reads like "Leave?|Sure?|No|Yes|".
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private void start() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Logout runs before the clear, so its own OnLogout line never appears in a test's record.
        EasySDK.Logout();
        game.calls.clear();
    }

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void startConnectsGoogleAndSetsUpFacebook() {
        // Builds a second activity after the one from setUp; EasySDK must then hold the newest one
        // in mActivity.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(game, EasySDK.mActivity);
        EasySDK.UnlockAchievements("first_win");
        EasySDK.ShowAchievements();
        // Unlock and show run right after this start and still produce the achievement toast,
        // unlike calls made right after a Logout in other tests.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("first_win=unlocked"));
        EasySDK.inviteFriend("Come @ann", "Play");
        // Each @name in the message becomes a recipient, and each recipient is followed by '|'.
        assertEquals("OnAddFacebookFriendOk ann|", game.last());
    }

    @Test
    public void initSdkAppliesServerIdAndReportsSdkSideLogout() {
        EasySDK.SubmitRoleInfo("2", "r1", "Hero", "7", "100", "Guild", "3");
        // 1001 is none of the seven arguments; the test expects it under all three server key
        // names, with an empty serverName.
        assertEquals("1001", game.role.getString("serverId"));
        assertEquals("1001", game.role.getString("zoneId"));
        assertEquals("1001", game.role.getString("server_id"));
        assertEquals("", game.role.getString("serverName"));

        EasySDK.ShowUserCenter();
        // Idling the main looper runs the work ShowUserCenter posted, which must happen before the
        // dialog can be found.
        shadowOf(game.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log out");
        assertEquals("OnLogout", game.last());
    }

    @Test
    public void loginSignsInAUserAndSignsInTheSameOneAgain() {
        EasySDK.Login();
        String first = game.last();
        // The backreference \1 forces the uid, the name suffix and the user id to be the same
        // number. The ending "true true" means a new user and a non-empty klsso.
        assertTrue(first, first.matches("OnLoginSuccess uid=(\\d+)&uname=player\\1 player\\1 \\1 true true"));
        EasySDK.Login();
        // The second login must give the same line except that isNewUser is false, so the same
        // account is signed in again.
        assertEquals(first.replace("true true", "false true"), game.last());
    }

    @Test
    public void autoPlaySignsInWithTheProductIdAndReportsItsAbsence() {
        EasySDK.AutoPlay();
        assertTrue(game.last().startsWith("OnLoginSuccess uid="));

        // Without this meta-data key, AutoPlay fails with code 1 and shows a toast with the same
        // message.
        metaData().remove("Beldelin.productId");
        EasySDK.AutoPlay();
        assertEquals("OnLoginError 1 auto play needs a product id", game.last());
        assertEquals("auto play needs a product id", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Setting this key to "no" keeps the error callback but suppresses the toast. The reset
        // before it makes a null toast mean that none was shown.
        metaData().putString("Easy.showLoginErrorToast", "no");
        EasySDK.AutoPlay();
        assertEquals("OnLoginError 1 auto play needs a product id", game.last());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReportsAndDropsGoogleCallsUntilReconnected() {
        EasySDK.Login();
        EasySDK.Logout();
        assertEquals("OnLogout", game.last());
        EasySDK.SubmitScore("weekly", 50);
        EasySDK.ShowLeaderboards("weekly");
        // Score and leaderboard calls made right after Logout are dropped: the later best is 70,
        // not 50, so the 50 never counted. 60 is below 70 and leaves the best unchanged.
        assertNull(ShadowToast.getTextOfLatestToast());
        EasySDK.SubmitScore("weekly", 70);
        EasySDK.SubmitScore("weekly", 60);
        EasySDK.ShowLeaderboards("weekly");
        assertEquals("Leaderboard weekly: best 70", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentsReportTheUnpaidAnswer() {
        EasySDK.doPay("gem100", 6, 100, "order-1");
        // No payment completes here; both kinds answer through OnPurchaseComplete with an
        // "unpaid:" message.
        assertEquals("OnPurchaseComplete unpaid: gem100 for 600 was not paid", game.last());
        EasySDK.doWebPay(600, "web-7");
        assertEquals("OnPurchaseComplete unpaid: web payment web-7 was not made", game.last());
    }

    @Test
    public void submitRoleInfoReportsEachPhase() {
        // Phase "1" reports OnCreateRole with roleIsNewCreate true, and phase "3" reports
        // OnChangeLevel; null extras come back as empty strings.
        EasySDK.SubmitRoleInfo("1", "r1", "Hero", "1", "0", "Guild", "0");
        assertEquals("OnCreateRole", game.last());
        assertTrue(game.role.getBoolean("roleIsNewCreate"));
        EasySDK.SubmitRoleInfo("3", "r1", "Hero", "2", null, null, null);
        assertEquals("OnChangeLevel", game.last());
        assertFalse(game.role.getBoolean("roleIsNewCreate"));
        assertEquals("2", game.role.getString("roleLevel"));
        assertEquals("", game.role.getString("partyName"));
        game.calls.clear();
        // Phase "9" and an all-null call both report nothing, so the record stays empty.
        EasySDK.SubmitRoleInfo("9", "r1", "Hero", "3", "0", "Guild", "0");
        EasySDK.SubmitRoleInfo(null, null, null, null, null, null, null);
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void locationAndLanguage() {
        // With Robolectric's default locale the system values read US and en; the SDK's own
        // location and language are stored separately and read back as set.
        assertEquals("US", EasySDK.GetSystemLocation());
        assertEquals("en", EasySDK.GetSystemLang());
        EasySDK.SetSDKLocation("jp");
        EasySDK.SetSDKLang("ja");
        assertEquals("jp", EasySDK.GetSDKLocation());
        assertEquals("ja", EasySDK.GetSDKLang());
    }

    @Test
    public void userCenterFollowsChannelLocationAndSetting() {
        EasySDK.SetSDKLocation("jp");
        // With location jp the user center exists. Setting Beldelin.channel to another value
        // removes it, and ShowUserCenter then opens no dialog.
        assertEquals(1, EasySDK.HasUserCenter());
        metaData().putString("Beldelin.channel", "other");
        assertEquals(0, EasySDK.HasUserCenter());
        EasySDK.ShowUserCenter();
        shadowOf(game.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // "TRUE" turns it back on, so the setting's comparison ignores case. "false" with location
        // world_en still gives 1, so that location enables it by itself.
        metaData().putString("Beldelin.useUserCenter", "TRUE");
        assertEquals(1, EasySDK.HasUserCenter());
        metaData().putString("Beldelin.useUserCenter", "false");
        EasySDK.SetSDKLocation("world_en");
        assertEquals(1, EasySDK.HasUserCenter());
        EasySDK.ShowUserCenter();
        shadowOf(game.getMainLooper()).idle();
        // Without a login, the dialog's texts begin with the title and "Not signed in".
        assertTrue(dialogText().startsWith("User center|Not signed in|"));
    }

    @Test
    public void googleGamesCallsNeedAConnectionAndAFailedCallDropsIt() {
        EasySDK.IncrementAchievements("collector", 2);
        EasySDK.ShowAchievements();
        // setUp's Logout left Google games calls dropped, so the first increment and show do
        // nothing. The 5 steps below are 2 + 3, without the first 2.
        assertNull(ShadowToast.getTextOfLatestToast());
        EasySDK.IncrementAchievements("collector", 2);
        EasySDK.IncrementAchievements("collector", 3);
        EasySDK.ShowAchievements();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("collector=5 steps"));

        // An increment of 0 is the failing call. The increment of 4 and the next show are lost,
        // and the show after that still reports 5.
        EasySDK.IncrementAchievements("collector", 0);
        EasySDK.IncrementAchievements("collector", 4);
        ShadowToast.reset();
        EasySDK.ShowAchievements();
        assertNull(ShadowToast.getTextOfLatestToast());
        EasySDK.ShowAchievements();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("collector=5 steps"));
    }

    @Test
    public void promotionsAreReportedAndConsumedOnce() {
        // With no purchases added, GetAllPromotions reports nothing.
        EasySDK.GoogleConnect();
        EasySDK.GetAllPromotions();
        assertTrue(game.calls.isEmpty());
        // The Purchase constructor takes the type first, but both promotion callbacks give the
        // JSON, then the type, then the signature.
        GooglePlaySdk.getInstance().addPurchase(new Purchase("inapp", "{\"sku\":\"gift\"}", "sig1"));
        EasySDK.GetAllPromotions();
        assertEquals("OnGetPromotionOK {\"sku\":\"gift\"} inapp sig1", game.last());
        EasySDK.googlePlayConsumePurchase("{\"sku\":\"gift\"}", "inapp", "sig1");
        assertEquals("OnConsumPromotionsOK {\"sku\":\"gift\"} inapp sig1", game.last());
        game.calls.clear();
        // Consuming the same purchase a second time reports nothing, so each purchase is consumed
        // only once.
        EasySDK.googlePlayConsumePurchase("{\"sku\":\"gift\"}", "inapp", "sig1");
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void facebookSharesInvitesReadsAndLogsOut() {
        EasySDK.shareInFacebook("New record", "I won", "https://game.example", "pic.png");
        // The share shows only in the latest log line under the tag EasySDK, which carries the
        // title and the link.
        assertEquals("shareInFacebook :0 arg1:published: New record https://game.example",
                ShadowLog.getLogsForTag("EasySDK").get(ShadowLog.getLogsForTag("EasySDK").size() - 1).msg);
        EasySDK.inviteFriend("Join me @ann and @bo", "Play");
        assertEquals("OnAddFacebookFriendOk ann|bo|", game.last());
        EasySDK.Login();
        // Splitting "OnLoginSuccess uid=7&uname=player7 player7 7 true true" on spaces puts the
        // user id, 7, at index 3.
        String userId = game.last().split(" ")[3];
        EasySDK.getfacebookInfo();
        // The info is built from the signed-in id as fb<id> and player<id>; after facebookLogout
        // the same call reports nothing.
        assertEquals("OnGetFacebookInfoOK {\"id\":\"fb" + userId + "\",\"name\":\"player" + userId + "\"}", game.last());
        EasySDK.facebookLogout();
        game.calls.clear();
        EasySDK.getfacebookInfo();
        assertTrue(game.calls.isEmpty());
        EasySDK.openFacebook("https://fb.example/page", "42");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("fb://facewebmodal/f?href=https://fb.example/page", opened.getDataString());
    }

    @Test
    public void facebookCallsDoNothingWithoutItsMetaData() {
        // Only getfacebookInfo is checked here; the clear after Login also drops anything that
        // inviteFriend or Login recorded.
        metaData().remove("com.facebook.sdk.ApplicationId");
        EasySDK.inviteFriend("Join me @ann", "Play");
        EasySDK.Login();
        game.calls.clear();
        EasySDK.getfacebookInfo();
        assertTrue(game.calls.isEmpty());
    }

    @Test
    public void simCardTypeComesFromTheSimStateAndOperator() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(0, EasySDK.GetSimCardType());
        assertEquals(0, EasySDK.HasSimCard());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        // With a ready SIM and operator 46001 the type is 2 and HasSimCard gives 1; an absent SIM
        // gives 0 for both.
        assertEquals(2, EasySDK.GetSimCardType());
        assertEquals(1, EasySDK.HasSimCard());
    }

    @Test
    public void inheritPasswordTakesOverTheAccountOnlyWithThatPassword() {
        EasySDK.Login();
        String userId = game.last().split(" ")[3];
        // The password is six digits. A wrong one only toasts and signs nobody in, so the last
        // line stays OnLogout; the right one signs the same user id back in.
        EasySDK.getInheritPwd(userId);
        String pwd = game.last().substring("OnGetInheritPwdOK ".length());
        assertTrue(pwd.matches("\\d{6}"));
        EasySDK.Logout();
        EasySDK.setInheritByPwd(userId, "wrong");
        assertEquals("wrong password for user code " + userId, ShadowToast.getTextOfLatestToast());
        assertEquals("OnLogout", game.last());
        EasySDK.setInheritByPwd(userId, pwd);
        assertTrue(game.last().startsWith("OnLoginSuccess uid=" + userId + "&"));
    }

    @Test
    public void userCodePictureIsSavedAndReported() {
        EasySDK.getUserCode();
        // Before a login, getUserCode only shows a toast; after it, the saved file name is
        // reported.
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        EasySDK.Login();
        EasySDK.getUserCode();
        assertEquals("OnGetUserCodeOK usercode.png", game.last());
    }

    @Test
    public void exitDialogConfirmsWithGivenOrDefaultTexts() {
        EasySDK.Exit("Leave?", "Sure?", "Yes", "No");
        // Texts follow view order, so the fourth argument appears before the third; clicking "No",
        // the fourth, reports nothing.
        assertEquals("Leave?|Sure?|No|Yes|", dialogText());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        assertTrue(game.calls.isEmpty());
        EasySDK.Exit("", "", "", "");
        // Empty arguments fall back to built-in default texts, and clicking the confirm text
        // reports OnExit.
        assertEquals("退出游戏|确定退出游戏？|取消|确定|", dialogText());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("OnExit", game.last());
    }
}
