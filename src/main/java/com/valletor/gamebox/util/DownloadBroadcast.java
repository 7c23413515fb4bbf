/*
 * Receiver bound to one expected APK file. When a download-complete broadcast arrives and that
 * file exists, it opens the system installer for it.
 */
package com.valletor.gamebox.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Installs the downloaded APK when the DownloadManager reports it complete.
 */
public class DownloadBroadcast extends BroadcastReceiver {

    private final File file;

    public DownloadBroadcast(File file) {
        this.file = file;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check uses only the action and the file's presence, not which download finished.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) && file.exists()) {
            APPUtil.installApk(context, file);
        }
    }
}
