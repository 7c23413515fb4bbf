package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.RebateBean;
import com.valletor.gamebox.domain.RebateRecord;
import com.valletor.gamebox.domain.ResultCode;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayRebateTest extends AppCalls {

    @Test
    public void anOrderIsCreatedAndNeverPaid() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        assertEquals("0", data().getTTB("{\"d\":\"" + user.getId() + "\"}"));
        ResultCode ali = data().alipayServer("zfb", 6.0, user.getUsername(), "T" + Host.digits(10), "", "");
        assertEquals("1", ali.code);
        assertTrue(ali.data.contains("total_amount=6.0"));
        assertEquals("1", data().weChatServer("wx", 6.0, user.getUsername(), "", "", "60平台币").code);
        assertEquals("0", data().weChatServer("wx", 6.0, "", "", "", "60平台币").code);
        assertEquals("0", data().getTTB("{\"d\":\"" + user.getId() + "\"}"));
        assertTrue(data().searchPtbOrder(user.getId(), user.getUsername(), 1).getData().getLists().isEmpty());
    }

    @Test
    public void aRechargeIsAppliedForOnce() throws Exception {
        LoginResult login = login("gamebox01", "123456");
        useAccount(login.getC().getId(), "gamebox01");
        RebateBean.CBean open = call(new Cb<RebateBean>() {}, cb -> net().getRebateData(cb, "gamebox01")).getC().get(0);
        assertEquals("0", call(new Cb<ABResult>() {}, cb -> net().submitRebateInfo("gamebox01", open.getGid(), open.getDate(),
                open.getUser_amount(), "", "", "", "", "", cb)).getA());
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().submitRebateInfo("gamebox01", open.getGid(), open.getDate(),
                open.getUser_amount(), "S1", "角色", "10086", "", "", cb)).getA());
        for (RebateBean.CBean b : call(new Cb<RebateBean>() {}, cb -> net().getRebateData(cb, "gamebox01")).getC()) {
            assertFalse(b.getGid().equals(open.getGid()) && b.getDate().equals(open.getDate()));
        }
        RebateRecord.CBean record = call(new Cb<RebateRecord>() {}, cb -> net().requestRebateRecord(cb, "gamebox01")).getC().get(0);
        assertEquals(open.getGamename(), record.getGamename());
        assertEquals("0", record.getState());
    }
}
