/*
 * Queues an APK download with the system DownloadManager. The file is saved in the public Download
 * folder under a fixed name, with the app's name as the notification title, and the method returns
 * the id the manager assigns.
 */
package com.valletor.gamebox.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.valletor.gamebox.R;

/**
 * Downloads the app's update APK to Download/游戏盒子.apk through the system DownloadManager.
 */
public class DownloadManagerUtil {

    /**
     * A single instance created eagerly; it holds no state.
     */
    private static final DownloadManagerUtil INSTANCE = new DownloadManagerUtil();

    public static DownloadManagerUtil getInstance() {
        return INSTANCE;
    }

    public long downloadAPK(String url, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "游戏盒子.apk");
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
