/*
 * Fills weekly game rows from RecommendResult: name, type, welfare text, play count, an icon from
 * pic1 and a banner from pic2. The banner has rounded corners and its own default picture. Unlike
 * GameRecommendAdapter, the banner is loaded for every row, so any layout used with this adapter
 * needs an iv_pic view.
 */
package com.valletor.gamebox.adapter;

import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.RecommendResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameWeeklyAdapter extends BaseQuickAdapter<RecommendResult, BaseViewHolder> {

	public GameWeeklyAdapter(int layoutResId, List<RecommendResult> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, RecommendResult item) {
		// The download count is joined with a fixed suffix, so a count of 120 shows as "120人玩过".
		helper.setText(R.id.tv_name, item.getGamename()).setText(R.id.tv_type, item.getGametype())
				.setText(R.id.tv_content,item.getWelfare())
				.setText(R.id.tv_number,item.getDownloadnum()+"人玩过");
		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.mipmap.no_png)
				.error(R.mipmap.no_png);
		Glide.with(mContext).load(item.getPic1()).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_game));
			// The default picture shows while loading and when loading fails; RoundedCorners(20)
			// rounds each corner with a 20-pixel radius.
			RequestOptions roundedOptions = new RequestOptions()
					.placeholder(R.mipmap.wancms_default_pic)
					.error(R.mipmap.wancms_default_pic)
					.transform(new RoundedCorners(20));
			Glide.with(mContext).load(item.getPic2()).apply(roundedOptions).into((ImageView) helper.getView(R.id.iv_pic));
	}

}
