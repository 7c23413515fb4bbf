/*
 * Binds each video list entry: count and game texts, benefit tags, a circle-cropped game icon, a
 * like button, and a danmaku overlay that scrolls the entry's comments. Taps on the share, comment
 * and game views go to the adapter's child-click listener, while the like tap is handled here. A
 * background request marks the video as liked and, on success, raises the shown count and switches
 * the icon. Each bind creates its own DanmakuContext and prepares the item's DanmakuView with an
 * empty parser; once the view is prepared, it starts and one scrolling comment is added per
 * second.
 */
package com.valletor.gamebox.ui.video;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.util.LogUtils;
import com.valletor.gamebox.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class VideoAdapter extends BaseQuickAdapter<VideoResult.CBean.ListsBean, BaseViewHolder> {

    /**
     * Holds the context built by the most recent convert call and is replaced on every bind, so
     * getDanmakuContext returns the last bound item's context, not one tied to a given position.
     */
    DanmakuContext danmakuContext;

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public VideoAdapter(List<VideoResult.CBean.ListsBean> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoResult.CBean.ListsBean item) {
        // The ids passed to addOnClickListener are reported through the adapter's item child click
        // listener; tv_good is not among them because it gets its own listener below.
        helper.setText(R.id.tv_share, item.getShare())
                .setText(R.id.tv_comment, item.getCommentsnum())
                .setText(R.id.tv_good, item.getGood())
                .setText(R.id.tv_game, item.getGamename())
                .setText(R.id.tv_type, item.getGametype())
                .setText(R.id.tv_introduce, item.getExcerpt())
                .addOnClickListener(R.id.tv_share)
                .addOnClickListener(R.id.tv_comment)
                .addOnClickListener(R.id.tv_game)
                .addOnClickListener(R.id.iv_game);

        LinearLayout ll_benefit = helper.getView(R.id.ll_benefit);
        // The holder may have shown another item before, so its old benefit tags are removed
        // first.
        ll_benefit.removeAllViews();
        // A tag's index picks its background in addBenefitWord, so the order of getFuli decides
        // the colours.
        for (int i = 0; i < item.getFuli().size(); i++) {
            addBenefitWord(i, item.getFuli().get(i), ll_benefit);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_png)
                .error(R.mipmap.no_png)
                .circleCrop();
        Glide.with(mContext).load(item.getGameicon())
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_game));

        TextView tv_good = helper.getView(R.id.tv_good);
        Drawable drawable;
        // Only the string "1" counts as liked; any other value, null included, gets the white
        // unliked style.
        if ("1".equals(item.getIs_good())) {
            tv_good.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_video_good_primary);
            // setCompoundDrawables draws with the bounds already set on the drawable, so without
            // setBounds the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            tv_good.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            drawable = mContext.getResources().getDrawable(R.mipmap.ic_video_good);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tv_good.setCompoundDrawables(null, drawable, null, null);
        tv_good.setText(item.getGood());
        helper.setOnClickListener(R.id.tv_good, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, ABCResult>() {

                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        // Runs off the main thread and sends the like request for this item's id.
                        return GetDataImpl.getInstance(mContext).setVideoGood(item.getId());
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        super.onPostExecute(result);
                        // With no result there is nothing to show, so neither a toast nor a state
                        // change happens.
                        if (result == null) {
                            return;
                        }
                        Util.toast(mContext, result.getB());
                        // On "1" the item itself is updated, so a later rebind keeps the liked
                        // state; getGood must hold a decimal integer, for example "12" becomes
                        // "13".
                        if (result.getA().equals("1")) {
                            TextView tv_good = helper.getView(R.id.tv_good);
                            item.setGood(String.valueOf(Integer.valueOf(item.getGood()) + 1));
                            item.setIs_good("1");
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_video_good_primary);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_good.setCompoundDrawables(null, drawable, null, null);
                            tv_good.setText(item.getGood());
                        }
                    }
                }.execute();
            }
        });

        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // Overlap prevention is switched on for right-to-left scrolling and top-fixed comments.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // This item's own context, which its comments are created with once its view is prepared.
        final DanmakuContext danmakuContext = this.danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(mContext), new BaseCacheStuffer.Proxy() {
                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
                    }

                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                        if (danmaku.text instanceof Spanned) {
                            // When a cached comment is released, styled text is replaced by an
                            // empty string so the span is not kept; plain strings are left as they
                            // are.
                            danmaku.text = "";
                        }
                    }
                }) // 设置缓存绘制填充器
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40);

        DanmakuView danmakuView = helper.getView(R.id.danmu);
        // If the item view has no danmu view, the whole overlay setup is skipped.
        if (danmakuView != null) {
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Runs once preparation finishes, which is when startDanmu's isPrepared check
                    // passes and the comments can be added.
                    startDanmu(danmakuView, item.getComments(), danmakuContext);
                }
            });
            // The parser yields an empty set, so the view starts with no comments; all of them are
            // added through addDanmaku after prepared fires.
            danmakuView.prepare(createParser(), danmakuContext);
            danmakuView.showFPS(false);
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Indexes 0, 1 and 2 each get their own background and every later tag gets the primary one;
     * for example, five tags give three distinct backgrounds and then two alike.
     */
    private void addBenefitWord(int i, String data, ViewGroup parent) {
        View benefitView = LayoutInflater.from(mContext).inflate(R.layout.benefit_word, null);
        TextView tv_word = benefitView.findViewById(R.id.tv);
        tv_word.setText(data);
        switch (i) {
            case 0:
                tv_word.setBackgroundResource(R.drawable.benefit_bg_1);
                break;
            case 1:
                tv_word.setBackgroundResource(R.drawable.benefit_bg_2);
                break;
            case 2:
                tv_word.setBackgroundResource(R.drawable.benefit_bg_3);
                break;
            default:
                tv_word.setBackgroundResource(R.drawable.benefit_bg_primary);
                break;
        }
        // The cast below relies on this order: the tag was inflated without a parent, and only
        // after it is added to a LinearLayout are its layout parameters LinearLayout.LayoutParams;
        // the 10 margin is in pixels.
        parent.addView(tv_word);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_word.getLayoutParams();
        params.rightMargin = 10;
        tv_word.setLayoutParams(params);
    }

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    /**
     * Does nothing until the view reports it is prepared; then it starts playback and queues the
     * comments.
     */
    private void startDanmu(DanmakuView danmakuView, List<String> data, DanmakuContext danmakuContext) {
        if (danmakuView == null) {
            return;
        }

        if (danmakuView.isPrepared()) {
            LogUtils.e("开始弹幕");
            danmakuView.start();
            initDanmu(data, danmakuView, danmakuContext);
        }
    }

    /**
     * Each comment's index is passed as its delay in seconds.
     */
    private void initDanmu(List<String> data, DanmakuView danmakuView, DanmakuContext danmakuContext) {
        for (int i = 0; i < data.size(); i++) {
            addDanmaku(data.get(i), i, danmakuView, danmakuContext);
        }
    }

    /**
     * Builds one right-to-left white comment timed that many seconds after the view's current
     * time, so index 2 appears 2000 ms from now; if the danmaku or the view is null, it only logs.
     */
    private void addDanmaku(String strContent, int time, DanmakuView danmakuView, DanmakuContext danmakuContext) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if (danmaku != null && danmakuView != null) {
            danmaku.text = strContent;
            danmaku.padding = 5;
            danmaku.priority = 0;
            danmaku.isLive = false;
            danmaku.setTime(danmakuView.getCurrentTime() + (1000 * time));
            danmaku.textSize = 25f;
            danmaku.textColor = Color.WHITE;
            danmakuView.addDanmaku(danmaku);
        } else {
            LogUtils.e("mDanmakuView为空");
        }
    }
}
