/*
 * Shows one game's introduction, welfare, rebate and VIP texts, its screenshots and a list of
 * related messages, for the gid given in the arguments. Nothing is filled in when the view is
 * created. A sticky GameDetail event on EventBus whose id matches the gid triggers initView, which
 * looks up and wires the views, and then initData, which fills them, collapses long texts to three
 * lines and requests the message list. onClick then switches each text block between three lines
 * and full length. The isload flag, the screenshot list and the message list are shared between
 * these steps. The message adapter must exist before the network response arrives.
 */
package com.valletor.gamebox.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.adapter.DetailsActivityAdapter;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.MessageNewsResult;
import com.valletor.gamebox.fragment.BaseFragment;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.ImageActivity;
import com.valletor.gamebox.ui.MessageDetailsActivity;
import com.valletor.gamebox.ui.RebateActivity;
import com.valletor.gamebox.util.APPUtil;
import com.valletor.gamebox.util.MyApplication;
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
 * Relies on the context and fragment_view fields that this class assigns but does not declare.
 * onCreateView sets both before EventBus can deliver an event here.
 */
public class H5JianjieFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts as an empty GameDetail, so the field is never null. Its getC() is only read after an
     * event has replaced it.
     */
    private GameDetail gameDetail = new GameDetail();
    private TextView tv_introduce,tv_fuli,tv_fanli,tv_vip;
    private RelativeLayout introduce_more,fuli_more,fanli_more,vip_more;
    private RelativeLayout rl_jianjie,rl_fuli,rl_fanli,rl_vip;
    private TextView tv4;
    private TabLayout giftTab;

    private RecyclerView jianjie_rv;
    private LinearLayoutManager mLayoutManager;

    private String gid;
    private RecyclerView listActivity;
    private DetailsActivityAdapter activityAdapter;
    /**
     * This list backs activityAdapter directly. The network callback appends to it and then
     * notifies, so it must stay the same instance that was passed to the adapter in initView.
     */
    private List<MessageNewsResult.ListsBean> dataActivity = new ArrayList<>();

    private LinearLayout linear_introduce,linear_fuli,linear_fanli,linear_Vip;

    /**
     * gid travels in the arguments Bundle, so onCreate can read it back, including when the system
     * recreates the fragment.
     */
    public static Fragment getInstance(String gid) {
        H5JianjieFragment fragment = new H5JianjieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, gid stays null. The equals test in onEventGameDetail is then
            // false for every event, and the views are never filled.
            gid = bundle.getString("gid");
        }
    }
    /**
     * Only the first GameDetail of this gid builds the views and starts the news request. After
     * initData sets isload, later events only replace the gameDetail field, and the texts on
     * screen are not refreshed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEventGameDetail(GameDetail gameDetail) {
        this.gameDetail=gameDetail;
       // !isload is tested first, so once loading has happened a later event's getC() is never
       // dereferenced. Before that, every delivered event must carry a non-null getC() and id.
       if(!isload && gameDetail.getC().getId().equals(gid)) {
           initView();
           initData();
       }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        fragment_view = inflater.inflate(R.layout.h5_fragment_introduction, container, false);
        // Registration happens here rather than in onCreate, so an event can only reach
        // onEventGameDetail once fragment_view exists for initView to search. A view built again
        // without onDestroy (which unregisters) keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return fragment_view;
    }

    //网络request标识
    private boolean isload=false;


    /**
     * Screenshot URLs in the order of the photo list. GamePicAdapter shows them, and the item
     * click handler copies them into the array sent to ImageActivity.
     */
    private List<String> ImgDatas=new ArrayList<>();
    /**
     * Runs once per fragment instance and assumes gameDetail.getC() and its photo list are non-null.
     * ImgDatas is never cleared, so a second call would append the screenshots again.
     */
    private void initData() {
        isload=true;
        for (int i = 0; i < gameDetail.getC().getPhoto().size(); i++) {
            ImgDatas.add(gameDetail.getC().getPhoto().get(i).getUrl());
        }
        tv_introduce.setText(gameDetail.getC().getExcerpt());
        tv_fuli.setText(gameDetail.getC().getBox_content());
        tv_fanli.setText(gameDetail.getC().getFanli());
        tv_vip.setText(gameDetail.getC().getVip());
        // The adapter holds ImgDatas itself, so its rows are exactly the URLs added just above.
        GamePicAdapter adapter=new GamePicAdapter(ImgDatas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(context, ImageActivity.class);
                // ImageActivity receives every URL as a String[] plus the tapped position. For
                // example, tapping the second of three screenshots sends all three URLs with index
                // 1.
                String[] imgstr=new String[ImgDatas.size()];
                for (int i = 0; i < ImgDatas.size() ; i++) {
                    imgstr[i]=ImgDatas.get(i);
                }
                intent.putExtra("imgurl", imgstr);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
        jianjie_rv.setAdapter(adapter);

        // Line counts are only known after layout, so each text is measured in a listener that
        // removes itself after the first global layout. A 5-line introduction is cut to 3 lines
        // and its "more" view is shown. A text of 3 lines or fewer keeps whatever visibility the
        // layout gave its "more" view.
        tv_introduce.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(tv_introduce.getLineCount()>3){
                            tv_introduce.setMaxLines(3);
                            introduce_more.setVisibility(View.VISIBLE);
                        }
                        // 这里的 ViewTreeObserver 不再使用，移除监听器
                        tv_introduce.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

        // Same one-time measurement for the welfare text and fuli_more.
        tv_fuli.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(tv_fuli.getLineCount()>3){
                            tv_fuli.setMaxLines(3);
                            fuli_more.setVisibility(View.VISIBLE);
                        }
                        // 这里的 ViewTreeObserver 不再使用，移除监听器
                        tv_fuli.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

        // Same one-time measurement for the rebate text and fanli_more.
        tv_fanli.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(tv_fanli.getLineCount()>3){
                            tv_fanli.setMaxLines(3);
                            fanli_more.setVisibility(View.VISIBLE);
                        }
                        // 这里的 ViewTreeObserver 不再使用，移除监听器
                        tv_fanli.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

        // Same one-time measurement for the VIP text and vip_more.
        tv_vip.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(tv_vip.getLineCount()>3){
                            tv_vip.setMaxLines(3);
                            vip_more.setVisibility(View.VISIBLE);
                        }
                        // 这里的 ViewTreeObserver 不再使用，移除监听器
                        tv_vip.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });


        // The request uses the fragment's gid, which onEventGameDetail has already matched against
        // the event's id. onError does nothing, so a failed request leaves the message list empty.
        NetWork.getInstance().getGameDetailsMessageUrl(gid, APPUtil.getAgentId(context), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MessageNewsResult result) {
                // activityAdapter was created in initView before this request was sent, so
                // notifying it here is valid. A null result or a null list leaves dataActivity
                // unchanged.
                if (result != null) {
                    if(result.getLists() != null) {
                        dataActivity.addAll(result.getLists());
                        activityAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Every lookup goes through fragment_view, so this must run after onCreateView. It is called
     * from the event handler, not from onCreateView.
     */
    private void initView() {
        giftTab=fragment_view.findViewById(R.id.gift_tab);
        jianjie_rv = fragment_view.findViewById(R.id.jianjie_rv);
        // mLayoutManager is reused. This horizontal manager goes to the screenshot row, then the
        // field is replaced by a vertical one for the message list, so afterwards the field points
        // only at the second manager.
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jianjie_rv.setLayoutManager(mLayoutManager);

        tv_introduce=fragment_view.findViewById(R.id.jianjie_tv_introduce);
        tv_fuli=fragment_view.findViewById(R.id.jianjie_tv_fuli);
        tv_fanli=fragment_view.findViewById(R.id.jianjie_tv_fanli);
        tv_vip=fragment_view.findViewById(R.id.jianjie_tv_Vip);

        // The whole block of each section is clickable, and onClick tells the four apart by view
        // id.
        linear_introduce=fragment_view.findViewById(R.id.linear_introduce);
        linear_introduce.setOnClickListener(this);
        linear_fuli=fragment_view.findViewById(R.id.linear_fuli);
        linear_fuli.setOnClickListener(this);
        linear_fanli=fragment_view.findViewById(R.id.linear_fanli);
        linear_fanli.setOnClickListener(this);
        linear_Vip=fragment_view.findViewById(R.id.linear_Vip);
        linear_Vip.setOnClickListener(this);

        introduce_more=fragment_view.findViewById(R.id.introduce_more);
        fuli_more=fragment_view.findViewById(R.id.fuli_more);
        fanli_more=fragment_view.findViewById(R.id.fanli_more);
        vip_more=fragment_view.findViewById(R.id.vip_more);

        // The rl_ views are made visible by onClick when their text is expanded and hidden again
        // when it is collapsed.
        rl_jianjie=fragment_view.findViewById(R.id.rl_jianjie);
        rl_fuli=fragment_view.findViewById(R.id.rl_fuli);
        rl_fanli=fragment_view.findViewById(R.id.rl_fanli);
        rl_vip=fragment_view.findViewById(R.id.rl_vip);


        listActivity = fragment_view.findViewById(R.id.jianjie_activity);
        // The adapter wraps dataActivity itself, so items added later by the network callback
        // appear after notifyDataSetChanged.
        activityAdapter = new DetailsActivityAdapter(R.layout.item_game_activity, dataActivity);
        listActivity.setHasFixedSize(true);
        listActivity.setItemAnimator(null);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listActivity.setLayoutManager(mLayoutManager);
        listActivity.setAdapter(activityAdapter);
        listActivity.setNestedScrollingEnabled(false);
        activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(getActivity(), MessageDetailsActivity.class);
                i.putExtra("url", dataActivity.get(position).getOpenurl());
                startActivity(i);
            }
        });
    }


    /**
     * A max-lines value below 5 marks a collapsed block, so a tap expands it to 100 lines, shows
     * its rl_ view and hides "more". Otherwise the tap collapses it back to 3 lines. Texts under 4
     * lines were never collapsed and are ignored; for example, tapping a 2-line VIP text does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_Vip:
                if(tv_vip.getLineCount()<4)return;
                if(tv_vip.getMaxLines()<5) {
                    tv_vip.setMaxLines(100);
                    rl_vip.setVisibility(View.VISIBLE);
                    vip_more.setVisibility(View.GONE);
                }else{
                    tv_vip.setMaxLines(3);
                    rl_vip.setVisibility(View.GONE);
                    vip_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_fanli:
                if(tv_fanli.getLineCount()<4)return;
                if(tv_fanli.getMaxLines()<5) {
                    tv_fanli.setMaxLines(100);
                    rl_fanli.setVisibility(View.VISIBLE);
                    fanli_more.setVisibility(View.GONE);
                }else{
                    tv_fanli.setMaxLines(3);
                    rl_fanli.setVisibility(View.GONE);
                    fanli_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_fuli:
                if(tv_fuli.getLineCount()<4)return;
                if(tv_fuli.getMaxLines()<5) {
                    tv_fuli.setMaxLines(100);
                    rl_fuli.setVisibility(View.VISIBLE);
                    fuli_more.setVisibility(View.GONE);
                }else{
                    tv_fuli.setMaxLines(3);
                    rl_fuli.setVisibility(View.GONE);
                    fuli_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.linear_introduce:
                if(tv_introduce.getLineCount()<4)return;
                if(tv_introduce.getMaxLines()<5) {
                    tv_introduce.setMaxLines(100);
                    rl_jianjie.setVisibility(View.VISIBLE);
                    introduce_more.setVisibility(View.GONE);
                }else{
                    tv_introduce.setMaxLines(3);
                    rl_jianjie.setVisibility(View.GONE);
                    introduce_more.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.apply_fanli_btn:
                RebateActivity.startSelf(context);
                break;
        }
    }
    /**
     * Loads each screenshot URL into the row's image with Glide. The default picture is shown
     * while loading and on failure, and corners are rounded with a radius of 10 pixels.
     */
    private class GamePicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public GamePicAdapter(List<String> data) {
            super(R.layout.jianjieimgitem_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.wancms_default_pic)
                    .error(R.mipmap.wancms_default_pic)
                    .transform(new RoundedCorners(10));
            Glide.with(mContext)
                    .load(item)
                    .apply(options)
                    .into((ImageView)helper.getView(R.id.sdv_jianjie));

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

            // Undoes the registration made in onCreateView. The isRegistered check covers an
            // instance whose view was never created and so never registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

    }
}
