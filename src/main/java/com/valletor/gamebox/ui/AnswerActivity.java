/*
 * Lists a game's questions page by page, using the "gid" extra and a sticky GameDetail for the
 * header. Registering with EventBus delivers the sticky GameDetail at once to fill the name,
 * counts and icon. Scrolling to the end asks for the next page. Tapping a question posts it as a
 * sticky event and opens AnswerDetailActivity with the same gid. The ask button sends logged-out
 * users to login and otherwise opens a full-width AskDialog at the bottom.
 */
package com.valletor.gamebox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.GameDetailsCommentsAdapter;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.valletor.gamebox.view.AskDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏问答: extras "gid" + 粘性 GameDetail; 点问题进入 AnswerDetailActivity, 底部提问
 */
public class AnswerActivity extends BaseActivity implements View.OnClickListener {
    private String gid;
    private List<CommentsResult.CBean.ListsBean> datas = new ArrayList<>();
    private GameDetailsCommentsAdapter adapter;
    /**
     * Next page to request. getData(page++) sends the current value and then advances: the first
     * call asks for 1 and leaves 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        initTitle("问答");
        gid = getIntent().getStringExtra("gid");
        findViewById(R.id.tv_ask).setOnClickListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_question);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, datas, gid);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posted sticky so AnswerDetailActivity can still receive it after it starts and
                // registers.
                EventBus.getDefault().postSticky(datas.get(position));
                Intent intent = new Intent(context, AnswerDetailActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Failure handlers decrement page, so a failed page is requested again on retry.
                getData(page++);
            }
        }, rv);
        adapter.setEmptyView(R.layout.empty_view);
        // Sticky events arrive during register, and onEventGame calls findViewById. Registration
        // therefore comes after setContentView.
        EventBus.getDefault().register(this);
        getData(page++);
    }

    /**
     * POSTING delivers on the posting thread; for the sticky replay that is the thread calling
     * register here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEventGame(GameDetail detail) {
        ((TextView) findViewById(R.id.tv_game_name)).setText(detail.getC().getGamename());
        ((TextView) findViewById(R.id.tv_number)).setText(Html.fromHtml(getResources().getString(
                R.string.number_ask_answer, detail.getC().getAsknum() + "", detail.getC().getAnswernum() + "")));
        // Glide loads pic1, showing no_png both while loading and when loading fails.
        Glide.with(this).load(detail.getC().getPic1())
                .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                .into((ImageView) findViewById(R.id.iv_game));
    }

    private void getData(int index) {
        NetWork.getInstance().getAnswerList(index, gid, "0", new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                page--;
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(CommentsResult response) {
                // An "a" other than "1" counts as a failure, undoing the page advance just like a
                // network error.
                if (response == null || !"1".equals(response.getA())) {
                    page--;
                    adapter.loadMoreFail();
                    return;
                }
                // A null list adds nothing, but the paging state below is still updated.
                if (response.getC().getLists() != null) {
                    datas.addAll(response.getC().getLists());
                }
                adapter.notifyDataSetChanged();
                // Ends paging when the current page reaches the total. For example, now_page 3 of
                // total_page 3 ends; total_page 0 ends after the first page.
                if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Asking needs a login; logged-out users go to LoginActivity and no dialog is shown.
        if (!MyApplication.isLogined) {
            Util.skip(context, LoginActivity.class);
            return;
        }
        AskDialog dialog = new AskDialog(context, R.style.style_dialog, "1");
        dialog.show();
        Window window = dialog.getWindow();
        // Pins the dialog to the bottom, full width, with no decor padding.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }
}
