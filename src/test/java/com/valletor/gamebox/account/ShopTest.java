/*
 * Tests for rebate applications, the points mall, daily sign-in and the refusals shown when points
 * or coins run short. Each test drives screens through AccountBase, follows the activities each
 * tap starts, and cross-checks the balance with UserCentreTest.score, which asks the server
 * directly rather than reading a screen. Expected balances are computed from the score read before
 * an action, so the tests hold whatever the seeded account starts with. Host.failing is always
 * reset in a finally block so a failed assertion cannot leave requests failing for later tests.
 */
package com.valletor.gamebox.account;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.CoinExchangeActivity;
import com.valletor.gamebox.ui.ExchageRecordActivity;
import com.valletor.gamebox.ui.ExchangeActivity;
import com.valletor.gamebox.ui.MallActivity;
import com.valletor.gamebox.ui.MallDetailActivity;
import com.valletor.gamebox.ui.QianDaoActivity;
import com.valletor.gamebox.ui.RebateActivity;
import com.valletor.gamebox.ui.RebateInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rebate applications and records; the points mall, its record and daily sign-in; their rules. */
public class ShopTest extends AccountBase {

    @Test
    public void rebateIsAppliedForThenListedAsPending() throws Exception {
        // Opened before logging in, back on it with the list's load failing: a pull loads the user's
        // rebates and its spinner stops.
        ActivityController<RebateActivity> screen = Robolectric.buildActivity(RebateActivity.class).setup();
        // The login happens after RebateActivity is set up, so the screen first loaded as a guest
        // and must reload to show the user's rebates.
        logIn("gamebox01", "123456");
        // Requests to gm/checkFanli fail while the screen resumes; the finally block restores them
        // even if the resume throws.
        Host.failing("gm/checkFanli");
        try {
            screen.pause().resume();
            Host.run(300);
        } finally {
            Host.failing(null);
        }
        RebateActivity a = screen.get();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.rebate_refresh);
        // Turning the spinner on first means the wait below passes only once the pull's load has
        // stopped it.
        refresh.setRefreshing(true);
        Host.pull(refresh);
        Host.await(() -> !refresh.isRefreshing());
        View apply = awaitRow(a.findViewById(R.id.recycler_rebate), "仙侠奇缘");
        // The row's texts are the failure message, so a mismatch shows what the row actually held.
        assertTrue(Host.texts(apply).toString(), Host.texts(apply).containsAll(List.of("2024-05-04", "128元")));
        apply.findViewById(R.id.tv_apply).performClick();
        RebateInfoActivity info = follow(a, RebateInfoActivity.class);
        assertEquals("充值金额：128元", text(info, R.id.tv_amount));
        click(info, R.id.btn_submit);
        // An empty form is refused with a toast before any request is sent.
        assertEquals("请填写区服、角色名和角色ID", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_server, "S1");
        type(info, R.id.et_role, "战神");
        type(info, R.id.et_role_id, "10086");
        click(info, R.id.btn_submit);
        awaitToast("提交成功，请等待审核");
        assertTrue(info.isFinishing());

        // A new RebateActivity loads the records afresh, where the submitted application shows as
        // pending.
        RebateActivity again = start(RebateActivity.class);
        View record = awaitRow(again.findViewById(R.id.recycler_rebate_record), "审核中");
        assertTrue(Host.texts(record).toString(), Host.texts(record).containsAll(List.of("仙侠奇缘", "2024-05-04", "128元")));
    }

    @Test
    public void goodsAreExchangedForPointsAndRecorded() throws Exception {
        logIn("gamebox01", "123456");
        // Worked example: with 500 points before, the exchange below leaves 350, and the record
        // row shows -150 and a balance of 350.
        int before = Integer.parseInt(UserCentreTest.score());
        MallActivity mall = start(MallActivity.class);
        awaitRow(mall, "10元代金券");
        // mall_ll_material opens the goods list, which holds the physical mouse pad but not the
        // voucher sold in the mall.
        click(mall, R.id.mall_ll_material);
        ExchangeActivity goods = follow(mall, ExchangeActivity.class);
        awaitRow(goods, "鼠标垫");
        // row does not wait; awaitRow above has already waited for the list to load.
        assertNull(row(goods.getWindow().getDecorView(), "10元代金券"));
        row(goods.getWindow().getDecorView(), "鼠标垫").performClick();
        MallDetailActivity detail = follow(goods, MallDetailActivity.class);
        awaitText(detail, "加厚防滑鼠标垫");
        assertEquals("150金币", text(detail, R.id.malldetail_tv_score));
        click(detail, R.id.malldetail_btn_exchage);
        awaitToast("兑换成功");
        assertEquals(String.valueOf(before - 150), UserCentreTest.score());

        // The mall_ll_virtual entry opens the exchange record.
        click(mall, R.id.mall_ll_virtual);
        ExchageRecordActivity record = follow(mall, ExchageRecordActivity.class);
        View r = awaitRow(record, "兑换商品：鼠标垫");
        assertTrue(Host.texts(r).toString(), Host.texts(r).containsAll(List.of("-150", "余额：" + (before - 150))));
    }

    @Test
    public void dailySignInCreditsPointsOnce() throws Exception {
        // A fresh user starts at 0 points, so one sign-in gives exactly 10.
        newUser();
        MallActivity mall = start(MallActivity.class);
        click(mall, R.id.mall_ll_daliy);
        QianDaoActivity sign = follow(mall, QianDaoActivity.class);
        awaitText(sign, "我的积分：0");
        click(sign, R.id.btn_sign);
        awaitToast("签到成功，获得10积分");
        awaitText(sign, "我的积分：10");
        assertEquals("今日已签到", text(sign, R.id.btn_sign));
        // The second tap is refused and the score stays 10, which shows the points were credited
        // only once.
        click(sign, R.id.btn_sign);
        awaitToast("今日已签到");
        assertEquals("10", UserCentreTest.score());

        click(mall, R.id.mall_ll_virtual);
        ExchageRecordActivity record = follow(mall, ExchageRecordActivity.class);
        assertTrue(Host.texts(awaitRow(record, "每日签到")).contains("+10"));
    }

    @Test
    public void notEnoughPointsBuyNothing() throws Exception {
        // A new user with 0 points tries a 150-point item, so the shortfall toast reports 150 − 0
        // = 150.
        newUser();
        MallActivity mall = start(MallActivity.class);
        awaitRow(mall, "鼠标垫").performClick();
        MallDetailActivity detail = follow(mall, MallDetailActivity.class);
        awaitText(detail, "库存");
        click(detail, R.id.malldetail_btn_exchage);
        awaitToast("积分不足，还差150积分");

        CoinExchangeActivity coins = start(CoinExchangeActivity.class);
        click(coins, R.id.btn_exchange);
        // An empty amount is refused at once, before any request.
        assertEquals("请输入要兑换的代金券数量", ShadowToast.getTextOfLatestToast());
        type(coins, R.id.et_djq, "1");
        click(coins, R.id.btn_exchange);
        // One voucher costs 10 coins; the new user has 0.
        awaitToast("金币不足，需要10金币");
        // The entered amount stays in the field after the refusal.
        assertFalse(text(coins, R.id.et_djq).isEmpty());
        assertEquals("0", UserCentreTest.score());
    }
}
