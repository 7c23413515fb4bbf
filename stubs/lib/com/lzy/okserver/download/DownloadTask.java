// Stand-in for OkServer's DownloadTask: downloads a url into a file over OkHttp, resumable with a Range header.
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress = new Progress();
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final ExecutorService executor;
    private volatile boolean paused;
    private Future<?> future;

    public DownloadTask(String tag, String url, String folder, ExecutorService executor) {
        this.executor = executor;
        progress.tag = tag;
        progress.url = url;
        progress.folder = folder;
        // The file name comes only from the url's last path segment, or from the tag when that is
        // empty, whereas OkServer can also take it from the response headers.
        String name = Uri.parse(url).getLastPathSegment();
        progress.fileName = name == null || name.isEmpty() ? tag : name;
        progress.filePath = new File(folder, progress.fileName).getAbsolutePath();
    }

    /**
     * The priority is only stored here and nothing reads it to order tasks, whereas OkDownload's
     * pool runs waiting tasks of higher priority first.
     */
    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Object extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Tasks are kept in memory only (OkDownload's map), so there is nothing to write. */
    public DownloadTask save() {
        return this;
    }

    /** A listener replaces any earlier one with the same tag. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    /** Takes the listener off, unless another with its tag has replaced it. */
    public void unRegister(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener.tag, listener);
        }
    }

    /**
     * No save() is needed before start() here, and a finished task downloads again. OkServer
     * instead throws when save() was not called, and for a finished task it reports the file
     * again, or an error if the file is gone.
     */
    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        paused = false;
        progress.exception = null;
        progress.status = Progress.WAITING;
        post(0);
        future = executor.submit(this);
    }

    public void pause() {
        paused = true;
        if (progress.status == Progress.WAITING) {
            future.cancel(false);
            progress.status = Progress.PAUSE;
            post(0);
        }
    }

    /**
     * This pauses the task and calls onRemove but leaves the task in OkDownload's map, whereas
     * OkServer's remove() also takes it out of that map and its database.
     */
    public void remove() {
        pause();
        post(4);
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        progress.status = Progress.LOADING;
        post(1);
        File file = new File(progress.filePath);
        long start = file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(progress.url);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            boolean append = start > 0 && response.code() == 206;
            progress.currentSize = append ? start : 0;
            long length = response.body().contentLength();
            progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastSize = progress.currentSize;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (paused) {
                        progress.status = Progress.PAUSE;
                        progress.speed = 0;
                        post(0);
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 300) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastSize = progress.currentSize;
                        post(0);
                    }
                }
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.speed = 0;
            progress.status = Progress.FINISH;
            post(3);
        } catch (Exception e) {
            progress.exception = e;
            progress.speed = 0;
            progress.status = paused ? Progress.PAUSE : Progress.ERROR;
            post(paused ? 0 : 2);
        }
    }

    /** On the main thread: 0 onProgress, 1 onStart + onProgress, 2 + onError, 3 + onFinish; 4 onRemove only. */
    private void post(final int event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners.values());
                }
                for (DownloadListener listener : copy) {
                    if (event == 1) {
                        listener.onStart(progress);
                    }
                    if (event != 4) {
                        listener.onProgress(progress);
                    }
                    if (event == 2) {
                        listener.onError(progress);
                    } else if (event == 3) {
                        listener.onFinish(new File(progress.filePath), progress);
                    } else if (event == 4) {
                        listener.onRemove(progress);
                    }
                }
            }
        });
    }
}
