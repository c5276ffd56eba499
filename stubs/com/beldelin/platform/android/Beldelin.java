/*
 * STAND-IN for the Beldelin platform SDK (not the real SDK): the listener types and static calls
 * that EasySDK makes, answered locally. Sign-in makes its users here; web pay answers unpaid.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.beldelin.platform.android.facebook.BeldelinFbSdk;
import com.beldelin.platform.widget.BeldelinDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Beldelin {
    public interface initCallback {
        void onComplete(int retCode, Object obj);
    }

    public interface LoginListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface RegistListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface LogoutListener {
        void onLogout(Object obj);
    }

    public interface DialogListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface PurchaseDialogListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface ExitCallback {
        void onNodialog();

        void onComplete();
    }

    public interface FbInviteListener {
        void onSuccess(Bundle values);

        void onError(String errorMessage);

        void onCancel();
    }

    public interface RequestListener {
        void onMalformedURLException(MalformedURLException exp);

        void onIOException(IOException exp);

        void onFileNotFoundException(FileNotFoundException exp);

        void onComplete(String result);
    }

    public interface RequestDataListener {
        void onComplete(int retCode, String retMsg, BeldelinDataEntity beldelinDataEntity);
    }

    public interface GetUserCodeListener {
        void onComplete(int retCode, String retMsg, Bitmap bitmap);
    }

    private static BeldelinEntity sUser;
    private static int sLastUserId = 10000;
    private static final Set<String> sKnownUsers = new HashSet<>();
    private static final Map<String, String> sInheritPwds = new HashMap<>();
    private static final Random sRandom = new Random();
    private static String sLocation = "";
    private static String sLang = "";

    /** Signs in the current user again, or a new one when nobody is signed in. */
    static BeldelinEntity signIn() {
        return signIn(sUser != null ? sUser.getUserId() : String.valueOf(++sLastUserId));
    }

    private static BeldelinEntity signIn(String userId) {
        String uname = "player" + userId;
        sUser = new BeldelinEntity("sso-" + Long.toHexString(sRandom.nextLong()), "uid=" + userId + "&uname=" + uname,
                uname, userId, sKnownUsers.add(userId));
        return sUser;
    }

    public static void logout(Context context) {
        sUser = null;
    }

    public static void autoPlay(Activity activity, String productCode, LoginListener listener) {
        if (productCode == null || productCode.isEmpty()) {
            listener.onComplete(1, "auto play needs a product id", null);
            return;
        }
        listener.onComplete(0, "auto play: " + productCode, signIn());
    }

    public static void purchase(Activity activity, String transName, PurchaseDialogListener listener) {
        listener.onComplete(1, "unpaid: web payment " + transName + " was not made");
    }

    public static String getSystemLocation(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static void setLocation(String location) {
        sLocation = location;
    }

    public static String getLocation() {
        return sLocation;
    }

    public static String getSystemLang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static void setLang(String lang) {
        sLang = lang;
    }

    public static String getLang() {
        return sLang;
    }

    /** The user center: the signed-in user and a button that logs out on the SDK's side. */
    public static void showUserCenter(Activity activity, final DialogListener listener) {
        BeldelinDialog dialog = new BeldelinDialog(activity);
        dialog.setTitle("User center");
        dialog.setMessage(sUser == null ? "Not signed in" : "Signed in as " + sUser.getUname());
        dialog.setNegativeButton("Close", null);
        dialog.setPositiveButton("Log out", new BeldelinDialog.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                sUser = null;
                BeldelinProxy.getInstance().notifyLogout();
            }
        });
        dialog.show();
        listener.onComplete(0, "user center shown");
    }

    public static void facebookPublishFeed(Activity activity, String caption, String description, String link,
                                           String picture, DialogListener listener) {
        BeldelinFbSdk.get();
        listener.onComplete(0, "published: " + caption + " " + link);
    }

    /** The recipients of an invite are the @names in its message. */
    public static void facebookSendRequest(Activity activity, String message, String title, FbInviteListener listener) {
        BeldelinFbSdk.get();
        ArrayList<String> recipients = new ArrayList<>();
        Matcher names = Pattern.compile("@(\\w+)").matcher(message);
        while (names.find()) {
            recipients.add(names.group(1));
        }
        if (recipients.isEmpty()) {
            listener.onError("no recipient in: " + message);
            return;
        }
        Bundle values = new Bundle();
        values.putString("request", title + "#" + Integer.toHexString(message.hashCode()));
        values.putStringArrayList("request_recipients", recipients);
        listener.onSuccess(values);
    }

    public static void facebookGetUserInfos(Activity activity, RequestListener listener) {
        if (!BeldelinFbSdk.get().isLoggedIn() || sUser == null) {
            listener.onIOException(new IOException("no Facebook session"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("id", "fb" + sUser.getUserId())
                    .put("name", sUser.getUname()).toString());
        } catch (JSONException e) {
            listener.onIOException(new IOException(e));
        }
    }

    public static void facebookLogout(Activity activity) {
        BeldelinFbSdk.get().logOut();
    }

    /** Issues a password with which setInheritByPwd takes over the account of that user code. */
    public static void getInheritPwd(Activity activity, String userCode, RequestDataListener listener) {
        if (userCode == null || !sKnownUsers.contains(userCode)) {
            listener.onComplete(1, "unknown user code: " + userCode, null);
            return;
        }
        String pwd = String.format("%06d", sRandom.nextInt(1000000));
        sInheritPwds.put(userCode, pwd);
        listener.onComplete(0, "ok", new BeldelinDataEntity(pwd));
    }

    public static void setInheritByPwd(Activity activity, String pwd, String userCode, LoginListener listener) {
        if (pwd == null || !pwd.equals(sInheritPwds.get(userCode))) {
            listener.onComplete(1, "wrong password for user code " + userCode, null);
            return;
        }
        sInheritPwds.remove(userCode);
        listener.onComplete(0, "ok", signIn(userCode));
    }

    /** The user code as a picture: a card in a colour of its own. */
    public static void getUserCode(Activity activity, GetUserCodeListener listener) {
        if (sUser == null) {
            listener.onComplete(1, "not signed in", null);
            return;
        }
        Bitmap card = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF000000 | sUser.getUserId().hashCode());
        listener.onComplete(0, "ok", card);
    }
}
