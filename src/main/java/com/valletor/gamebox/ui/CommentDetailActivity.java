/*
 * Runs AnswerDetailActivity unchanged, with the same gid extra and sticky item, and only sets a
 * different title after it.
 */
package com.valletor.gamebox.ui;

import android.os.Bundle;

import com.valletor.gamebox.R;

/**
 * 评论详情: 与问答详情同一套代码 (extras "gid" + 粘性 CommentsResult.CBean.ListsBean), 只换标题
 */
public class CommentDetailActivity extends AnswerDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(R.id.navigation_title, R.id.tv_back, "评论详情");
    }
}
