/*
 * Lists a game's gift packs, and a tap on a row's button asks the server for a code. Users who are
 * not logged in go to the login screen instead. On a successful reply the code is copied to the
 * clipboard and shown in an alert dialog; otherwise the server's message is toasted.
 */
package com.valletor.gamebox.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.GameDetialGiftBag;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.util.MyApplication;
import com.valletor.gamebox.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情礼包条目; "领取"从服务器取礼包码, 显示并复制
 */
public class DetailGiftAdapter extends BaseQuickAdapter<GameDetialGiftBag.CBean.ListsBean, BaseViewHolder> {

    public DetailGiftAdapter(int layoutResId, List<GameDetialGiftBag.CBean.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GameDetialGiftBag.CBean.ListsBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_content, item.getExcerpt())
                .setText(R.id.tv_remain, "剩余：" + item.getRemain_num())
                .setText(R.id.btn_get, "1".equals(item.getStatus()) ? "已领取" : "领取")
                .setOnClickListener(R.id.btn_get, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCode(item);
                    }
                });
    }

    private void getCode(GameDetialGiftBag.CBean.ListsBean item) {
        // MyApplication.isLogined and MyApplication.id are shared static login state, and id is
        // sent as uid below, so the request is only made once login is set.
        if (!MyApplication.isLogined) {
            Util.skip(mContext, LoginActivity.class);
            return;
        }
        // The trailing varargs are name/value pairs, here uid and the gift's id.
        OkHttpClientManager.postAsyn(HttpUrl.getCode, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Util.toast(mContext, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response == null) {
                    return;
                }
                // A reply field a of "1" means success; any other value toasts field b and stops.
                if (!"1".equals(response.getA())) {
                    Util.toast(mContext, response.getB());
                    return;
                }
                // Field c holds the code, which is put on the clipboard under the label "code" and
                // used as the dialog body.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("code", response.getC()));
                new AlertDialog.Builder(mContext).setTitle("礼包码(已复制)")
                        .setMessage(response.getC()).setPositiveButton("确定", null).show();
            }
        }, "uid", MyApplication.id, "id", item.getId());
    }
}
