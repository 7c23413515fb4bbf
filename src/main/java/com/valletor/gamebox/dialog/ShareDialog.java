/*
 * Builds a share sheet with four options in a four-column grid. Two options send plain text to a
 * fixed app package, one copies the link to the clipboard, and the last opens the system chooser.
 * The setters store title, description and link for send(), and title and image also update the
 * header views. Any tap, on an option or on cancel, dismisses the dialog first.
 */
package com.valletor.gamebox.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valletor.gamebox.R;
import com.valletor.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Share sheet: sends title, description and link through the system share Intent, or copies the link.
 */
public class ShareDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    /**
     * Empty until set, so a skipped setter sends or copies empty text rather than null.
     */
    private String title = "";
    private String describe = "";
    private String url = "";
    private ImageView ivImg;
    private TextView tvTitle;

    public ShareDialog(FragmentActivity activity) {
        super(activity);
        // Must run before the findViewById calls, which search the inflated content view.
        setContentView(R.layout.dialog_share);

        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        List<ShareListBean> list = new ArrayList<>();
        list.add(new ShareListBean("微信", R.mipmap.share_wechat));
        list.add(new ShareListBean("QQ", R.mipmap.share_qq));
        list.add(new ShareListBean("复制链接", R.mipmap.share_link));
        list.add(new ShareListBean("更多", R.mipmap.share_more));
        RecyclerView rv = findViewById(R.id.rv_share);
        rv.setLayoutManager(new GridLayoutManager(activity, 4));
        ShareAdapter adapter = new ShareAdapter(R.layout.item_share, list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissing before acting works because getContext() returns the activity, not
                // the dialog.
                dismiss();
                // Positions follow the list order above; reordering the list changes which action
                // each entry triggers.
                switch (position) {
                    case 0:
                        send("com.tencent.mm");
                        break;
                    case 1:
                        send("com.tencent.mobileqq");
                        break;
                    case 2:
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the url last set; without a setUrl call this is an empty string.
                        cm.setPrimaryClip(ClipData.newPlainText("url", url));
                        Util.toast(getContext(), "链接已复制");
                        break;
                    default:
                        // Position 3, and any entry added after it, goes to the chooser.
                        send(null);
                        break;
                }
            }
        });
    }

    public ShareDialog setTitle(String title) {
        this.title = title;
        // Relies on tvTitle having been found in the constructor.
        tvTitle.setText(title);
        return this;
    }

    public ShareDialog setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public ShareDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareDialog setImgUrl(String imgUrl) {
        // Loads into the header image right away, with no_png while loading and on failure.
        Glide.with(getActivity()).load(imgUrl)
                .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png)).into(ivImg);
        return this;
    }

    // A null package opens the system chooser.
    private void send(String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Parts are joined with newlines; for example, title "A", describe "B" and url "C" give
        // "A\nB\nC".
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + describe + "\n" + url);
        if (pkg == null) {
            getContext().startActivity(Intent.createChooser(intent, "分享到"));
            return;
        }
        intent.setPackage(pkg);
        // With a package set, a missing app throws ActivityNotFoundException, which becomes a
        // toast here.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.toast(getContext(), "未安装该应用");
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
