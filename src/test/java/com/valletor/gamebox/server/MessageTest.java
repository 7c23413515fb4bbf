package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.MessageResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppCalls {

    @Test
    public void readingAMessageLowersTheUnreadCount() throws Exception {
        Host.newUser("t");
        MessageResult list = call(new Cb<MessageResult>() {}, cb -> net().getNewsList(1, cb));
        int unread = Integer.parseInt(call(new Cb<ABCResult>() {}, cb -> net().getUnreadMessage(cb)).getC());
        assertEquals(list.getC().size(), unread);
        MessageResult.CBean first = list.getC().get(0);
        assertEquals("0", first.getStatus());
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().setNewsRead(first.getId(), cb)).getA());
        assertEquals(String.valueOf(unread - 1), call(new Cb<ABCResult>() {}, cb -> net().getUnreadMessage(cb)).getC());
        assertEquals("1", call(new Cb<MessageResult>() {}, cb -> net().getNewsList(1, cb)).getC().get(0).getStatus());
    }
}
