/*
 * Binds each task's title, excerpt and action button. The finished code is mapped to the button
 * label, and the button is registered for child clicks.
 */
package com.valletor.gamebox.adapter;

import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.TaskResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 任务列表：标题、说明和按钮（"-1" 去完成，"0" 领取，"1" 已领取）。
 */
public class TaskAdapter extends BaseQuickAdapter<TaskResult.CBean, BaseViewHolder> {

    public TaskAdapter(List<TaskResult.CBean> data) {
        super(R.layout.item_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskResult.CBean item) {
        String button;
        // "0" means claimable and "1" already claimed; anything else, null included, shows the
        // go-complete label.
        if ("0".equals(item.getFinished())) {
            button = "领取";
        } else if ("1".equals(item.getFinished())) {
            button = "已领取";
        } else {
            button = "去完成";
        }
        helper.setText(R.id.tv_task_title, item.getTitle())
                .setText(R.id.tv_task_excerpt, item.getExcerpt())
                .setText(R.id.btn_task, button)
                .addOnClickListener(R.id.btn_task);
    }
}
