/*
 * Checks the topic screen for a fresh user. It shows the current topic and its comments, and swaps
 * to a past topic picked in PastTopicActivity through a 777 result. Writing a topic comment opens
 * WriteCommentsActivity with the topic id, and the new comment then appears. Clicking a comment
 * opens the writer again as a reply carrying the comment's id.
 */
package com.valletor.gamebox.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.PastTopicActivity;
import com.valletor.gamebox.ui.TopicActivity;
import com.valletor.gamebox.ui.WriteCommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The current topic and its comments, choosing a past topic, writing a topic comment. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends Community {

    @Test
    public void currentTopicPastTopicAndWriting() throws Exception {
        Host.newUser("topic");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class).setup().get();
        RecyclerView comments = (RecyclerView) topic.findViewById(R.id.rv);
        // Waits for the current topic's title before checking its comments.
        await(topic, "最想要的游戏福利");
        row(comments, "希望每天登录都送元宝。");

        topic.findViewById(R.id.tv_past).performClick();
        Intent pick = next(topic, PastTopicActivity.class);
        PastTopicActivity past = Robolectric.buildActivity(PastTopicActivity.class, pick).setup().get();
        RecyclerView pasts = (RecyclerView) past.findViewById(R.id.rv_past_topic);
        row(pasts, "分享你的抽卡运气");
        // The current topic is not offered among the past topics.
        assertNull(rowOrNull(pasts, "最想要的游戏福利"));
        row(pasts, "你玩过最久的游戏").performClick();
        // Picking a past topic finishes the picker with result code 777.
        assertEquals(777, shadowOf(past).getResultCode());
        assertEquals(true, past.isFinishing());
        // Passes the picker's result intent back, so the topic screen switches to the chosen
        // topic.
        shadowOf(topic).receiveResult(pick, 777, shadowOf(past).getResultIntent());
        await(topic, "你玩过最久的游戏");
        // The first topic's comment must leave the list after the switch.
        Host.await(() -> rowOrNull(comments, "希望每天登录都送元宝。") == null);

        topic.findViewById(R.id.tv_write).performClick();
        Intent write = next(topic, WriteCommentsActivity.class);
        // The writer gets topicId "1" for the chosen topic and no gid extra, so it is a topic
        // comment and not a game comment.
        assertEquals("1", write.getStringExtra("topicId"));
        assertNull(write.getStringExtra("gid"));
        WriteCommentsActivity writer = Robolectric.buildActivity(WriteCommentsActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.writecomments_content)).setText("我玩了三年的仙侠游戏");
        writer.findViewById(R.id.writecomments_send).performClick();
        Host.await(writer::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment must show after result code 0 is delivered for the write intent.
        shadowOf(topic).receiveResult(write, 0, null);
        row(comments, "我玩了三年的仙侠游戏").performClick();
        Intent reply = next(topic, WriteCommentsActivity.class);
        assertEquals("1", reply.getStringExtra("topicId"));
        // Replying to a comment also carries its non-empty pid.
        assertFalse(reply.getStringExtra("pid").isEmpty());
    }
}
