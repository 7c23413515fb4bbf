package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.ui.post.FansActivity.FansResult;
import com.valletor.gamebox.ui.post.MyResult;
import com.valletor.gamebox.ui.post.PostDetailResult;
import com.valletor.gamebox.ui.post.PostListResult;
import com.valletor.gamebox.ui.post.ShareResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppCalls {

    @Test
    public void aPostIsListedLikedCommentedAndDeleted() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().commitPost("第一次发帖", "0", "2", "", cb)).getA());
        PostListResult.CBean.ListsBean post = call(new Cb<PostListResult>() {}, cb -> net().getPostList(1, "2", 1, cb)).getC().getLists().get(0);
        assertEquals("第一次发帖", post.getContent());
        assertEquals(user.getUsername(), post.getFull_name());

        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().collectPost(1, post.getId(), cb)).getA());
        assertEquals("0", call(new Cb<ABResult>() {}, cb -> net().collectPost(1, post.getId(), cb)).getA());
        PostDetailResult detail = call(new Cb<PostDetailResult>() {}, cb -> net().getPostDetail(post.getId(), cb));
        assertEquals("1", detail.getC().getIs_good());
        assertEquals("1", detail.getC().getGood());

        call(new Cb<ABResult>() {}, cb -> net().commitPost("自己顶一下", post.getId(), "", "", cb));
        assertEquals("自己顶一下", call(new Cb<PostListResult>() {}, cb -> net().getPostComments(1, post.getId(), cb)).getC().getLists().get(0).getContent());
        assertTrue(call(new Cb<ShareResult>() {}, cb -> net().share(post.getId(), cb)).getC().getUrl().contains(post.getId()));

        assertEquals("1", call(new Cb<PostDetailResult>() {}, cb -> net().deletePostDetail(post.getId(), cb)).getA());
        assertEquals("0", call(new Cb<PostDetailResult>() {}, cb -> net().getPostDetail(post.getId(), cb)).getA());
        for (PostListResult.CBean.ListsBean p : call(new Cb<PostListResult>() {}, cb -> net().getPostList(1, "2", 1, cb)).getC().getLists()) {
            assertNotEquals(post.getId(), p.getId());
        }
    }

    @Test
    public void followsShowAsFansAndAReportIsTakenOnce() throws Exception {
        LoginResult.CBean fan = Host.newUser("t");
        LoginResult.CBean star = Host.newUser("t");
        useAccount(fan.getId(), fan.getUsername());
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().setCare(1, star.getId(), cb)).getA());
        MyResult info = call(new Cb<MyResult>() {}, cb -> net().getMyInfo(star.getUsername(), cb));
        assertEquals("1", info.getC().getIscollect());
        assertEquals("1", info.getC().getFans());
        assertEquals(star.getId(), call(new Cb<FansResult>() {}, cb -> net().getCareList(1, cb)).getC().getLists().get(0).getUid());

        useAccount(star.getId(), star.getUsername());
        FansResult fans = call(new Cb<FansResult>() {}, cb -> net().getFansList(1, cb));
        assertEquals(fan.getUsername(), fans.getC().getLists().get(0).getUsername());
        assertEquals("0", fans.getC().getLists().get(0).getIscollect());

        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().report("1", cb)).getA());
        assertEquals("0", call(new Cb<ABResult>() {}, cb -> net().report("1", cb)).getA());
    }
}
