/*
 * Shows one category of tasks, chosen by the "taskType" extra. The category sets the background
 * image and title, and the list is requested from the server into `datas`, which TaskAdapter
 * displays. Tapping a child view of a row branches on the task's getFinished() value. "-1" routes
 * by tid to a screen or a description dialog, "0" claims the reward in the background and reloads
 * the list on success, and "1" only shows a toast.
 */
package com.valletor.gamebox.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.TaskAdapter;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.TaskResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.view.TaskDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TaskClassifyActivity extends BaseActivity {

    /**
     * Read from the intent with default 1. A value outside 1-3 leaves the layout's default
     * background and title and loads no tasks, since the switch has no default case.
     */
    private int taskType; //1表示日常任务，2表示新手任务，3表示成就任务

    private ImageView iv_back;
    private RecyclerView rv_task;

    private TaskAdapter adapter;

    /**
     * Refilled in place by getTasks with clear and addAll. The click handler reads entries from it
     * by adapter position.
     */
    private List<TaskResult.CBean> datas = new ArrayList<>();

    private Context context;

    private ImageView background;
    private TextView task_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_classify);

        context = this;

        taskType = getIntent().getIntExtra("taskType",1);

        initView();

        ImmersionBar.with(this).statusBarColor(R.color.common_transparent).statusBarDarkFont(false).init();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        background = (ImageView) findViewById(R.id.background);
        task_title = (TextView) findViewById(R.id.navigation_title);

        // Each case differs only in its image and title; all three request the list for the same
        // taskType.
        switch (taskType){
            case 1:
                background.setImageResource(R.mipmap.task_bg_daily);
                task_title.setText("每日任务");
                getTasks(taskType);
                break;
            case 2:
                background.setImageResource(R.mipmap.task_bg_novice);
                task_title.setText("新手任务");
                getTasks(taskType);
                break;
            case 3:
                background.setImageResource(R.mipmap.task_bg_achievement);
                task_title.setText("成就任务");
                getTasks(taskType);
                break;
        }

        initRV();
    }

    private void initRV() {
        rv_task = (RecyclerView) findViewById(R.id.rv_task);
        adapter = new TaskAdapter(datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task.setLayoutManager(layoutManager);
        rv_task.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Any getFinished() value other than "-1", "0" or "1" makes the tap do nothing.
                if(datas.get(position).getFinished().equals("-1")){
                    Intent intent;
                    // tids 15, 17 and 18 open SafeActivity, 16 shows the description, 21 depends
                    // on the game ID, 22 opens InviteActivity, and all other tids show the
                    // description.
                    switch (datas.get(position).getTid()){
                        case "15":
                        case "17":
                        case "18":
                            intent = new Intent(context, SafeActivity.class);
                            startActivity(intent);
                            break;
                        case "16":
                            // Closing the description returns to the task centre, where the
                            // sign-in card is.
                            showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt())
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                            break;
                        case "21":
                            // A null or "0" game ID shows the description. Any other ID, for
                            // example "123", opens that game's details through startSelf.
                            if(datas.get(position).getGameid()==null){
                                showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt());
                            }else{
                                String gameId = datas.get(position).getGameid();
                                if(!gameId.equals("0")) {
                                    GameDetailsLIActivity.startSelf(context,gameId);
                                }else{
                                    showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt());
                                }

                            }
                            break;
                        case "22":
                            intent = new Intent(context, InviteActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            showDetail(datas.get(position).getTitle(),datas.get(position).getExcerpt());
                            break;
                    }

                }else if(datas.get(position).getFinished().equals("0")){
                    // The claim runs asynchronously, so this notify only redraws the current data.
                    // Updated rows appear when achieve reloads the list after a successful claim.
                    achieve(datas.get(position).getTid(),datas.get(position).getId());
                    adapter.notifyDataSetChanged();
                }else if(datas.get(position).getFinished().equals("1")){
                    Toast.makeText(context,"请不要重复领取任务奖励",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A network error, a null response, getA() other than "1" or a null getC() all leave the
     * current list unchanged.
     */
    private void getTasks(int taskType){
        NetWork.getInstance().requestTaskList(taskType, new OkHttpClientManager.ResultCallback<TaskResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(TaskResult response) {
                if(response == null) return;
                if(response.getA().equals("1")&&response.getC()!=null){
                    datas.clear();
                    datas.addAll(response.getC());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the dialog already shown so a caller can attach a dismiss listener. Its window is
     * set to wrap content in both directions, so the dialog is sized by its content.
     */
    private TaskDialog showDetail(String title,String excerpt){
        TaskDialog taskDialog = new TaskDialog(context,title,excerpt);
        taskDialog.show();
        Window window = taskDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return taskDialog;
    }

    /**
     * AchieveTask runs on the AsyncTask's background thread; the toast and reload run in
     * onPostExecute on the main thread.
     */
    private void achieve(String tid, String id){
        new AsyncTask<Void,Void, ABCResult>(){

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).AchieveTask(tid,id);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                if(result ==null) return;
                // Concatenating with "" turns a null getB() into the text "null" instead of
                // throwing.
                Toast.makeText(context, result.getB()+"", Toast.LENGTH_SHORT).show();
                if(result.getA().equals("1")){
                    // Reloads the same category so rows show the updated getFinished() states.
                    getTasks(taskType);
                }
            }
        }.execute();
    }
}
