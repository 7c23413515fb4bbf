package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.BookGameListResult;
import com.valletor.gamebox.domain.CommentsResult;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.GameDetialGiftBag;
import com.valletor.gamebox.domain.MyGift;
import com.valletor.gamebox.domain.NewDownloadBean;
import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import okhttp3.Response;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest extends AppCalls {

    @Test
    public void aGiftCodeIsHandedOutOnce() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        GameDetialGiftBag bag = call(new Cb<GameDetialGiftBag>() {}, cb -> net().getGameDetailsGiftBagUrl(user.getId(), "2", "", 0, cb));
        GameDetialGiftBag.CBean.ListsBean gift = bag.getC().getLists().get(0);
        assertEquals("0", gift.getStatus());
        ABCResult first = call(new Cb<ABCResult>() {}, cb -> OkHttpClientManager.postAsyn(HttpUrl.getCode, cb, "uid", user.getId(), "id", gift.getId()));
        assertEquals("1", first.getA());
        ABCResult again = call(new Cb<ABCResult>() {}, cb -> OkHttpClientManager.postAsyn(HttpUrl.getCode, cb, "uid", user.getId(), "id", gift.getId()));
        assertEquals("0", again.getA());

        MyGift mine = call(new Cb<MyGift>() {}, cb -> net().getMygiftUrl(user.getId(), 1, cb));
        assertEquals(first.getC(), mine.getC().getLists().get(0).getCode());
        GameDetialGiftBag after = call(new Cb<GameDetialGiftBag>() {}, cb -> net().getGameDetailsGiftBagUrl(user.getId(), "2", "", 0, cb));
        assertEquals("1", after.getC().getLists().get(0).getStatus());
        assertEquals(Integer.parseInt(gift.getRemain_num()) - 1, Integer.parseInt(after.getC().getLists().get(0).getRemain_num()));
    }

    @Test
    public void aCommentIsListedAndAnswered() throws Exception {
        Host.newUser("t");
        data().sendCommentUrl("4", "0", "卡牌画风很好看");
        CommentsResult list = call(new Cb<CommentsResult>() {}, cb -> net().getCommentUrl("4", 1, cb));
        CommentsResult.CBean.ListsBean top = list.getC().getLists().get(0);
        assertEquals("卡牌画风很好看", top.getContent());

        CommentsResult replies = call(new Cb<CommentsResult>() {}, cb -> net().getAnswerList(1, "4", top.getId(), cb));
        assertEquals(0, replies.getC().getIsgame());
        GameDetail detail = call(new Cb<GameDetail>() {}, cb -> net().getGameDetailsUrl("4", "", "android", cb));
        data().sendCommentUrl("4", top.getId(), "同意");
        replies = call(new Cb<CommentsResult>() {}, cb -> net().getAnswerList(1, "4", top.getId(), cb));
        assertEquals(1, replies.getC().getIsgame());
        assertEquals("同意", replies.getC().getLists().get(0).getContent());
        assertEquals(1, call(new Cb<CommentsResult>() {}, cb -> net().getCommentUrl("4", 1, cb)).getC().getLists().get(0).getNumber_reply());
        assertEquals(detail.getC().getAnswernum() + 1,
                call(new Cb<GameDetail>() {}, cb -> net().getGameDetailsUrl("4", "", "android", cb)).getC().getAnswernum());
    }

    @Test
    public void bookingAndDownloadLink() throws Exception {
        Host.newUser("t");
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().bookingGame("5", cb)).getA());
        assertEquals("0", call(new Cb<ABResult>() {}, cb -> net().bookingGame("5", cb)).getA());
        BookGameListResult books = call(new Cb<BookGameListResult>() {}, cb -> net().getBookGameList(1, cb));
        for (BookGameListResult.ListsBean b : books.getLists()) assertEquals("5".equals(b.getId()) ? "1" : "0", b.getBooking());

        NewDownloadBean link = call(new Cb<NewDownloadBean>() {}, cb -> net().requestDownLoadUriNew("1", "", cb));
        assertTrue(link.getC().startsWith(HttpUrl.URL_WWW));
        try (Response file = OkHttpClientManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(link.getC()).build()).execute()) {
            assertTrue(file.isSuccessful() && file.body().bytes().length > 0);
        }
        assertEquals("-1", call(new Cb<NewDownloadBean>() {}, cb -> net().requestDownLoadUriNew("5", "", cb)).getA());
    }
}
