package com.valletor.gamebox.account;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.ui.Activity_flzy;
import com.valletor.gamebox.ui.CoinExchangeActivity;
import com.valletor.gamebox.ui.MainActivity;
import com.valletor.gamebox.ui.MyGiftActivity;
import com.valletor.gamebox.ui.PaymentsRecordActivity;
import com.valletor.gamebox.ui.Ptb2Activity;
import com.valletor.gamebox.ui.RebateActivity;
import com.valletor.gamebox.ui.SafeActivity;
import com.valletor.gamebox.ui.ServiceActivity;
import com.valletor.gamebox.ui.SettingActivity;
import com.valletor.gamebox.ui.TaskActivity;
import com.valletor.gamebox.ui.VIPActivity;
import com.valletor.gamebox.ui.VouchersActivity;
import com.valletor.gamebox.util.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 15 to 18: the user centre, platform-coin recharge, payment records, coins and vouchers. */
public class UserCentreTest extends AccountBase {

    /** The user's points as the mall's score endpoint tells them. */
    static String score() throws InterruptedException {
        return Host.call(new Host.Cb<ABCResult>() {}, cb -> NetWork.getInstance().getMallScoreUrl(MyApplication.id, cb)).getC();
    }

    @Test
    public void userPageShowsTheProfileAndOpensEachEntry() throws Exception {
        logIn("gamebox01", "123456");
        String score = score();
        RuntimeEnvironment.getApplication().getSharedPreferences("isReadPrivacy", 0).edit().putBoolean("isRead", true).commit();
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(4).select();
        Host.await(() -> text(main, R.id.ptb_text).equals("120") && text(main, R.id.jb_text).equals(score));
        assertEquals("小盒子", text(main, R.id.nick_name_text));
        assertEquals("用户名:gamebox01", text(main, R.id.user_name_text));
        Host.await(() -> main.findViewById(R.id.vip_img).getVisibility() == View.VISIBLE);

        int[] entries = {R.id.my_ptb_parent, R.id.my_jb_parent, R.id.btn_task, R.id.btn_gift, R.id.btn_rebate, R.id.btn_bills,
                R.id.cv_user, R.id.btn_service, R.id.btn_vip, R.id.btn_transfer, R.id.iv_setting};
        Class<?>[] screens = {Ptb2Activity.class, CoinExchangeActivity.class, TaskActivity.class, MyGiftActivity.class,
                RebateActivity.class, PaymentsRecordActivity.class, SafeActivity.class, ServiceActivity.class, VIPActivity.class,
                Activity_flzy.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            follow(main, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void rechargeShowsTheBalanceAndPaymentStaysUnpaid() throws Exception {
        logIn("gamebox01", "123456");
        Ptb2Activity a = start(Ptb2Activity.class);
        Host.await(() -> text(a, R.id.tv_ptb_content).equals("120"));
        assertEquals("gamebox01", text(a, R.id.tv_count_content));
        click(a, R.id.btn_zfb);
        click(a, R.id.btn_pay);
        awaitToast("支付失败");
        click(a, R.id.btn_wechat);
        click(a, R.id.btn_pay);
        awaitToast("请安装微信后在进行授权登录");

        Ptb2Activity again = start(Ptb2Activity.class);
        Host.await(() -> text(again, R.id.tv_ptb_content).equals("120"));
    }

    @Test
    public void paymentRecordsListCoinAndGamePayments() throws Exception {
        logIn("gamebox01", "123456");
        PaymentsRecordActivity a = start(PaymentsRecordActivity.class);
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        Host.await(() -> Host.texts(pages.get(0).getView()).contains("100元")
                && Host.texts(pages.get(1).getView()).contains("仙侠奇缘"));
        List<String> coin = Host.texts(pages.get(0).getView());
        assertTrue(coin.toString(), coin.contains("支付宝") && !coin.contains("68元") && !coin.contains("500.0元"));
        List<String> game = Host.texts(pages.get(1).getView());
        assertTrue(game.toString(), game.contains("68元") && game.contains("龙城霸业") && !game.contains("100元"));
        click(a, R.id.payment_btn2);
        assertEquals("充值游戏", text(a, R.id.payments_tv_payway));
    }

    @Test
    public void coinsAreExchangedForVouchers() throws Exception {
        newUser();
        Host.call(new Host.Cb<ABCResult>() {}, cb -> NetWork.getInstance().getMallSignUrl(MyApplication.id, cb));
        assertEquals("10", score());
        CoinExchangeActivity a = start(CoinExchangeActivity.class);
        Host.await(() -> text(a, R.id.tv_coin).equals("10"));
        type(a, R.id.et_djq, "1");
        click(a, R.id.btn_exchange);
        awaitToast("兑换成功");
        Host.await(() -> text(a, R.id.tv_coin).equals("0"));

        click(a, R.id.tv_vouchers);
        VouchersActivity v = follow(a, VouchersActivity.class);
        awaitText(v, "¥1");
        assertTrue(shows(v, "全部游戏"));
    }
}
