/*
 * Shows gift packs from one of two lists, chosen once by the type string given to the constructor.
 * A type of "1" selects the novice-gift list and any other value the game-detail gift list. Both
 * kinds share the gift_hotbag_item layout and ItemViewHolder, and onBindViewHolder and
 * getItemCount check type again on each call. Clicks go to an optional OnClickItemLitener: the row
 * calls onItemOnClick and the button calls onButtonClick with the row view and position.
 */
package com.valletor.gamebox.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.GameDetialGiftBag;
import com.valletor.gamebox.domain.NoviceResult;
import com.valletor.gamebox.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GiftAndGamedetialsGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating rows, Glide requests and colour lookups.
     */
    private Context context;
    private OnClickItemLitener onClickItemLitener;//点击接口
    private List<NoviceResult.ListsBean> noviceGifts;
    /**
     * Fixed at construction; "1" means the novice list, any other value the game-detail list.
     */
    private String type;
    List<GameDetialGiftBag.CBean.ListsBean> gameGifts;//礼包内容

    public GiftAndGamedetialsGiftAdapter(Context context, List<NoviceResult.ListsBean> lists, String type,List<GameDetialGiftBag.CBean.ListsBean> gamelists) {
        this.context = context;
        // Only the list that matches type is kept and the other field stays null; type must be
        // non-null because equals is called on it.
        if (type.equals("1")){
            this.noviceGifts = lists;
        }else {
            this.gameGifts = gamelists;
        }
        this.type = type;
    }

    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout and viewType is ignored; passing the parent with
        // attachToRoot false applies its layout params without adding the view.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.gift_hotbag_item,viewGroup,false));
    }

    /**
     * The listener is read when a row is bound, so rows bound while it was null get no click
     * handlers until they are bound again.
     */
    public void setOnClickItemLitener(OnClickItemLitener onClickItemLitener){
        this.onClickItemLitener = onClickItemLitener;
    }
    //数据绑定（将数据绑定到holder）
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder returns only ItemViewHolder, so this check always passes for holders
        // from this adapter.
        if(holder instanceof ItemViewHolder) {
            // Novice path: the image goes through Glide with a placeholder, and status is an int.
            if (type.equals("1")){
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.mipmap.no_png)
                        .error(R.mipmap.no_png);
                Glide.with(context).load(noviceGifts.get(position).getCard_image()).apply(requestOptions).into(((ItemViewHolder) holder).game_item_sdv);
                ((ItemViewHolder) holder).tvName.setText(noviceGifts.get(position).getName());
                ((ItemViewHolder) holder).tvRemain.setText("剩余：" + noviceGifts.get(position).getRemain_num());
                ((ItemViewHolder) holder).tvExcerpt.setText(noviceGifts.get(position).getExcerpt());
                // A status of 1 means claimed: claimed label and gray text. Any other value
                // restores the claim label and the theme colour list, so a recycled row does not
                // keep the claimed look.
                if (noviceGifts.get(position).getStatus() == 1) {
                    ((ItemViewHolder) holder).btn.setText("已领取");
                    ((ItemViewHolder) holder).btn.setTextColor(context.getResources().getColor(R.color.common_text_gray_l));
                } else {
                    ((ItemViewHolder) holder).btn.setText("领取");
                    ((ItemViewHolder) holder).btn.setTextColor(context.getResources().getColorStateList(R.color.abc_primary_text_material_light));
                }
            }else {
                // Game-detail path: the image URL is parsed and set directly on the ImageView
                // instead of through Glide, and status is a String compared with "1".
                LogUtils.e("礼包数据"+gameGifts.get(position).getCard_image());
                ((ItemViewHolder) holder).game_item_sdv.setImageURI(Uri.parse(gameGifts.get(position).getCard_image()));
                ((ItemViewHolder) holder).tvName.setText(gameGifts.get(position).getName());
                ((ItemViewHolder) holder).tvRemain.setText("剩余：" + gameGifts.get(position).getRemain_num());
                ((ItemViewHolder) holder).tvExcerpt.setText(gameGifts.get(position).getExcerpt());
                if (gameGifts.get(position).getStatus().equals("1")) {
                    ((ItemViewHolder) holder).btn.setText("已领取");
                    ((ItemViewHolder) holder).btn.setTextColor(context.getResources().getColor(R.color.common_text_gray_l));
                } else {
                    ((ItemViewHolder) holder).btn.setText("领取");
                    ((ItemViewHolder) holder).btn.setTextColor(context.getResources().getColorStateList(R.color.abc_primary_text_material_light));
                }
            }

            // Handlers are set again on every bind, replacing those left from the row's previous
            // item.
            if (onClickItemLitener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItemLitener.onItemOnClick();
                    }
                });
                ((ItemViewHolder) holder).btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when the row was bound, not the holder's
                        // current adapter position.
                        onClickItemLitener.onButtonClick(holder.itemView,position);
                    }
                });
            }
        }
    }

    /**
     * Callback pair for rows: a plain row tap carries no data, while a button tap carries the row
     * view and its position in the active list.
     */
    public interface OnClickItemLitener {
        void onItemOnClick();//点击条目
        void onButtonClick(View view,int position);//点击按钮
    }

    @Override
    public int getItemCount() {
        // The count comes from the list chosen by type; the other list is null and is never read.
        if (type.equals("1")){
            return noviceGifts.size();
        }else {
            return gameGifts.size();
        }
    }

    /**
     * Views are looked up once per created row and reused on every bind. tvName reads tv_content,
     * tvExcerpt reads game_tv_content, tvRemain reads game_tv_size and btn reads btn_download.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tvName,tvExcerpt,tvRemain;
        Button btn;
        ImageView game_item_sdv;
        public ItemViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_content);
            tvExcerpt = view.findViewById(R.id.game_tv_content);
            tvRemain = view.findViewById(R.id.game_tv_size);
            btn = view.findViewById(R.id.btn_download);
            game_item_sdv = view.findViewById(R.id.game_item_sdv);
        }
    }
}
