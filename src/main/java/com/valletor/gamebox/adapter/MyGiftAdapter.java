/*
 * Shows the user's gift packs followed by one footer row that reports loading state. The footer
 * sits at index datas.size(), so the item count is one more than the list. noMore is set from
 * outside and chooses the footer text. Taps on a row or on its copy button go to one optional
 * OnItemClickListener with the row's current adapter position.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.MyGift;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 我的礼包：游戏图标、礼包名、"礼包码：" 加礼包码和复制按钮；末尾一行显示加载状态，noMore 为真时表示已无更多。
 */
public class MyGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the footer; gift rows use 0.
     */
    private static final int TYPE_FOOTER = 1;
    private List<MyGift.CBean.ListsBean> datas;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Public and read only at bind time, so after changing it the caller must rebind the footer,
     * for example with notifyItemChanged(datas.size()).
     */
    public boolean noMore = false;

    public MyGiftAdapter(List<MyGift.CBean.ListsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setOnClickItemLitener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 gifts, positions 0 to 2 are gifts and position 3 is the footer; an empty list
        // leaves only the footer at 0.
        return position == datas.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for the
            // footer.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_footer, parent, false)) {
            };
        }
        return new GiftHolder(inflater.inflate(R.layout.item_my_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof GiftHolder)) {
            ((TextView) holder.itemView.findViewById(R.id.tv_footer)).setText(noMore ? (datas.isEmpty() ? "暂无礼包" : "没有更多了") : "加载中...");
            return;
        }
        final GiftHolder giftHolder = (GiftHolder) holder;
        MyGift.CBean.ListsBean bean = datas.get(position);
        giftHolder.tvGame.setText(bean.getGamename());
        giftHolder.tvName.setText(bean.getName());
        giftHolder.tvCode.setText("礼包码：" + (bean.getCode() == null ? "" : bean.getCode()));
        Glide.with(context).load(bean.getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.no_png).error(R.mipmap.no_png))
                .into(giftHolder.ivPic);
        giftHolder.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows moves. It can be RecyclerView.NO_POSITION while an update is pending
                    // or after the row is removed.
                    listener.onButtonClick(giftHolder.getAdapterPosition(), giftHolder.itemView);
                }
            }
        });
        giftHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(giftHolder.getAdapterPosition(), giftHolder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvGame, tvName, tvCode, btnCopy;

        GiftHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvGame = itemView.findViewById(R.id.tv_gamename);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCode = itemView.findViewById(R.id.game_tv_size);
            btnCopy = itemView.findViewById(R.id.btn_copy);
        }
    }

    public interface OnItemClickListener {
        void onButtonClick(int position, View view);

        void onItemClick(int position, View view);
    }
}
