/*
 * Binds novice gift packs (NoviceResult.ListsBean) into BaseQuickAdapter rows: a Fresco image,
 * name, remaining count, excerpt and a claim button. The button's text and colour follow the
 * item's status. Clicks on the button reach the adapter's item-child-click listener, so the caller
 * decides what claiming does.
 */
package com.valletor.gamebox.adapter;

import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.NoviceResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GiftListAdapter extends BaseQuickAdapter<NoviceResult.ListsBean, BaseViewHolder> {

	public GiftListAdapter(int layoutResId, List<NoviceResult.ListsBean> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, NoviceResult.ListsBean item) {
		TextView tvName, tvExcerpt, tvRemain;
		Button btn;
		SimpleDraweeView game_item_sdv;

		// Views are looked up by id on each bind; these are the same ids
		// GiftAndGamedetialsGiftAdapter uses for its rows.
		tvName = helper.getView(R.id.tv_content);
		tvExcerpt = helper.getView(R.id.game_tv_content);
		tvRemain = helper.getView(R.id.game_tv_size);
		game_item_sdv = helper.getView(R.id.game_item_sdv);
		btn = helper.getView(R.id.btn_download);


		// Registers btn_download with the base adapter's child-click dispatch.
		helper.addOnClickListener(R.id.btn_download);

		// The card image URL is parsed and handed to the SimpleDraweeView, which loads it itself.
		game_item_sdv.setImageURI(Uri.parse(item.getCard_image()));
		tvName.setText(item.getName());
		// The remaining count follows a fixed prefix, so 5 shows as "剩余：5".
		tvRemain.setText("剩余：" + item.getRemain_num());
		tvExcerpt.setText(item.getExcerpt());
		// A status of 1 means already claimed: claimed label and gray text.
		if (item.getStatus() == 1) {
			btn.setText("已领取");
			btn.setTextColor(mContext.getResources().getColor(R.color.common_text_gray_l));
		} else {
			// A recycled row may still show a claimed gift: back to the layout's text and the theme's colour.
			btn.setText("领取");
			btn.setTextColor(mContext.getResources().getColorStateList(R.color.abc_primary_text_material_light));
		}
	}
}
