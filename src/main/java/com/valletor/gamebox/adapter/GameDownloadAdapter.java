/*
 * Shows each OkServer DownloadTask as a row with icon, name, size, status text, action button and
 * progress bar. convert fills a recycled GDViewHolder from the task's Progress, whose extra1 must
 * hold an ApkModel, and then registers a fresh listener on the task. That listener redraws the
 * holder on progress, and on finish it also starts the APK install. Every bind gives the holder a
 * new random tag and the listener keeps its own copy. A listener left on a task whose row has
 * since been rebound no longer matches, so it stops touching that row.
 */
package com.valletor.gamebox.adapter;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ApkModel;
import com.valletor.gamebox.util.APPUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class GameDownloadAdapter extends BaseQuickAdapter<DownloadTask, GameDownloadAdapter.GDViewHolder> {
    /**
     * When true, updateUI replaces whatever button label the status chose with the delete label.
     */
    private boolean mShowDelete = false;

    public GameDownloadAdapter(int layoutResId, List<DownloadTask> data) {
        super(layoutResId, data);
    }

    /**
     * Runs for each bound row: static fields first, then a redraw from the current progress, then
     * listener registration.
     */
    @Override
    protected void convert(GDViewHolder helper, DownloadTask task) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.no_png)
                .error(R.mipmap.no_png);
        // extra1 is cast without a check, so every task in the list needs an ApkModel stored
        // there.
        ApkModel apkModel = (ApkModel) task.progress.extra1;
        Glide.with(mContext).load(apkModel.iconUrl).apply(requestOptions).into(helper.imageViewLogo);
        helper.textViewName.setText(apkModel.name);
        // Clicks on text_button go to the adapter's item-child-click listener, so the caller
        // decides what the button does for each status.
        helper.addOnClickListener(R.id.text_button);

        //传本身更新需要注册自己本身
        helper.updateUI(task.progress);
        // The random prefix makes every bind's tag unique even when the same task is bound twice;
        // a task tagged "a" yields a value shaped like "<uuid>_a".
        String tag = genTag(task.progress.tag);
        task.register(new ListDownloadListener(tag, helper));
        // Overwriting the holder's tag here is what makes the listener from the row's previous
        // bind stop matching.
        helper.setTag(tag);
    }

    public void setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
    }

    /**
     * An inner, non-static class, so updateUI can read mContext and mShowDelete from the adapter.
     */
    class GDViewHolder extends BaseViewHolder {
        ImageView imageViewLogo;
        TextView textViewName;
        TextView textViewSize;
        TextView textViewStatus;
        TextView textViewButton;
        ProgressBar progressBar;

        /**
         * Tag of the latest bind; listeners compare theirs against it before redrawing.
         */
        private String tag;

        public GDViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        //刷新界面
        public void updateUI(Progress progress) {
            ApkModel apkModel = (ApkModel) progress.extra1;
            // Shows current over total size, each passed through Formatter.formatFileSize, such as
            // "1.5 MB/20 MB".
            textViewSize.setText(Formatter.formatFileSize(mContext, progress.currentSize) + "/" +
                    Formatter.formatFileSize(mContext, progress.totalSize));
            // Each handled status sets both the status text and the button label; any other status
            // leaves the texts a recycled row already had.
            switch (progress.status) {
                case Progress.NONE:
                    textViewStatus.setText("停止");
                    textViewButton.setText("下载");
                    break;
                case Progress.PAUSE:
                    textViewStatus.setText("暂停中");
                    textViewButton.setText("继续");
                    break;
                case Progress.ERROR:
                    textViewStatus.setText("下载出错");
                    textViewButton.setText("下载");
                    break;
                case Progress.WAITING:
                    textViewStatus.setText("等待中");
                    textViewButton.setText("等待");
                    break;
                case Progress.LOADING:
                    // The speed goes through the size formatter and gets "/s" appended, giving a
                    // rate such as "2.0 MB/s".
                    String downloadRate = Formatter.formatFileSize(mContext, progress.speed);
                    textViewStatus.setText(String.format("%s/s", downloadRate));
                    textViewButton.setText("暂停");
                    break;
                case Progress.FINISH:
                    // An installed package offers open whether or not the file is still on disk;
                    // otherwise the label is install if the APK exists, or download again if it is
                    // gone.
                    if (APPUtil.isApkFileExit(progress.filePath)) {
                        textViewStatus.setText("下载完成");
                        if (APPUtil.isAPPInstalled(mContext, apkModel.packagename)) {
                            textViewButton.setText("打开");
                        } else {
                            textViewButton.setText("安装");
                        }
                    } else {
                        textViewStatus.setText("文件已删除");
                        if (APPUtil.isAPPInstalled(mContext, apkModel.packagename)) {
                            textViewButton.setText("打开");
                        } else {
                            textViewButton.setText("下载");
                        }
                    }
                    break;
            }

            // A max of 10000 gives steps of a hundredth of a percent; a fraction of 0.4567 becomes
            // progress 4567.
            progressBar.setMax(10000);
            progressBar.setProgress((int) (progress.fraction * 10000));

            // Applied last so that delete mode wins over every label chosen above.
            if (mShowDelete) {
                textViewButton.setText("删除");
            }
        }
    }

    //控件树施加一个tag，防止ViewHolder的复用问题
    private String genTag(String tag) {
        return UUID.randomUUID() + "_" + tag;
    }

    //监听下载
    private class ListDownloadListener extends DownloadListener {
        /**
         * The holder this listener drew into when it was registered; the row may since show
         * another task.
         */
        private GDViewHolder holder;

        ListDownloadListener(Object tag, GDViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Compares references: the tag given to super is the same String object passed to
            // setTag on that bind, so it matches only until the holder is bound again.
            if (tag == holder.getTag()) holder.updateUI(progress);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            // An error is only printed here; the row shows the error state only if a later
            // progress callback redraws it.
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Both the redraw and the install request happen only while the row still belongs to
            // this listener's bind.
            if (tag == holder.getTag()) {
                holder.updateUI(progress);
                //安装
                APPUtil.installApk(mContext, new File(progress.filePath));
            }
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

}
