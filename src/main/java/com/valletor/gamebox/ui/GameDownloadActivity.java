/*
 * Shows a download manager in three tabs. The first lists every OkDownload task in a RecyclerView.
 * The second lists finished tasks whose package is installed. The third lists finished tasks whose
 * APK file still exists but is not installed. refresh() rebuilds all three from OkDownload's task
 * map on each resume and each tab change. It fills installedTasks and apkTasks in the same order
 * as the rows it hands to the two ListView adapters, so a clicked row position indexes straight
 * into the matching task list. Button taps in the task list go to onTaskButton, which chooses
 * pause, install, open or start from the tapped button's visible text.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDownloadAdapter;
import com.valletor.gamebox.adapter.ListDownloadedAdapter;
import com.valletor.gamebox.adapter.ListNotDownloadAdapter;
import com.valletor.gamebox.domain.ApkModel;
import com.valletor.gamebox.domain.MyAppInfo;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: 下载任务 (暂停/继续/安装/打开), 已安装, 已下载未安装
 */
public class GameDownloadActivity extends BaseActivity {
    /**
     * Backs the first tab; refresh() replaces its whole data set through setNewData.
     */
    private GameDownloadAdapter adapter;
    private RecyclerView rv;
    private ListView lvInstalled, lvApk;
    /**
     * Tasks behind the lvInstalled rows, kept in step with the list given to ListDownloadedAdapter
     * so a click position maps to a task. Each refresh() clears and refills it.
     */
    private List<DownloadTask> installedTasks = new ArrayList<>();
    /**
     * Tasks behind the lvApk rows, kept in step with the names given to ListNotDownloadAdapter in
     * the same way.
     */
    private List<DownloadTask> apkTasks = new ArrayList<>();

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, GameDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_download);
        initTitle("下载管理");
        rv = (RecyclerView) findViewById(R.id.rv_download);
        lvInstalled = (ListView) findViewById(R.id.lv_installed);
        lvApk = (ListView) findViewById(R.id.lv_apk);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the rows arrive when onResume calls refresh().
        adapter = new GameDownloadAdapter(R.layout.item_game_download, new ArrayList<DownloadTask>());
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The button's label, not its id, selects the action, so the strings compared in
                // onTaskButton must match the text the adapter puts on the button.
                onTaskButton(adapter.getData().get(position), ((TextView) view).getText().toString());
            }
        });
        ((TabLayout) findViewById(R.id.tab_download)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is the task list, 1 installed games, 2 downloaded but uninstalled
                // packages; exactly one of the three views is visible at a time.
                rv.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                lvInstalled.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
                lvApk.setVisibility(tab.getPosition() == 2 ? View.VISIBLE : View.GONE);
                // Rebuilds the lists so the chosen tab reflects install state changes since the
                // last refresh.
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, which also picks up the results of an installer or
        // uninstaller launched from here.
        refresh();
    }

    /**
     * Expects progress.extra1 to hold an ApkModel. '暂停' and '等待' pause the task, '安装' installs the
     * file at progress.filePath, and '打开' launches the app by package name. Any other label falls
     * through to start().
     */
    private void onTaskButton(DownloadTask task, String action) {
        ApkModel apk = (ApkModel) task.progress.extra1;
        if (action.equals("暂停") || action.equals("等待")) {
            task.pause();
        } else if (action.equals("安装")) {
            APPUtil.installApk(this, new File(task.progress.filePath));
        } else if (action.equals("打开")) {
            APPUtil.openOtherApp(this, apk.packagename);
        } else {
            task.start();
        }
    }

    /**
     * 按任务状态重建三个列表
     */
    private void refresh() {
        // Copies the map's values into a new list, so the adapter's data is a snapshot taken at
        // this refresh.
        List<DownloadTask> tasks = new ArrayList<>(OkDownload.getInstance().getTaskMap().values());
        adapter.setNewData(tasks);
        installedTasks.clear();
        apkTasks.clear();
        // installed and apkNames are row data built in the same loop as installedTasks and
        // apkTasks, so index i of each pair refers to the same task.
        List<MyAppInfo> installed = new ArrayList<>();
        List<String> apkNames = new ArrayList<>();
        for (DownloadTask task : tasks) {
            ApkModel apk = (ApkModel) task.progress.extra1;
            // Only finished downloads can reach the other two tabs; unfinished ones appear only in
            // the task list.
            if (task.progress.status != Progress.FINISH) {
                continue;
            }
            // An installed package takes priority: a finished task whose package is installed goes
            // to the installed tab even if its APK is still on disk. A task that is neither
            // installed nor on disk appears in no second list.
            if (APPUtil.isAPPInstalled(this, apk.packagename)) {
                MyAppInfo info = new MyAppInfo();
                info.setGameName(apk.name);
                info.setAppName(apk.packagename);
                // If the icon lookup fails, the error is logged and the row is still added without
                // an image, which keeps installed and installedTasks aligned.
                try {
                    info.setImage(getPackageManager().getApplicationIcon(apk.packagename));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                installed.add(info);
                installedTasks.add(task);
            } else if (APPUtil.isApkFileExit(task.progress.filePath)) {
                apkNames.add(apk.name);
                apkTasks.add(task);
            }
        }
        ListDownloadedAdapter installedAdapter = new ListDownloadedAdapter(installed, this);
        installedAdapter.setOnItemButtonClickListener(new ListDownloadedAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the row in installed, which matches installedTasks by construction.
                APPUtil.openOtherApp(context, ((ApkModel) installedTasks.get(position).progress.extra1).packagename);
            }
        });
        installedAdapter.setOnItemLongClickListener(new ListDownloadedAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String pkg = ((ApkModel) installedTasks.get(position).progress.extra1).packagename;
                // A long press asks the system to uninstall through ACTION_DELETE with a package:
                // URI. The list is rebuilt by onResume when this screen comes back to the front.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
            }
        });
        lvInstalled.setAdapter(installedAdapter);
        ListNotDownloadAdapter apkAdapter = new ListNotDownloadAdapter(apkNames, this);
        apkAdapter.setOnItemButtonClickListener(new ListNotDownloadAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                APPUtil.installApk(context, new File(apkTasks.get(position).progress.filePath));
            }
        });
        apkAdapter.setOnItemLongClickListener(new ListNotDownloadAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadTask task = apkTasks.get(position);
                // Deletes the APK file and removes the task from OkDownload by its tag. It then
                // rebuilds the lists straight away, since this screen stays in front and onResume
                // will not run.
                new File(task.progress.filePath).delete();
                OkDownload.getInstance().removeTask(task.progress.tag);
                Util.toast(context, "已删除安装包");
                refresh();
            }
        });
        lvApk.setAdapter(apkAdapter);
    }
}
