/*
 * Shows a menu of shortcuts that each open another screen. All ten views, including the body
 * container, send clicks to onClick. That method dismisses the dialog first and then starts the
 * screen for the clicked id. A click on the body matches no case, so it only closes the menu.
 */
package com.valletor.gamebox.dialog;

import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.AccountRecycleActivity;
import com.valletor.gamebox.ui.EventActivity;
import com.valletor.gamebox.ui.InviteActivity;
import com.valletor.gamebox.ui.MallActivity;
import com.valletor.gamebox.ui.RankActivity;
import com.valletor.gamebox.ui.TaskTryActivity;
import com.valletor.gamebox.ui.TopicActivity;
import com.valletor.gamebox.ui.post.PostActivity;
import com.valletor.gamebox.ui.video.VideoActivity;
import com.valletor.gamebox.util.Util;

public class MainDialog extends BaseDialogFragment.Builder<BaseDialogFragment.Builder> implements View.OnClickListener {
    private ConstraintLayout body;
    private TextView btnTopic;
    private TextView btnRecycle;
    private TextView btnInvite;
    private TextView btnTaskTry;
    private TextView btnActivity;
    private TextView btnRank;
    private TextView btnVideo;
    private TextView btnPost;
    private TextView btnMall;

    /**
     * Every findViewById here must match an id in dialog_main, because each result is used right
     * away for setOnClickListener.
     */
    public MainDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_main);
        body = findViewById(R.id.body);
        btnTopic = findViewById(R.id.btn_topic);
        btnRecycle = findViewById(R.id.btn_recycle);
        btnInvite = findViewById(R.id.btn_invite);
        btnTaskTry = findViewById(R.id.btn_task_try);
        btnActivity = findViewById(R.id.btn_activity);
        btnRank = findViewById(R.id.btn_rank);
        btnVideo = findViewById(R.id.btn_video);
        btnPost = findViewById(R.id.btn_post);
        btnMall = findViewById(R.id.btn_mall);

        body.setOnClickListener(this);
        btnTopic.setOnClickListener(this);
        btnRecycle.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        btnTaskTry.setOnClickListener(this);
        btnActivity.setOnClickListener(this);
        btnRank.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        btnMall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs before the switch, so the menu is gone whichever screen opens.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_topic:
                // Topic, event, video and post open through Util.skip. Recycle, invite, task try
                // and mall go through Util.skipWithLogin instead, so moving an entry between the
                // two helpers changes how it is opened.
                Util.skip(getContext(), TopicActivity.class);
                break;
            case R.id.btn_recycle:
                Util.skipWithLogin(getContext(), AccountRecycleActivity.class);
                break;
            case R.id.btn_invite:
                Util.skipWithLogin(getContext(), InviteActivity.class);
                break;
            case R.id.btn_task_try:
                Util.skipWithLogin(getContext(), TaskTryActivity.class);
                break;
            case R.id.btn_activity:
                Util.skip(getContext(), EventActivity.class);
                break;
            case R.id.btn_rank:
                // Rank is the only entry started through its activity's own startSelf, with the
                // arguments 1 and an empty string.
                RankActivity.startSelf(getContext(), 1, "");
                break;
            case R.id.btn_video:
                Util.skip(getContext(), VideoActivity.class);
                break;
            case R.id.btn_post:
                Util.skip(getContext(), PostActivity.class);
                break;
            case R.id.btn_mall:
                Util.skipWithLogin(getContext(), MallActivity.class);
                // Any other id, such as the body, falls out of the switch after the dismiss above.
                break;
        }
    }
}
