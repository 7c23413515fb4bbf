/*
 * Tests for the community rules: a guest's actions start LoginActivity, blank or too-short posts
 * and comments are refused, and failed or refused requests leave the screen open and usable.
 * Community starts the test server once per class and supplies await and next, which checks the
 * activity each tap starts. editor and writer fill the post or comment form and tap send,
 * returning the activity so the test can check that it stayed open. Requests are made to fail with
 * Host.failing inside a try block, and a finally block resets it so the later steps get answers
 * again.
 */
package com.valletor.gamebox.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.LoginActivity;
import com.valletor.gamebox.ui.MessageActivity;
import com.valletor.gamebox.ui.TopicActivity;
import com.valletor.gamebox.ui.WriteCommentsActivity;
import com.valletor.gamebox.ui.post.EditActivity;
import com.valletor.gamebox.ui.post.PostActivity;
import com.valletor.gamebox.ui.post.PostDetailActivity;
import com.valletor.gamebox.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community rules: guests go to login, empty or short text is refused, failed requests leave the screen usable. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest extends Community {

    /**
     * Extra for WriteCommentsActivity: comments are written on topic 3.
     */
    private static final Intent TOPIC = new Intent().putExtra("topicId", "3");

    /**
     * Sets up an EditActivity, enters text and taps commit, then returns the activity so callers
     * can check toasts, whether it finished and whether the button is enabled.
     */
    private static EditActivity editor(String text) {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        edit.findViewById(R.id.tv_commit).performClick();
        return edit;
    }

    /**
     * The same steps for a comment on TOPIC, through the send view.
     */
    private static WriteCommentsActivity writer(String text) {
        WriteCommentsActivity w = Robolectric.buildActivity(WriteCommentsActivity.class, TOPIC).setup().get();
        ((EditText) w.findViewById(R.id.writecomments_content)).setText(text);
        w.findViewById(R.id.writecomments_send).performClick();
        return w;
    }

    @Test
    public void guestsAreSentToLogin() throws Exception {
        // No one is signed in in this test, so committing a post opens LoginActivity and the
        // editor stays open.
        EditActivity edit = editor("游客想发的帖子");
        next(edit, LoginActivity.class);
        assertFalse(edit.isFinishing());

        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        RecyclerView posts = (RecyclerView) list.findViewById(R.id.rv_community);
        // The posts load asynchronously, so the test waits for at least one row before tapping the
        // first row's tv_set_good.
        Host.await(() -> posts.getChildCount() > 0);
        posts.getChildAt(0).findViewById(R.id.tv_set_good).performClick();
        next(list, LoginActivity.class);

        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("pid", "1")).setup().get();
        await(detail, "希望多送点VIP和元宝！");
        detail.findViewById(R.id.bottom).performClick();
        next(detail, LoginActivity.class);

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class).setup().get();
        await(topic, "最想要的游戏福利");
        topic.findViewById(R.id.tv_write).performClick();
        next(topic, LoginActivity.class);

        // The message screen sends no activity; a guest gets a toast, shown asynchronously, so the
        // test polls for it.
        Robolectric.buildActivity(MessageActivity.class).setup();
        Host.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyOrShortTextIsRefused() throws Exception {
        // A new user is signed up so the checks below reach the content rules instead of the guest
        // redirect.
        Host.newUser("empty");
        // Text made only of spaces is refused as empty, and the commit button stays enabled for
        // another try.
        EditActivity edit = editor("   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.tv_commit).isEnabled());

        assertEquals("评论不能为空", toastOf(writer("")));
        // Four characters is one below the five-character minimum for comments.
        assertEquals("评论字数不少于5个字", toastOf(writer("四个字吧")));

        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("pid", "1")).setup().get();
        await(detail, "希望多送点VIP和元宝！");
        detail.findViewById(R.id.bottom).performClick();
        // The 200 ms run lets the comment dialog show; confirming it with nothing typed gives the
        // empty-comment toast after the 500 ms run.
        Host.run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Host.run(500);
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Result code 0 is RESULT_CANCELED, so the refused comment sets no result.
        assertEquals(0, shadowOf(detail).getResultCode());
    }

    /**
     * Lets 300 ms of work run, asserts the activity is still open, and returns the latest toast.
     */
    private static String toastOf(Activity a) throws InterruptedException {
        Host.run(300);
        assertFalse(a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedRequestsKeepTheScreen() throws Exception {
        Host.newUser("offline");
        // Requests fail only inside this block; the finally block resets Host.failing.
        Host.failing("");
        try {
            EditActivity edit = editor("断网时写的帖子");
            Host.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(edit.isFinishing());
            assertTrue(edit.findViewById(R.id.tv_commit).isEnabled());

            WriteCommentsActivity w = writer("断网时写的评论内容");
            Host.await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(w.isFinishing());
        } finally {
            Host.failing(null);
        }
        // An id the server does not know makes the post with a picture come back with the login
        // toast.
        MyApplication.id = "no-such-user";
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("带图的帖子");
        Uri pic = Uri.parse("content://media/pic/2");
        // The resolver answers this URI with a 3-byte stream, so the picked picture can be read.
        shadowOf(edit.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        edit.findViewById(R.id.tv_add).performClick();
        // The picker started by tv_add is answered with pic, which attaches it to the post.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pic));
        edit.findViewById(R.id.tv_commit).performClick();
        Host.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the commit button is enabled again, which happens asynchronously, so
        // it is polled.
        Host.await(() -> edit.findViewById(R.id.tv_commit).isEnabled());
        assertFalse(edit.isFinishing());

        // pid 999999 is not on the server: a toast is shown, tv_set_good starts nothing, and the
        // content stays empty.
        PostDetailActivity gone = Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("pid", "999999")).setup().get();
        Host.await(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.tv_set_good).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
        assertEquals("", ((TextView) gone.findViewById(R.id.tv_content)).getText().toString());
    }
}
