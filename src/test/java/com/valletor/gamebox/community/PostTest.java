/*
 * Drives the community screens under Robolectric. The user writes a post with one picture, opens a
 * post and comments on it, likes and shares others' posts, reports them and deletes their own
 * posts. The tests also cover topics, the person page with follows and fans, retry and refresh
 * paging, and picking a sort while the first page loads. Each test sets up users and posts first.
 * It then starts activities from the intents the previous screen fired, and feeds results back
 * with receiveResult so the opener reloads. dialogClick expects a dialog to be showing, and gives
 * it time to appear and to act on the click.
 */
package com.valletor.gamebox.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.ui.post.EditActivity;
import com.valletor.gamebox.ui.post.FansActivity;
import com.valletor.gamebox.ui.post.PersonActivity;
import com.valletor.gamebox.ui.post.PostActivity;
import com.valletor.gamebox.ui.post.PostCommentDetailActivity;
import com.valletor.gamebox.ui.post.PostDetailActivity;
import com.valletor.gamebox.ui.post.PostListResult;
import com.valletor.gamebox.ui.post.PostTopicActivity;
import com.valletor.gamebox.ui.post.TopicListActivity;
import com.valletor.gamebox.util.MyApplication;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community posts, topics, detail and comments, like/report/delete, person page, fans. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends Community {

    private static RecyclerView posts(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rv_community);
    }

    /**
     * Runs the looper for 200 ms before and after the click. The latest dialog has time to show,
     * and the click's effects land before the caller checks them.
     */
    private static void dialogClick(int id) throws InterruptedException {
        Host.run(200);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        Host.run(200);
    }

    @Test
    public void writePostThenListReloads() throws Exception {
        Host.newUser("writer");
        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        // The first page must be loaded before the edit button is used.
        Host.await(() -> posts(list).getChildCount() > 0);
        list.findViewById(R.id.iv_edit).performClick();
        Intent write = next(list, EditActivity.class);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, write).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("第一次发帖，大家好");
        // tv_add starts a picker. Its result is faked below instead of running a real picker.
        edit.findViewById(R.id.tv_add).performClick();
        Uri pic = Uri.parse("content://media/pic/1");
        // Registers three bytes for the picked uri, so reading the image through the content
        // resolver succeeds.
        shadowOf(edit.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Hands the picker's started intent back with RESULT_OK and the uri as data, as a real
        // picker would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pic));
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.ll_img)).getChildCount());
        edit.findViewById(R.id.tv_commit).performClick();
        Host.await(edit::isFinishing);
        // 7856 is the result code the edit screen finishes with after a successful post. The list
        // is given the same code below.
        assertEquals(7856, shadowOf(edit).getResultCode());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Delivering 7856 to the list for the write intent makes it reload. The new row must then
        // show with its one image.
        shadowOf(list).receiveResult(write, 7856, null);
        Host.await(() -> {
            View row = rowOrNull(posts(list), "第一次发帖，大家好");
            return row != null && ((ViewGroup) row.findViewById(R.id.ll_img)).getChildCount() == 1;
        });
    }

    @Test
    public void detailShowsPostAndTakesComment() throws Exception {
        Host.newUser("reader");
        // Creates the post before the list is built, so the list shows it when it loads.
        post("详情页的帖子内容", "");
        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        row(posts(list), "详情页的帖子内容").performClick();
        Intent open = next(list, PostDetailActivity.class);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        await(detail, "详情页的帖子内容");
        // The bottom bar opens the comment input dialog. The 200 ms run lets it show before its
        // field is filled.
        detail.findViewById(R.id.bottom).performClick();
        Host.run(200);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("沙发，我来评论");
        dialogClick(R.id.btn_confirm);
        View comment = row((RecyclerView) detail.findViewById(R.id.rv), "沙发，我来评论");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The detail screen sets the same 7856 code that writePostThenListReloads gives the list,
        // once a comment is added.
        assertEquals(7856, shadowOf(detail).getResultCode());
        comment.performClick();
        Activity one = Robolectric.buildActivity(PostCommentDetailActivity.class, next(detail, PostCommentDetailActivity.class)).setup().get();
        assertTrue(Host.texts(one).contains("沙发，我来评论"));
        TextView good = (TextView) one.findViewById(R.id.tv_good);
        good.performClick();
        // The count text becomes 1 once the like's reply arrives.
        Host.await(() -> "1".equals(good.getText().toString()));
    }

    @Test
    public void likeShareReportAndDeleteFromTheList() throws Exception {
        Host.newUser("author");
        // The author's name is read now because newUser below replaces MyApplication.username.
        String author = MyApplication.username;
        post("别人会举报的帖子", "");
        Host.newUser("liker");
        post("我自己要删的帖子", "");
        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        View other = row(posts(list), "别人会举报的帖子");
        TextView good = (TextView) other.findViewById(R.id.tv_set_good);
        assertEquals("0", good.getText().toString());
        good.performClick();
        // The row is looked up again by its text on each check, since the adapter may rebind views
        // after the like.
        Host.await(() -> "1".equals(cell(posts(list), "别人会举报的帖子", R.id.tv_set_good)));

        row(posts(list), "别人会举报的帖子").findViewById(R.id.tv_share).performClick();
        // The share dialog must name the author with the post suffix. The texts are read from its
        // decor view.
        Host.await(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(author + "的帖子"));
        ShadowDialog.getLatestDialog().dismiss();

        row(posts(list), "别人会举报的帖子").findViewById(R.id.iv_report).performClick();
        Host.run(200);
        // On another user's post, the menu entry reads as report. On the user's own post, at 256,
        // it reads as delete.
        assertEquals("举报", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_report)).getText().toString());
        // Reporting takes two steps, the menu entry and then the confirm button, each in its own
        // dialog.
        dialogClick(R.id.tv_report);
        dialogClick(R.id.tv_confirm);
        Host.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

        row(posts(list), "我自己要删的帖子").findViewById(R.id.iv_report).performClick();
        Host.run(200);
        assertEquals("删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_report)).getText().toString());
        dialogClick(R.id.tv_report);
        dialogClick(R.id.tv_confirm);
        Host.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Host.await(() -> rowOrNull(posts(list), "我自己要删的帖子") == null);
        // Deleting removed only the user's own post, and the reported post is still listed.
        assertTrue(rowOrNull(posts(list), "别人会举报的帖子") != null);
    }

    @Test
    public void topicsOpenTheirPosts() throws Exception {
        // Runs without newUser, so it relies only on the topics and posts the server already has.
        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        row((RecyclerView) list.findViewById(R.id.rv_topic), "#最想要的游戏福利#");
        list.findViewById(R.id.tv_more).performClick();
        Activity all = Robolectric.buildActivity(TopicListActivity.class, next(list, TopicListActivity.class)).setup().get();
        row((RecyclerView) all.findViewById(R.id.rv), "#分享你的抽卡运气#").performClick();
        Intent open = next(all, PostTopicActivity.class);
        PostTopicActivity topic = Robolectric.buildActivity(PostTopicActivity.class, open).setup().get();
        RecyclerView rv = (RecyclerView) topic.findViewById(R.id.rv);
        row(rv, "卡牌幻想十连出了两张SSR！");
        assertTrue(Host.texts(topic).contains("分享你的抽卡运气"));
        // A post from another topic must not appear in this topic's list.
        assertNull(rowOrNull(rv, "龙城霸业玩了半年了，攻城战还是那么热血。"));
        topic.findViewById(R.id.iv_edit).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, next(topic, EditActivity.class)).setup().get();
        // Writing from a topic screen prefills the editor with that topic's tag.
        assertTrue(Host.texts(edit).contains("#分享你的抽卡运气#"));
    }

    @Test
    public void personPageFollowThenFansAndFollows() throws Exception {
        // The star user's id is kept, to check the uid extra and to switch back to this user
        // later.
        String author = Host.newUser("star").getId();
        String authorName = MyApplication.username;
        post("来看看我的主页", "");
        Host.newUser("fan");
        String fanName = MyApplication.username;
        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        row(posts(list), "来看看我的主页").performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, next(list, PostDetailActivity.class)).setup().get();
        await(detail, "来看看我的主页");
        detail.findViewById(R.id.tv_username).performClick();
        Intent open = next(detail, PersonActivity.class);
        assertEquals(author, open.getStringExtra("uid"));
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, open).setup().get();
        row((RecyclerView) person.findViewById(R.id.rv), "来看看我的主页");
        TextView care = (TextView) person.findViewById(R.id.tv_care);
        Host.await(() -> authorName.equals(((TextView) person.findViewById(R.id.tv_username)).getText().toString()));
        assertEquals("关注", care.getText().toString());
        care.performClick();
        Host.await(() -> "已关注".equals(care.getText().toString()));

        Activity follows = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra("type", FansActivity.TYPE_CARE)).setup().get();
        await(follows, authorName);
        assertTrue(Host.texts(follows).contains("我的关注"));

        // Sets the logged-in statics straight back to the author, so the fans list below is the
        // author's.
        MyApplication.id = author;
        MyApplication.username = authorName;
        // Built without a type extra, FansActivity lists the author's fans, and the fan who just
        // followed is among them.
        Activity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        View fan = row((RecyclerView) fans.findViewById(R.id.rv), fanName);
        TextView back = (TextView) fan.findViewById(R.id.tv_care);
        assertEquals("关注", back.getText().toString());
        back.performClick();
        // Following back is checked through cell, which re-reads the row by name after the adapter
        // updates.
        Host.await(() -> "已关注".equals(cell((RecyclerView) fans.findViewById(R.id.rv), fanName, R.id.tv_care)));
        row((RecyclerView) fans.findViewById(R.id.rv), fanName).performClick();
        // Opening a fan passes the username extra to the person page.
        assertEquals(fanName, next(fans, PersonActivity.class).getStringExtra("username"));
    }

    /** The first post of page 2 of a topic's list ("0": all posts), sort 1, as the server has it. */
    private static String page2(String topic) throws InterruptedException {
        return Host.call(new Host.Cb<PostListResult>() {}, cb -> NetWork.getInstance().getPostList(2, topic, 1, cb)).getC().getLists().get(0).getContent();
    }

    @Test
    public void failedPageComesOnRetryAndRefreshThenScroll() throws Exception {
        Host.newUser("pages");
        // Ten posts in topic "1" give both the all-posts list and topic one's list a second page.
        // Each page2 call below depends on that page holding at least one post.
        for (int i = 0; i < 10; i++) post("翻页用的帖子" + i, "1");
        // The first posts of page 2 are read from the server first, so the UI's second page can be
        // checked against them.
        String all = page2("0"), topicOne = page2("1");
        Activity list = Robolectric.buildActivity(PostActivity.class).setup().get();
        // The newest post, number 9, must be in the list.
        row(posts(list), "翻页用的帖子9");
        // A failed page load followed by a retry must bring in the second page, whose first post
        // is the one read earlier.
        failThenRetry(posts(list), "shequ/lists");
        row(posts(list), all);
        // a refresh, and the user scrolls back up before its answer comes
        Host.pull((SwipeRefreshLayout) list.findViewById(R.id.refresh));
        // Scrolls back by one view height while the refresh reply is pending. The top row must
        // still show the newest post once the reply arrives.
        posts(list).scrollBy(0, -posts(list).getHeight());
        row(posts(list), "翻页用的帖子9");

        // This topic's list holds the posts seeded with topic "1", as the check at 343 shows.
        row((RecyclerView) list.findViewById(R.id.rv_topic), "#你玩过最久的游戏#").performClick();
        PostTopicActivity topic = Robolectric.buildActivity(PostTopicActivity.class, next(list, PostTopicActivity.class)).setup().get();
        RecyclerView rv = (RecyclerView) topic.findViewById(R.id.rv);
        row(rv, "翻页用的帖子9");
        failThenRetry(rv, "shequ/lists");
        row(rv, topicOne);
        Host.pull((SwipeRefreshLayout) topic.findViewById(R.id.refresh));
        rv.scrollBy(0, -rv.getHeight());
        row(rv, "翻页用的帖子9");
    }

    @Test
    public void sortChosenWhileTheFirstLoadsShowsOnlyItsPosts() throws Exception {
        // Only created and started, so the first sort's page request is out when the other tab is
        // chosen.
        ActivityController<PostActivity> screen = Robolectric.buildActivity(PostActivity.class).create().start();
        // the first sort's page is on its way when the second sort is chosen
        ((TabLayout) screen.get().findViewById(R.id.tab_community)).getTabAt(1).select();
        // Finishes the lifecycle after the second tab is selected.
        Activity list = screen.postCreate(null).resume().visible().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) posts(list).getAdapter();
        Host.await(() -> !adapter.getData().isEmpty());
        // Extra time lets a late reply for the first sort arrive before the check.
        Host.run(500);
        Set<String> ids = new HashSet<>();
        // Every id must be added once. A duplicate would mean both sorts' pages were merged into
        // one list.
        for (Object post : adapter.getData()) assertTrue(ids.add(((PostListResult.CBean.ListsBean) post).getId()));
    }
}
