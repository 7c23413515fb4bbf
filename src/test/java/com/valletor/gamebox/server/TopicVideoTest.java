package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.domain.PastTopicResult;
import com.valletor.gamebox.ui.TopicActivity.TopicInfoResult;
import com.valletor.gamebox.ui.video.VideoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TopicVideoTest extends AppCalls {

    @Test
    public void aTopicCommentIsListed() throws Exception {
        Host.newUser("t");
        TopicInfoResult topic = call(new Cb<TopicInfoResult>() {}, cb -> net().getTopicDetail("", cb));
        String id = topic.getC().getId();
        PastTopicResult past = call(new Cb<PastTopicResult>() {}, cb -> net().getPastTopic(cb));
        for (PastTopicResult.PostsBean p : past.getPosts()) assertFalse(id.equals(p.getId()));
        assertEquals("0", call(new Cb<ABCResult>() {}, cb -> net().sendTopicComment(id, "太短", "0", cb)).getA());
        assertEquals("1", call(new Cb<ABCResult>() {}, cb -> net().sendTopicComment(id, "希望多送一些礼包", "0", cb)).getA());
        CommentsResult list = call(new Cb<CommentsResult>() {}, cb -> net().getTopicComments(id, 1, cb));
        assertEquals("希望多送一些礼包", list.getC().getLists().get(0).getContent());
    }

    @Test
    public void aLikedVideoShowsInFootprints() throws Exception {
        Host.newUser("t");
        VideoResult.CBean.ListsBean video = call(new Cb<VideoResult>() {}, cb -> net().getVideoList(1, cb)).getC().getLists().get(0);
        assertEquals("0", video.getIs_good());
        ABCResult good = data().setVideoGood(video.getId());
        assertEquals("1", good.getA());
        assertEquals(Integer.parseInt(video.getGood()) + 1, Integer.parseInt(good.getC()));
        assertEquals("0", data().setVideoGood(video.getId()).getA());
        VideoResult.CBean.ListsBean foot = call(new Cb<VideoResult>() {}, cb -> net().getVideoFoot(1, cb)).getC().getLists().get(0);
        assertEquals(video.getId(), foot.getId());
        assertEquals("1", foot.getIs_good());
    }
}
