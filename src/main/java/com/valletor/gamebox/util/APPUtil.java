/*
 * Static helpers for app-wide tasks: the agent id used in share links and as MyApplication's
 * gameId, status bar colouring, reading this package's version, checking for and launching other
 * installed apps, and handing an APK file to the system installer. Each takes the Context it needs
 * and keeps no state.
 */
package com.valletor.gamebox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Window;

import com.valletor.gamebox.R;

import java.io.File;

/**
 * App-level helpers: agent (channel) id, status bar, versions, installed apps and APK install.
 */
public class APPUtil {

    /**
     * The agent (distribution channel) this build is published under.
     */
    public static final String AGENT_ID = "default";

    /**
     * The context is not used; every call returns the same constant.
     */
    public static String getAgentId(Context context) {
        return AGENT_ID;
    }

    /**
     * Status bar in the title bar's colour.
     */
    public static void settoolbar(Window window, Activity activity) {
        // setStatusBarColor exists from API 21. On older systems the call is skipped and the bar
        // keeps its default colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Falls back to 0 here, and to "" in getVersionName, when the package manager cannot find this
     * package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Any exception, not only NameNotFoundException, counts as not installed.
     */
    public static boolean isAPPInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isApkFileExit(String path) {
        // A null path counts as no file.
        return path != null && new File(path).exists();
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, getPackageName(context) + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a non-activity context, such as the download
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openOtherApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity; the user then gets a toast
        // instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Util.toast(context, "该应用未安装");
            return;
        }
        context.startActivity(intent);
    }
}
