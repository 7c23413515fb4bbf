/*
 * Tests for the user page and the screens it opens, avatar upload from the album and the camera,
 * platform-coin recharge, payment records, and exchanging coins for vouchers. The helpers are
 * shared with the other account tests: score asks the server for the points balance, userPage
 * opens the main screen on its user tab, photo writes a 40×40 JPEG, and uploaded waits for
 * MyApplication.headimgurl to change and then downloads the new address. The avatar test checks
 * the upload by decoding the downloaded bytes and comparing their width with the photo's 40
 * pixels. Balances come from the seeded account (120 platform coins) or from a fresh user, who
 * starts at 0.
 */
package com.valletor.gamebox.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre and its avatar, platform-coin recharge, payment records, coins and vouchers. */
public class UserCentreTest extends AccountBase {

    /** The user's points as the mall's score endpoint tells them. */
    static String score() throws InterruptedException {
        // The empty braces create an anonymous subclass of Host.Cb, which records ABCResult as its
        // generic type argument. getC() returns the points as a string, and callers parse or
        // compare it as such.
        return Host.call(new Host.Cb<ABCResult>() {}, cb -> NetWork.getInstance().getMallScoreUrl(MyApplication.id, cb)).getC();
    }

    /** The main screen on its user page. */
    static MainActivity userPage() {
        // commit() stores the privacy flag synchronously, before MainActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("isReadPrivacy", 0).edit().putBoolean("isRead", true).commit();
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tab)).getTabAt(4).select();
        return main;
    }

    /** Writes a square JPEG photo. */
    static File photo(File file) throws Exception {
        // 40 pixels wide so that uploaded can check the width after the round trip; the colour
        // only gives the image real content.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // try-with-resources closes the stream, so the JPEG is fully written before the file is
        // used.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Waits for a new avatar and checks that the server holds a picture under its address. */
    static void uploaded(String before) throws Exception {
        Host.await(() -> !before.equals(MyApplication.headimgurl));
        // The picture is fetched synchronously straight from the new address, outside the app's
        // own networking.
        byte[] data = new OkHttpClient().newCall(new Request.Builder().url(MyApplication.headimgurl).build()).execute().body().bytes();
        // decodeByteArray returns null for bytes that are not an image, so a non-image reply fails
        // here with an exception.
        assertEquals(40, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
    }

    @Test
    public void userPageShowsTheProfileAndOpensEachEntry() throws Exception {
        logIn("gamebox01", "123456");
        String score = score();
        MainActivity main = userPage();
        // The seeded account holds 120 platform coins; the coin count must match the points the
        // server reports.
        Host.await(() -> text(main, R.id.ptb_text).equals("120") && text(main, R.id.jb_text).equals(score));
        assertEquals("小盒子", text(main, R.id.nick_name_text));
        assertEquals("用户名:gamebox01", text(main, R.id.user_name_text));
        Host.await(() -> main.findViewById(R.id.vip_img).getVisibility() == View.VISIBLE);

        // entries and screens are parallel arrays: tapping entries[i] must open screens[i], so
        // cv_user at index 6 opens SafeActivity. Adding an entry means adding its screen at the
        // same index.
        int[] entries = {R.id.my_ptb_parent, R.id.my_jb_parent, R.id.btn_task, R.id.btn_gift, R.id.btn_rebate, R.id.btn_bills,
                R.id.cv_user, R.id.btn_service, R.id.btn_vip, R.id.btn_transfer, R.id.iv_setting};
        Class<?>[] screens = {Ptb2Activity.class, CoinExchangeActivity.class, TaskActivity.class, MyGiftActivity.class,
                RebateActivity.class, PaymentsRecordActivity.class, SafeActivity.class, ServiceActivity.class, VIPActivity.class,
                Activity_flzy.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // asSubclass turns Class<?> into an Activity subclass for follow, and throws if a
            // listed class is not an Activity.
            follow(main, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsUploadedFromTheAlbumOnceAllowedAndFromTheCamera() throws Exception {
        newUser();
        MainActivity main = userPage();
        File picked = photo(new File(main.getCacheDir(), "picked.jpeg"));
        String before = MyApplication.headimgurl;
        click(main, R.id.user_iv_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // The album tap first asks for a permission; the test grants it on the shadow application
        // and then delivers the result itself by calling onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result carries the file URI of the photo written above.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded(before);

        // The baseline is reset so the camera upload must produce yet another address.
        before = MyApplication.headimgurl;
        click(main, R.id.user_iv_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written before the result arrives, and the result has null data, so the
        // file exists when the screen handles the camera result.
        photo(new File(Environment.getExternalStorageDirectory(), "temporary_camera.jpeg"));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        uploaded(before);
    }

    @Test
    public void rechargeShowsTheBalanceAndPaymentStaysUnpaid() throws Exception {
        logIn("gamebox01", "123456");
        Ptb2Activity a = start(Ptb2Activity.class);
        // The balance loads asynchronously; 120 is the seeded account's platform coins.
        Host.await(() -> text(a, R.id.tv_ptb_content).equals("120"));
        assertEquals("gamebox01", text(a, R.id.tv_count_content));
        // Each payment route fails with its own toast: btn_zfb's payment fails, btn_wechat asks
        // for its app to be installed, and the custom amount is refused while empty.
        click(a, R.id.btn_zfb);
        click(a, R.id.btn_pay);
        awaitToast("支付失败");
        click(a, R.id.btn_wechat);
        click(a, R.id.btn_pay);
        awaitToast("请安装微信后在进行授权登录");
        click(a, R.id.ll_custom);
        click(a, R.id.btn_pay);
        awaitToast("请输入正确的充值金额");

        // A new screen still shows 120, so none of the failed payments changed the balance.
        Ptb2Activity again = start(Ptb2Activity.class);
        Host.await(() -> text(again, R.id.tv_ptb_content).equals("120"));
    }

    @Test
    public void paymentRecordsListCoinAndGamePayments() throws Exception {
        logIn("gamebox01", "123456");
        PaymentsRecordActivity a = start(PaymentsRecordActivity.class);
        // Page 0 holds platform-coin payments and page 1 game payments; both load asynchronously,
        // so the wait covers both.
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        Host.await(() -> Host.texts(pages.get(0).getView()).contains("100元")
                && Host.texts(pages.get(1).getView()).contains("仙侠奇缘"));
        List<String> coin = Host.texts(pages.get(0).getView());
        // Each page holds only its own records: the coin page has none of the game amounts, and
        // the game page has none of the coin amounts.
        assertTrue(coin.toString(), coin.contains("支付宝") && !coin.contains("68元") && !coin.contains("500.0元"));
        List<String> game = Host.texts(pages.get(1).getView());
        assertTrue(game.toString(), game.contains("68元") && game.contains("龙城霸业") && !game.contains("100元"));
        click(a, R.id.payment_btn2);
        // The second tab switches the payment-way label to game recharge.
        assertEquals("充值游戏", text(a, R.id.payments_tv_payway));
    }

    @Test
    public void coinsAreExchangedForVouchers() throws Exception {
        newUser();
        // The sign-in call goes straight to the server, giving the fresh user 10 points; the coin
        // screen shows the same 10.
        Host.call(new Host.Cb<ABCResult>() {}, cb -> NetWork.getInstance().getMallSignUrl(MyApplication.id, cb));
        assertEquals("10", score());
        CoinExchangeActivity a = start(CoinExchangeActivity.class);
        Host.await(() -> text(a, R.id.tv_coin).equals("10"));
        type(a, R.id.et_djq, "1");
        click(a, R.id.btn_exchange);
        // One voucher costs 10 coins, so the balance drops from 10 to 0.
        awaitToast("兑换成功");
        Host.await(() -> text(a, R.id.tv_coin).equals("0"));

        click(a, R.id.tv_vouchers);
        VouchersActivity v = follow(a, VouchersActivity.class);
        // The voucher bought is worth ¥1 and can be used for all games.
        awaitText(v, "¥1");
        assertTrue(shows(v, "全部游戏"));
    }
}
