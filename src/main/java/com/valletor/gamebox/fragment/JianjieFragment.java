/*
 * Shows one game's detail sections: four collapsible texts, a screenshot gallery, an activity
 * list, a tabbed gift list and up to four recommended games. onCreate reads the game id, and
 * onCreateView inflates the layout and registers on EventBus. The sticky GameDetail event then
 * arrives, and if its id matches, onEventGameDetail runs initView, initData, getGiftData(0) and
 * changeGame in that order. initView must come first because the others use the views and adapters
 * it assigns. The adapters hold the fragment's own lists, so responses fill those lists in place
 * and onDestroyView empties them for the next view.
 */
package com.valletor.gamebox.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.DetailGiftAdapter;
import com.valletor.gamebox.adapter.DetailsActivityAdapter;
import com.valletor.gamebox.domain.ChangeGameResult;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.GameDetialGiftBag;
import com.valletor.gamebox.domain.MessageNewsResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.ImageActivity;
import com.valletor.gamebox.ui.MessageDetailsActivity;
import com.valletor.gamebox.ui.RebateActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click listener for the four section headers and the rebate button, all
 * dispatched by view id in onClick.
 */
public class JianjieFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imgGame1, imgGame2, imgGame3, imgGame4;
    private TextView tvGame1, tvGame2, tvGame3, tvGame4;
    private LinearLayout llGame1, llGame2, llGame3, llGame4;
    private LinearLayout llGuess;
    /**
     * This field is reused: initView first gives it to the horizontal gallery and then replaces it
     * with the vertical activity list's manager.
     */
    private LinearLayoutManager mLayoutManager;
    private RecyclerView listActivity;
    private RecyclerView listGift;
    private DetailGiftAdapter giftAdapter;
    /**
     * Game id from the arguments. It filters incoming GameDetail events and is the key for every
     * request made here.
     */
    private String gid;
    private DetailsActivityAdapter activityAdapter;

    private TabLayout giftTab;
    private GameDetail gameDetail = new GameDetail();
    /**
     * dataActivity and giftDatas are the lists their adapters were built with, so they are only
     * cleared and refilled, never reassigned.
     */
    private List<MessageNewsResult.ListsBean> dataActivity = new ArrayList<>();
    private List<GameDetialGiftBag.CBean.ListsBean> giftDatas = new ArrayList<>();
    private LinearLayout linear_introduce;
    private RecyclerView jianjie_rv;
    private LinearLayout linear_fuli;
    private LinearLayout linear_fanli;
    private LinearLayout linear_Vip;
    private TextView tv_introduce;
    private TextView tv_fuli;
    private TextView tv_fanli;
    private TextView tv_vip;
    private RelativeLayout introduce_more;
    private RelativeLayout fuli_more;
    private RelativeLayout fanli_more;
    private RelativeLayout vip_more;
    private RelativeLayout rl_jianjie;
    private RelativeLayout rl_fuli;
    private RelativeLayout rl_fanli;
    private RelativeLayout rl_vip;
    private Button btnFanli;

    /**
     * Stores the id under "gid", the same key onCreate reads it back from.
     */
    public static Fragment getInstance(String gid) {
        Fragment fragment = new JianjieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments gid stays null. The equals check in onEventGameDetail is then never
        // true, so nothing loads.
        if (bundle != null) {
            gid = bundle.getString("gid");

        }
    }

    /**
     * True while the current view has been built. It is set in initData and reset in
     * onDestroyView, so a repeated event cannot build the same view twice.
     */
    private boolean isload = false;

    /**
     * Being sticky, the last posted GameDetail is delivered as soon as register runs in
     * onCreateView, even if it was posted earlier. POSTING runs the handler on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEventGameDetail(GameDetail data) {
        // gameDetail is replaced on every event, before the id and isload check. initData reads
        // this field.
        gameDetail = data;
        if (!isload && data.getC().getId().equals(gid)) {
            initView();
            initData();
            getGiftData(0);
            changeGame();
        }

    }

    private List<String> ImgDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        fragment_view = inflater.inflate(R.layout.fragment_jianjie, container, false);
        // This fragment is registered here and unregistered in onDestroyView, so a view made again
        // registers again and is built from the sticky detail.
        EventBus.getDefault().register(this);

        return fragment_view;
    }

    /**
     * tabPosition is the selected gift tab's position and is passed straight to the request. The
     * first load uses 0.
     */
    private void getGiftData(final int tabPosition) {
        /*礼包 列表 数据*/
        NetWork.getInstance().getGameDetailsGiftBagUrl(MyApplication.id, gid, APPUtil.getAgentId(context), tabPosition, new OkHttpClientManager.ResultCallback<GameDetialGiftBag>() {
            @Override
            public void onResponse(GameDetialGiftBag data) {
                // An answer for a tab that is no longer selected is dropped.
                if (data == null || tabPosition != giftTab.getSelectedTabPosition()) {
                    return;
                }
                // Only a result code of 1 fills the list. Any other code clears it, so the empty
                // view set in initView appears.
                if (data.getA() == 1) {
                    // Both branches leave the list holding exactly the new items; clearing an
                    // already empty list would change nothing.
                    if (giftDatas.size() == 0) {
                        giftDatas.addAll(data.getC().getLists());
                        giftAdapter.notifyDataSetChanged();
                    } else {
                        // On later tab switches the shared list the adapter holds is refilled.
                        giftDatas.clear();
                        giftDatas.addAll(data.getC().getLists());
                        giftAdapter.notifyDataSetChanged();
                    }
                } else {
                    giftDatas.clear();
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failure for a tab that is no longer selected is ignored, so it cannot wipe a
                // newer tab's list.
                if (tabPosition == giftTab.getSelectedTabPosition()) {
                    giftDatas.clear();
                    giftAdapter.notifyDataSetChanged();
                    Util.toast(context, "网络异常，请稍后再试");
                }
            }
        });
    }

    private void changeGame() {
        /*猜你喜欢*/
        NetWork.getInstance().getGameDetailsChangeGame(gid, MyApplication.phoneType, APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<List<ChangeGameResult>>() {
            @Override
            public void onResponse(List<ChangeGameResult> data) {
                if (data != null) {
                    // Caps the row at four games. For example, 6 results add 4 views and 2 results
                    // add 2.
                    int n = 4;
                    if (data.size() <= 4) {
                        n = data.size();
                    }
                    for (int i = 0; i < n; i++) {
                        // Each call appends to llGuess without clearing it. This stays correct
                        // because changeGame runs once per view, behind isload.
                        addGuessGame(data.get(i), llGuess);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    private void addGuessGame(ChangeGameResult result, ViewGroup layout) {
        // The layout is inflated without a parent, so it has no layout params until addView gives
        // it default LinearLayout params. That is why addView comes before the cast below.
        View gameLayout = LayoutInflater.from(getContext()).inflate(R.layout.game_layout, null);
        ImageView img = gameLayout.findViewById(R.id.game_item_sdv);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_png).error(R.mipmap.no_png);
        Glide.with(this).load(result.getPic1()).apply(options).into(img);
        TextView tv = gameLayout.findViewById(R.id.tv_game_name);
        tv.setText(result.getGamename());
        layout.addView(gameLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gameLayout.getLayoutParams();
        // With weight 1 on each, the added games split llGuess's space equally along its
        // orientation.
        params.weight = 1;
        gameLayout.setLayoutParams(params);
        gameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the clicked recommendation's id.
                GameDetailsLIActivity.startSelf(context, result.getId());
            }
        });
    }

    private void initData() {

        isload = true;
        // Photo URLs are appended to ImgDatas, which is emptied only when the view goes. This method
        // must run once per view, or the gallery would show duplicates.
        for (int i = 0; i < gameDetail.getC().getPhoto().size(); i++) {
            ImgDatas.add(gameDetail.getC().getPhoto().get(i).getUrl());
        }
        tv_introduce.setText(gameDetail.getC().getExcerpt());
        tv_fuli.setText(gameDetail.getC().getBox_content());
        tv_fanli.setText(gameDetail.getC().getFanli());
        tv_vip.setText(gameDetail.getC().getVip());
        // The gallery adapter shares ImgDatas, so it shows exactly the URLs gathered above.
        GamePicAdapter gamePicQuickAdapter = new GamePicAdapter(ImgDatas);
        gamePicQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent it = new Intent(context, ImageActivity.class);
                // Copies the URLs into a String[] for the "imgurl" extra. "index" gives the
                // clicked position so the viewer can open at that image.
                String[] strarr = new String[ImgDatas.size()];
                for (int j = 0; j < ImgDatas.size(); j++) {
                    strarr[j] = ImgDatas.get(j);
                }
                it.putExtra("imgurl", strarr);
                it.putExtra("index", position);
                startActivity(it);
            }
        });
        jianjie_rv.setAdapter(gamePicQuickAdapter);

        // Line counts are only known after layout, so each text waits for the first global layout.
        // A text of 5 lines is cut to 3 and its "more" marker shown, while one of 3 lines is left
        // alone. Each listener removes itself after its first run.
        tv_introduce.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //例如这里3可以写成你设定的最大行数
                if (tv_introduce.getLineCount() > 3) {
                    tv_introduce.setMaxLines(3);
                    introduce_more.setVisibility(View.VISIBLE);
                }
                tv_introduce.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tv_fuli.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //例如这里3可以写成你设定的最大行数
                if (tv_fuli.getLineCount() > 3) {
                    tv_fuli.setMaxLines(3);
                    fuli_more.setVisibility(View.VISIBLE);
                }
                tv_fuli.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tv_fanli.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //例如这里3可以写成你设定的最大行数
                if (tv_fanli.getLineCount() > 3) {
                    tv_fanli.setMaxLines(3);
                    fanli_more.setVisibility(View.VISIBLE);
                }
                tv_fanli.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        tv_vip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //例如这里3可以写成你设定的最大行数
                if (tv_vip.getLineCount() > 3) {
                    tv_vip.setMaxLines(3);
                    vip_more.setVisibility(View.VISIBLE);
                }
                tv_vip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        /*游戏活动 数据*/
        NetWork.getInstance().getGameDetailsMessageUrl(gid, APPUtil.getAgentId(context), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
            @Override
            public void onResponse(MessageNewsResult data) {
                if (data != null && data.getLists() != null) {
                    dataActivity.addAll(data.getLists());
                    activityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Walks every installed package and returns true on the first whose name matches either of the
     * two package names, ignoring case. It returns false if the package list is null or nothing
     * matches.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initView() {
        giftTab = fragment_view.findViewById(R.id.gift_tab);

        // The screenshot gallery scrolls horizontally.
        jianjie_rv = fragment_view.findViewById(R.id.jianjie_rv);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jianjie_rv.setLayoutManager(mLayoutManager);

        tv_introduce = fragment_view.findViewById(R.id.jianjie_tv_introduce);
        tv_fuli = fragment_view.findViewById(R.id.jianjie_tv_fuli);
        tv_fanli = fragment_view.findViewById(R.id.jianjie_tv_fanli);
        tv_vip = fragment_view.findViewById(R.id.jianjie_tv_Vip);

        linear_introduce = fragment_view.findViewById(R.id.linear_introduce);
        linear_introduce.setOnClickListener(this);
        linear_fuli = fragment_view.findViewById(R.id.linear_fuli);
        linear_fuli.setOnClickListener(this);
        linear_fanli = fragment_view.findViewById(R.id.linear_fanli);
        linear_fanli.setOnClickListener(this);
        linear_Vip = fragment_view.findViewById(R.id.linear_Vip);
        linear_Vip.setOnClickListener(this);
        introduce_more = fragment_view.findViewById(R.id.introduce_more);
        fuli_more = fragment_view.findViewById(R.id.fuli_more);
        fanli_more = fragment_view.findViewById(R.id.fanli_more);
        vip_more = fragment_view.findViewById(R.id.vip_more);

        //介绍 福利 反利 隐藏部分
        rl_jianjie = fragment_view.findViewById(R.id.rl_jianjie);
        rl_fuli = fragment_view.findViewById(R.id.rl_fuli);
        rl_fanli = fragment_view.findViewById(R.id.rl_fanli);
        rl_vip = fragment_view.findViewById(R.id.rl_vip);

        btnFanli = fragment_view.findViewById(R.id.apply_fanli_btn);
        btnFanli.setOnClickListener(this);
        /*游戏 活动*/
        listActivity = fragment_view.findViewById(R.id.jianjie_activity);
        //创建适配器
        activityAdapter = new DetailsActivityAdapter(R.layout.item_game_activity, dataActivity);
        // setHasFixedSize tells RecyclerView that item changes don't change the list's own size,
        // and the null animator turns off change animations.
        listActivity.setHasFixedSize(true);
        //关闭item动画效果
        listActivity.setItemAnimator(null);
        // A LayoutManager can belong to only one RecyclerView, so the activity list gets a new one
        // instead of the gallery's.
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listActivity.setLayoutManager(mLayoutManager);
        listActivity.setAdapter(activityAdapter); //设置适配器
        // Nested scrolling is turned off so this list does not take part in nested scrolling with
        // its parent. listGift gets the same setting below.
        listActivity.setNestedScrollingEnabled(false);
        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent it = new Intent(getActivity(), MessageDetailsActivity.class);
                // position indexes dataActivity directly, which the adapter displays as is.
                it.putExtra("url", dataActivity.get(position).getOpenurl());
                startActivity(it);
            }
        });

        /*游戏 礼包*/
        listGift = fragment_view.findViewById(R.id.jianjie_gift);
        LinearLayoutManager giftManager = new LinearLayoutManager(context);
        giftManager.setOrientation(LinearLayoutManager.VERTICAL);
        listGift.setLayoutManager(giftManager);

        //创建适配器
        giftAdapter = new DetailGiftAdapter(R.layout.item_detail_gift, giftDatas);
        listGift.setAdapter(giftAdapter); //设置适配器
        listGift.setNestedScrollingEnabled(false);

        imgGame1 = fragment_view.findViewById(R.id.game_icon1);
        imgGame2 = fragment_view.findViewById(R.id.game_icon2);
        imgGame3 = fragment_view.findViewById(R.id.game_icon3);
        imgGame4 = fragment_view.findViewById(R.id.game_icon4);
        tvGame1 = fragment_view.findViewById(R.id.gamename1);
        tvGame2 = fragment_view.findViewById(R.id.gamename2);
        tvGame3 = fragment_view.findViewById(R.id.gamename3);
        tvGame4 = fragment_view.findViewById(R.id.gamename4);
        llGame1 = fragment_view.findViewById(R.id.game_detail_game1);
        llGame2 = fragment_view.findViewById(R.id.game_detail_game2);
        llGame3 = fragment_view.findViewById(R.id.game_detail_game3);
        llGame4 = fragment_view.findViewById(R.id.game_detail_game4);
        llGame1.setOnClickListener(this);
        llGame2.setOnClickListener(this);
        llGame3.setOnClickListener(this);
        llGame4.setOnClickListener(this);
        llGuess = fragment_view.findViewById(R.id.ll_guess);

        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The gift is looked up in giftDatas, the same list the adapter shows, so position
                // matches.
                final GameDetialGiftBag.CBean.ListsBean giftResult = giftDatas.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_details, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                // The dialog returned by create() is not kept. The one shown, and later dismissed,
                // is the one builder.show() returns below.
                builder.create();
                ImageView giftIcon = dialogView.findViewById(R.id.game_icon);
                // Any exception from the image load is swallowed, so the icon stays empty and the
                // dialog still opens.
                try {
                    Glide.with(context).load(giftResult.getCard_image()).into(giftIcon);
                } catch (Exception e) {
                }
                TextView giftName = dialogView.findViewById(R.id.game_name);
                giftName.setText(giftResult.getName());
                TextView deadTime = dialogView.findViewById(R.id.gift_deadline);
                deadTime.setText("有效期至:" + giftResult.getEnd_time());
                TextView giftInfo = dialogView.findViewById(R.id.gift_info);
                giftInfo.setText(giftResult.getExcerpt());
                TextView giftUseInfo = dialogView.findViewById(R.id.gift_use_info);
                giftUseInfo.setText(giftResult.getCard_context());
                Button closeBtn = dialogView.findViewById(R.id.receive_btn);
                // show() comes before the button listener so that customAlert is assigned when the
                // listener captures it.
                final AlertDialog customAlert = builder.show();
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlert.dismiss();
                    }
                });
            }
        });
        // Binds the adapter to listGift. setEmptyView with a layout id needs that bound
        // RecyclerView to inflate the empty layout.
        giftAdapter.bindToRecyclerView(listGift);
        giftAdapter.setEmptyView(R.layout.view_empty);
        // Only a change of selection requests gifts, passing the new tab's position. Reselecting
        // the current tab does nothing.
        giftTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getGiftData(tab.getPosition());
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linear_introduce:
                // Texts reporting fewer than four lines were never collapsed, so a tap on their
                // header does nothing.
                if (tv_introduce.getLineCount() < 4) {
                    return;
                }
                // A max of 3 means collapsed. For example, 3 becomes 100 (expanded, the rl_
                // section shown, "more" hidden), and 100 goes back to 3 with the reverse
                // visibility. The other three headers below follow the same pattern.
                if (tv_introduce.getMaxLines() < 5) {
                    tv_introduce.setMaxLines(100);
                    rl_jianjie.setVisibility(View.VISIBLE);
                    introduce_more.setVisibility(View.GONE);
                } else {
                    tv_introduce.setMaxLines(3);
                    rl_jianjie.setVisibility(View.GONE);
                    introduce_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_fuli:
                if (tv_fuli.getLineCount() < 4) {
                    return;
                }
                if (tv_fuli.getMaxLines() < 5) {
                    tv_fuli.setMaxLines(100);
                    rl_fuli.setVisibility(View.VISIBLE);
                    fuli_more.setVisibility(View.GONE);
                } else {
                    tv_fuli.setMaxLines(3);
                    rl_fuli.setVisibility(View.GONE);
                    fuli_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_fanli:
                if (tv_fanli.getLineCount() < 4) {
                    return;
                }
                if (tv_fanli.getMaxLines() < 5) {
                    tv_fanli.setMaxLines(100);
                    rl_fanli.setVisibility(View.VISIBLE);
                    fanli_more.setVisibility(View.GONE);
                } else {
                    tv_fanli.setMaxLines(3);
                    rl_fanli.setVisibility(View.GONE);
                    fanli_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_Vip:
                if (tv_vip.getLineCount() < 4) {
                    return;
                }
                if (tv_vip.getMaxLines() < 5) {
                    tv_vip.setMaxLines(100);
                    rl_vip.setVisibility(View.VISIBLE);
                    vip_more.setVisibility(View.GONE);
                } else {
                    tv_vip.setMaxLines(3);
                    rl_vip.setVisibility(View.GONE);
                    vip_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.apply_fanli_btn:
                // The rebate button opens RebateActivity.
                RebateActivity.startSelf(context);
                break;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when registered, pairing with the register in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The next view is built again from the sticky detail, with the lists it fills empty.
        isload = false;
        ImgDatas.clear();
        dataActivity.clear();
        giftDatas.clear();
    }

    /**
     * Gallery adapter that loads each screenshot URL into sdv_jianjie with 10-pixel rounded
     * corners, showing the default picture while loading and on error.
     */
    private class GamePicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public GamePicAdapter(List<String> data) {
            super(R.layout.jianjieimgitem_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.wancms_default_pic).error(R.mipmap.wancms_default_pic)
                    .transform(new RoundedCorners(10));
            // mContext is the adapter's context from BaseQuickAdapter, so Glide is tied to the
            // adapter's context rather than to the fragment.
            Glide.with(mContext).load(item).apply(options).into((ImageView) helper.getView(R.id.sdv_jianjie));
        }
    }

}
