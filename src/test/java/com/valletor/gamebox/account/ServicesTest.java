/*
 * Robolectric tests for the VIP page, customer service, transfer welfare, gift codes, the trade
 * lists and account recycling, run against the test server through AccountBase's start, click and
 * wait helpers. Each test signs in as the seeded account or starts a fresh user, opens a screen,
 * waits for values the screen loads asynchronously, and then checks texts, clipboard contents,
 * dialogs and toasts. Clipboard checks go through clip, which reads whatever the last copy stored.
 * The recycling test submits through the UI and then opens a second instance of the screen, so it
 * depends on the first submission reaching the server.
 */
package com.valletor.gamebox.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.fragment.GameDealFragment;
import com.valletor.gamebox.ui.AccountRecycleActivity;
import com.valletor.gamebox.ui.Activity_flzy;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.MainActivity;
import com.valletor.gamebox.ui.MyGiftActivity;
import com.valletor.gamebox.ui.ServiceActivity;
import com.valletor.gamebox.ui.VIPActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** VIP, customer service and transfer welfare; my gifts; trades and account recycling. */
public class ServicesTest extends AccountBase {

    /**
     * Returns the text of the first item in the primary clip. Call it only right after a copy,
     * because with nothing copied there may be no clip to read.
     */
    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void vipServiceAndTransferPages() throws Exception {
        // A fresh user is not a member, so the first VIPActivity shows the non-member text; the
        // seeded login that follows expects level 3.
        newUser();
        VIPActivity none = start(VIPActivity.class);
        Host.await(() -> text(none, R.id.tv_vip_level).equals("您还不是VIP会员"));
        logIn("gamebox01", "123456");
        VIPActivity vip = start(VIPActivity.class);
        Host.await(() -> text(vip, R.id.tv_vip_level).equals("当前等级：VIP3"));

        ServiceActivity service = start(ServiceActivity.class);
        Host.await(() -> text(service, R.id.tv_tel).equals("400-000-0000"));
        assertEquals("gamebox_service", text(service, R.id.tv_wx));
        // Tapping the tv_qq text copies its number and toasts it; both results are there as soon
        // as the click returns, so no wait is needed.
        click(service, R.id.tv_qq);
        assertEquals("800000001", clip());
        assertEquals("已复制：800000001", ShadowToast.getTextOfLatestToast());

        Activity_flzy transfer = start(Activity_flzy.class);
        // The transfer page shows the same contact number the service page copied.
        Host.await(() -> text(transfer, R.id.tv_qq).equals("800000001"));
    }

    @Test
    public void myGiftsShowTheirCodesToCopy() throws Exception {
        logIn("gamebox01", "123456");
        MyGiftActivity a = start(MyGiftActivity.class);
        View row = awaitRow(a, "礼包码：LC-NEW-0000");
        assertTrue(Host.texts(row).contains("龙城霸业"));
        // The dialog is captured before the tap so the check below proves a new dialog opened, not
        // one left over from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.btn_copy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != before && d.isShowing());
        d.findViewById(R.id.tv_copy).performClick();
        assertEquals("LC-NEW-0000", clip());
        assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradesListAndAGamesTrades() throws Exception {
        // commit() writes the flag synchronously, so it is stored before MainActivity starts;
        // userPage in UserCentreTest takes the same step.
        RuntimeEnvironment.getApplication().getSharedPreferences("isReadPrivacy", 0).edit().putBoolean("isRead", true).commit();
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(1).select();
        awaitRow(main, "80级战士 全身橙装");
        awaitRow(main, "VIP5 主城20级");

        GameDetailsLIActivity game = start(GameDetailsLIActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailsLIActivity.class).putExtra("gid", "1"));
        // The deals fragment is added, and its view created, only after the activity starts, so
        // both are polled before use.
        Host.await(() -> deals(game) != null && deals(game).getView() != null);
        View list = deals(game).getView();
        assertTrue(Host.texts(awaitRow(list, "80级战士 全身橙装")).contains("¥298"));
        // With gid 1 the game's deal list holds only that game's trade, so the other trade, shown
        // on the main list above, is absent.
        assertNull(row(list, "VIP5 主城20级"));
    }

    /**
     * Returns the first GameDealFragment the manager holds, or null while none has been added yet.
     */
    static Fragment deals(GameDetailsLIActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof GameDealFragment) return f;
        return null;
    }

    @Test
    public void accountIsSentForRecycling() throws Exception {
        logIn("gamebox01", "123456");
        AccountRecycleActivity a = start(AccountRecycleActivity.class);
        // Submitting with no account chosen is refused at once, with a toast and no request.
        click(a, R.id.btn_submit);
        assertEquals("请选择要回收的小号", ShadowToast.getTextOfLatestToast());
        awaitRow(a, "小号：三国小号").performClick();
        assertEquals("三国志略 - 三国小号", text(a, R.id.tv_selected));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_form).getVisibility());
        type(a, R.id.et_server, "S12");
        type(a, R.id.et_price, "60");
        click(a, R.id.btn_submit);
        // Server and price alone are not enough; the verification code is also required.
        assertEquals("请填写区服、期望价格和验证码", ShadowToast.getTextOfLatestToast());
        // The value Host.sms returns for the send click is the code typed into et_yzm below.
        String code = Host.sms(() -> click(a, R.id.btn_yzm));
        awaitToast("验证码已发送至138****0001");
        type(a, R.id.et_yzm, code);
        click(a, R.id.btn_submit);
        awaitToast("提交成功，请等待审核");
        assertTrue(a.isFinishing());

        AccountRecycleActivity again = start(AccountRecycleActivity.class);
        // A fixed 1000 ms run lets the second screen load; absence is checked with row, which does
        // not wait, because awaiting an absence would never end.
        Host.run(1000);
        assertNull(row(again.getWindow().getDecorView(), "三国小号"));
    }
}
