/*
 * Checks for and deletes APK files, looking them up by name in the public Download folder with
 * ".apk" appended.
 */
package com.valletor.gamebox.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * APKs in the public Download folder.
 */
public class StorageApkUtil {

    public static boolean isApkExit(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk").exists();
    }

    public static void deleteFile(File file, Context context) {
        file.delete();
    }
}
