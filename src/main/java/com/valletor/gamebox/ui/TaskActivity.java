/*
 * Task centre screen with a back arrow and four cards. Tapping the daily or novice card opens
 * TaskClassifyActivity with taskType 1 or 2. The sign-in card opens QianDaoActivity and the
 * trial-game card opens TaskTryActivity.
 */
package com.valletor.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.gyf.barlibrary.ImmersionBar;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cl_new; //新手任务
    private ConstraintLayout cl_daily; //每日任务
    private ConstraintLayout cl_sign; //每日签到
    private ConstraintLayout cl_game; //试玩游戏
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task);

        // Binds views after setContentView, because the lookups need the inflated layout.
        initView();

        // Transparent status bar with light icons, drawn over the screen's header.
        ImmersionBar.with(this).statusBarColor(R.color.common_transparent).statusBarDarkFont(false).init();


    }

    /**
     * The back arrow has its own listener. The four cards all share this activity as listener and
     * are told apart by view ID in onClick.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cl_daily = (ConstraintLayout) findViewById(R.id.cl_daily);
        cl_daily.setOnClickListener(this);

        cl_new = (ConstraintLayout) findViewById(R.id.cl_new);
        cl_new.setOnClickListener(this);

        cl_sign = (ConstraintLayout) findViewById(R.id.cl_sign);
        cl_sign.setOnClickListener(this);

        cl_game = (ConstraintLayout) findViewById(R.id.cl_game);
        cl_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the daily and novice cases use this intent. The sign-in and trial cases replace it
        // with their own screen.
        Intent intent = new Intent(TaskActivity.this,TaskClassifyActivity.class);
        switch (v.getId()){
            case R.id.cl_daily:
                // 1 selects daily tasks and 2 selects novice tasks in TaskClassifyActivity.
                intent.putExtra("taskType",1);
                startActivity(intent);
                break;
            case R.id.cl_new:
                intent.putExtra("taskType",2);
                startActivity(intent);
                break;
            case R.id.cl_sign:
                intent = new Intent(TaskActivity.this,QianDaoActivity.class);
                startActivity(intent);
                break;
            case R.id.cl_game:
                intent = new Intent(TaskActivity.this,TaskTryActivity.class);
                startActivity(intent);
                break;
        }
    }
}
