/*
 * Binds recommended games (RecommendResult) into rows of whichever layout the adapter was created
 * with. Every layout gets name, type and an icon from pic1 with a placeholder. When the layout is
 * item_game_weekly, the same pic1 image is also loaded with rounded corners into iv_pic. The
 * layout id passed to the constructor therefore decides which views must exist.
 */
package com.valletor.gamebox.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.RecommendResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameRecommendAdapter extends BaseQuickAdapter<RecommendResult, BaseViewHolder> {

	public GameRecommendAdapter(int layoutResId, List<RecommendResult> data) {
		super(layoutResId, data);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only delegates to the base class, so rows are created exactly as in BaseQuickAdapter.
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	protected void convert(BaseViewHolder helper, RecommendResult item) {
		helper.setText(R.id.tv_name, item.getGamename()).setText(R.id.tv_type, item.getGametype());
		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.mipmap.no_png)
				.error(R.mipmap.no_png);
		Glide.with(mContext).load(item.getPic1()).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_game));
		// Other layouts need no iv_pic view, because it is looked up only for this layout.
		if (mLayoutResId == R.layout.item_game_weekly) {
			// Unlike the icon request, this one sets no placeholder or error image.
			RequestOptions roundedOptions = new RequestOptions()
					.transform(new RoundedCorners(20));    //20越大，圆角越大
			Glide.with(mContext).load(item.getPic1()).apply(roundedOptions).into((ImageView) helper.getView(R.id.iv_pic));
		}
	}

}
