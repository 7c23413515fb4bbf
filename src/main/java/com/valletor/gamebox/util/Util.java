/*
 * Static helpers shared across screens: short toasts, starting activities with or without a login
 * gate, saving the login fields that MyApplication reads back at start-up, measuring and clearing
 * the app's cache folders, and showing the soft keyboard.
 */
package com.valletor.gamebox.util;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.MessageDetailsActivity;

import java.io.File;

/**
 * Common helpers: toasts, screen starts, login storage, cache and keyboard.
 */
public class Util {

    /**
     * Preferences file name shared with MyApplication.
     */
    public static final String LOGIN = "login";

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void skip(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Guests go to LoginActivity instead.
     */
    public static void skipWithLogin(Context context, Class<?> cls) {
        skip(context, MyApplication.isLogined ? cls : LoginActivity.class);
    }

    /**
     * title is not used; the page opens by URL only.
     */
    public static void openWeb(Context context, String title, String url) {
        MessageDetailsActivity.startSelf(context, url);
    }

    /**
     * nickname is stored under "role", the key MyApplication reads it from. Only an isLogined of
     * "1" is restored as signed in.
     */
    public static void saveLogin(Context context, String isLogined, String id, String username, String nickname, String headimgurl) {
        context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).edit()
                .putString("isLogined", isLogined)
                .putString("id", id)
                .putString("username", username)
                .putString("role", nickname)
                .putString("headimgurl", headimgurl)
                .apply();
    }

    public static void savenichen(Context context, String nickname) {
        context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE).edit().putString("role", nickname).apply();
    }

    public static String getTotalCacheSize(Context context) {
        // Sums the internal and external caches; a null external cache dir counts as 0. Formatter
        // turns the byte count into readable text with a unit.
        return Formatter.formatFileSize(context, size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    /**
     * For a directory, its own length is replaced by the sum of its children, recursively. For a
     * plain file, listFiles is null and the file's length stands. A folder holding files of 100
     * and 250 bytes gives 350.
     */
    private static long size(File file) {
        if (file == null) return 0;
        long size = file.length();
        File[] files = file.listFiles();
        if (files != null) {
            size = 0;
            for (File f : files) size += size(f);
        }
        return size;
    }

    /**
     * Empties the directory depth-first but keeps the directory itself. Each child is emptied
     * before it is deleted, since File.delete fails on a non-empty folder.
     */
    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            delete(f);
            f.delete();
        }
    }

    public static void showKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
