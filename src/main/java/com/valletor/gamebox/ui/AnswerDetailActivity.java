/*
 * Shows one question and pages through its answers. The question arrives as a sticky EventBus
 * event, which fills mData and the header views. The answer list is then loaded page by page from
 * the network into a list that the RecyclerView adapter shares. The bottom bar opens an answer
 * dialog only for a logged-in user whose account has played the game.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.SecondCommentAdapter;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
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
 * 回答列表
 */
public class AnswerDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView user_icon;
    private TextView username;
    private ImageView vip_logo;
    private TextView ask_question;
    private TextView ask_time;
    private TextView answer_numbers;
    private String gid;
    /**
     * Public and static; holds the id of the question most recently received by onEventComments.
     */
    public static String id;
    /**
     * The adapter is built on this same list, so appending here and notifying the adapter is
     * enough to show new answers.
     */
    private List<CommentsResult.CBean.ListsBean> datas = new ArrayList<>();
    private SecondCommentAdapter adapter;
    private LinearLayout ll_bottom;
    private RecyclerView rv_answer;
    /**
     * The value of the response's A field that marks a successful request.
     */
    private String SUCCED = "1";
    private boolean isEnd = false;
    /**
     * Set only from a response whose isgame is 1 and never reset to false, so once one page says
     * the game was played, answering stays allowed.
     */
    private boolean isPlayed = false;
    /**
     * Filled by the sticky event during register in onCreate; getData and setData both read it and
     * need it to be non-null.
     */
    private CommentsResult.CBean.ListsBean mData;
    private TextView detail_page_do_comment;
    private LinearLayout nobody;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        context = this;
        gid = getIntent().getStringExtra("gid");
        // With ThreadMode.POSTING, register hands over any sticky ListsBean at once, on this
        // thread, before it returns. That sets mData and binds the header, so this call has to
        // come before initRV, whose first getData reads mData.getId().
        EventBus.getDefault().register(this);

        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "问答详情");
        initRV();
    }

    private void initView() {

        user_icon = (ImageView) findViewById(R.id.user_icon);
        username = (TextView) findViewById(R.id.username);
        vip_logo = (ImageView) findViewById(R.id.vip_logo);
        ask_question = (TextView) findViewById(R.id.ask_question);
        ask_time = (TextView) findViewById(R.id.ask_time);
        answer_numbers = (TextView) findViewById(R.id.answer_number);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(this);
        nobody = (LinearLayout) findViewById(R.id.nobody);
        detail_page_do_comment = (TextView)
                findViewById(R.id.detail_page_do_comment);
        setData();
    }

    /**
     * The next page to request. Each request takes the current value and moves it forward, and
     * each failure moves it back.
     */
    private int page = 1;

    private void initRV() {
        rv_answer = (RecyclerView) findViewById(R.id.rv_answer);
        // Post-increment: the request is for page 1 and the field becomes 2. If the request fails,
        // onError or onResponse brings it back to 1, so a retry asks for the same page.
        getData(page++);
        adapter = new SecondCommentAdapter(datas,gid);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_answer.setLayoutManager(manager);
        rv_answer.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(page++);
            }
        }, rv_answer);
        adapter.setEmptyView(R.layout.empty_view);
    }

    /**
     * Needs initView to have bound the views first, and needs mData to be set.
     */
    private void setData() {
        // The reply count goes into the answer_number string resource, and that text is parsed as
        // HTML so its markup is shown styled.
        answer_numbers.setText(Html.fromHtml(getResources().getString(R.string.answer_number, mData.getNumber_reply()+"")));
        username.setText(mData.getFull_name());
        ask_question.setText(mData.getContent());
        ask_time.setText(mData.getCreatetime());
        Glide.with(context).load(mData.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.user_logo)
                        .error(R.mipmap.user_logo)).into(user_icon);
    }
    /**
     * Asks for one page of answers to this game's question. The result is appended to datas, and
     * the adapter's load-more state is updated from now_page and total_page.
     */
    private void getData(final int index){
        NetWork.getInstance().getAnswerList(index, gid, mData.getId(), new OkHttpClientManager.ResultCallback<CommentsResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The failed page is asked again when the user taps retry.
                        page--;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(CommentsResult response) {
                        // A null response shows the empty placeholder and marks the load as
                        // failed, letting the adapter offer a retry of the same page.
                        if(response == null){
                            page--;
                            nobody.setVisibility(View.VISIBLE);
                            adapter.loadMoreFail();
                            return;
                        }
                        if(response.getA().equals(SUCCED)) {
                            int size = 0;
                            // A null list leaves size at 0 and appends nothing.
                            if (response.getC().getLists() != null) {
                                size = response.getC().getLists().size();
                            }

                            // Any page that reports isgame 1 unlocks answering for the rest of the
                            // screen's life.
                            if (response.getC().getIsgame() == 1) {
                                isPlayed  = true;
                            }

                            if (!isPlayed){
                                // The bottom prompt is replaced with the not-played notice.
                                // onClick uses the same flag to block the dialog.
                                detail_page_do_comment.setText("这个游戏你还没玩过，暂时无法回答");
                            }

                            if (response.getC().getLists() != null) {
                                datas.addAll(response.getC().getLists());
                            }
                            adapter.notifyDataSetChanged();

                            // For example, now_page 3 with total_page 3 ends paging, so no more
                            // loads are triggered. now_page 2 of 3 keeps load-more active.
                            if(response.getC().getNow_page() >= response.getC().getTotal_page()){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                        }else{
                            // Any code other than SUCCED is treated like a network error: the page
                            // number is rolled back and the adapter shows a retry.
                            page--;
                            adapter.loadMoreFail();

                        }
                    }
                });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bottom:
                if(MyApplication.isLogined){
                    if(isPlayed) {
                        // "2": answer the question shown here (see AskDialog).
                        AskDialog dialog = new AskDialog(context, R.style.style_dialog,"2");
                        dialog.show();

                        // Turns the dialog into a full-width, content-high sheet anchored to the
                        // bottom of the screen, with a slide animation and no decor padding.
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        window.setWindowAnimations(R.style.BottomDialog_Animation);
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(wlp);
                        // Clearing this flag lets an input field inside the dialog raise the soft
                        // keyboard.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                    }else{
                        Toast.makeText(context, "这个游戏你还没玩过，暂时无法回答", Toast.LENGTH_SHORT).show();
                    }
                }else{
                 // A user who is not logged in gets a notice and is sent to LoginActivity. No
                 // dialog opens.
                 Toast.makeText(context, "登录之后才能回答", Toast.LENGTH_SHORT).show();
                 Intent intent = new Intent(context,LoginActivity.class);
                 startActivity(intent);

                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEventComments(CommentsResult.CBean.ListsBean result){
        // Stores the question, updates the static id, then binds the header views and fills them.
        mData = result;
        id = mData.getId();
        initView();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard means unregister is only called on an instance that is actually registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
