/*
 * Draws one dot per IndicatorBean in item_indicator rows: the blue dot for a selected item, the
 * black dot otherwise. Selection comes only from each bean's isSelect flag, so moving the
 * highlight means changing flags and rebinding the rows.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.IndicatorBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndicatorAdapter extends BaseQuickAdapter<IndicatorBean, BaseViewHolder> {

    public IndicatorAdapter(List<IndicatorBean> data) {
        super(R.layout.item_indicator, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndicatorBean item) {
        // Both branches set an image, so a recycled row never keeps the dot of its earlier item.
        if(item.isSelect()){
            helper.setImageResource(R.id.iv_indicator,R.mipmap.wancms_point_bule);
        }else {
            helper.setImageResource(R.id.iv_indicator,R.mipmap.wancms_point_black);
        }
    }
}
