/*
 * Holds the signed-in user's details in static fields that any screen can read. It fills them from
 * the login preferences when the process starts and clears both on logout. The stored key "role"
 * maps to nickname, matching what Util.saveLogin and savenichen write. It also supplies a device
 * identifier.
 */
package com.valletor.gamebox.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The app: login state of the current user, restored from Util.saveLogin's preferences.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; logout and getImei use it, so they work only after the application has been
     * created.
     */
    private static MyApplication app;
    public static boolean isLogined;
    public static String id = "", username = "", nickname = "", headimgurl = "", score = "", loginType = "";
    public static String phoneType = "android";
    public static String imei = "";
    public static String gameId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SharedPreferences sp = getSharedPreferences(Util.LOGIN, MODE_PRIVATE);
        // Only the stored string "1" counts as signed in.
        isLogined = "1".equals(sp.getString("isLogined", ""));
        id = sp.getString("id", "");
        username = sp.getString("username", "");
        nickname = sp.getString("role", "");
        headimgurl = sp.getString("headimgurl", "");
        // gameId is filled with the agent id.
        gameId = APPUtil.getAgentId(this);
    }

    public static void logout() {
        isLogined = false;
        id = username = nickname = headimgurl = score = loginType = "";
        // apply writes the cleared file in the background; the static fields have already been
        // reset above.
        app.getSharedPreferences(Util.LOGIN, MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The device IMEI where the system still gives it, otherwise the ANDROID_ID.
     */
    public static String getImei() {
        try {
            // getDeviceId can throw when the phone permission is missing or the system refuses
            // access; that case falls through to ANDROID_ID.
            imei = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            imei = null;
        }
        // An empty IMEI is replaced as well, not only a null one.
        if (imei == null || imei.equals("")) {
            imei = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }
}
