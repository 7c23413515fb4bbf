/*
 * Checks the video screen for a fresh user. A video's comments play as danmaku, and liking adds
 * one to its count with a toast. The liked video shows on the second tab, and the comment dialog
 * lists comments and takes a new one. A second test seeds eleven comments, and checks that after a
 * failed request a retry brings the second comment page. list reaches a tab's RecyclerView through
 * the fragment manager by index. danmaku reads the danmaku view's private queues by reflection.
 */
package com.valletor.gamebox.community;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.network.GetDataImpl;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.ui.video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Videos with their comments as danmaku, liking, footprints, the comment dialog. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Community {

    private static RecyclerView list(VideoActivity a, int page) {
        // Fragments are taken by index, so page 0 and page 1 match the two tabs as the fragment
        // manager holds them.
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return (RecyclerView) f.getView().findViewById(R.id.rv);
    }

    /** The texts the danmaku view holds, waiting or on screen. */
    private static List<String> danmaku(View view) throws Exception {
        List<String> out = new ArrayList<>();
        for (String name : new String[]{"pending", "onScreen"}) {
            Field f = DanmakuView.class.getDeclaredField(name);
            f.setAccessible(true);
            for (Object o : (List<?>) f.get(view)) {
                if (!(o instanceof BaseDanmaku)) {
                    Field d = o.getClass().getDeclaredField("danmaku");
                    d.setAccessible(true);
                    o = d.get(o);
                }
                out.add(String.valueOf(((BaseDanmaku) o).text));
            }
        }
        return out;
    }

    @Test
    public void videosDanmakuLikeFootprintAndComments() throws Exception {
        Host.newUser("viewer");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        View item = row(list(video, 0), "龙城霸业 攻城战实录");
        assertTrue(Host.texts(item).contains("龙城霸业"));
        View danmu = item.findViewById(R.id.danmu);
        // Reflection errors are rethrown unchecked, so the condition can be passed to Host.await.
        Host.await(() -> {
            try {
                return danmaku(danmu).contains("打击感很好，攻城战很热闹。");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The count is read before the click, so the expected value is one more. For example, "12"
        // must become "13".
        String likes = cell(list(video, 0), "龙城霸业 攻城战实录", R.id.tv_good);
        item.findViewById(R.id.tv_good).performClick();
        Host.await(() -> String.valueOf(Integer.parseInt(likes) + 1).equals(cell(list(video, 0), "龙城霸业 攻城战实录", R.id.tv_good)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        ((TabLayout) video.findViewById(R.id.tab)).getTabAt(1).select();
        row(list(video, 1), "龙城霸业 攻城战实录");

        row(list(video, 0), "龙城霸业 攻城战实录").findViewById(R.id.tv_comment).performClick();
        Host.run(300);
        Dialog comments = ShadowDialog.getLatestDialog();
        RecyclerView rv = (RecyclerView) comments.findViewById(R.id.rv);
        row(rv, "打击感很好，攻城战很热闹。");
        // The first text in the comment dialog is a header that starts with 共.
        assertTrue(Host.texts(comments.getWindow().getDecorView()).get(0).startsWith("共"));
        comments.findViewById(R.id.et).performClick();
        Host.run(300);
        // Clicking the input field opens a second dialog, which is now the latest one.
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.et_input)).setText("视频里的攻城战真好看");
        write.findViewById(R.id.btn_confirm).performClick();
        Host.await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedCommentPageComesOnRetry() throws Exception {
        Host.newUser("talker");
        // Eleven comments on video "6" push its comments past the first page. Comment 10 is the
        // newest.
        for (int i = 0; i < 11; i++) GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).sendCommentUrl("6", "0", "坐骑真好看，第" + i + "条");
        // The first comment of page 2 is read from the server, so the retried page can be matched
        // against it.
        String second = Host.call(new Host.Cb<CommentsResult>() {}, cb -> NetWork.getInstance().getCommentUrl("6", 2, cb)).getC().getLists().get(0).getContent();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        row(list(video, 0), "仙侠奇缘 坐骑展示").findViewById(R.id.tv_comment).performClick();
        Host.run(300);
        RecyclerView rv = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        row(rv, "坐骑真好看，第10条");
        // The Comments/get request fails once and is then retried. The dialog must then show the
        // second page's first comment.
        failThenRetry(rv, "Comments/get");
        row(rv, second);
    }
}
