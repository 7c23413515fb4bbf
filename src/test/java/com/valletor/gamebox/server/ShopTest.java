package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.ABResult;
import com.valletor.gamebox.domain.GameDetail;
import com.valletor.gamebox.domain.MallResult;
import com.valletor.gamebox.domain.TaskResult;
import com.valletor.gamebox.domain.VoucherResult;
import com.valletor.gamebox.ui.ExchageRecordActivity.RecordResult;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;
import com.valletor.gamebox.ui.TaskTryActivity.TryTaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppCalls {

    @Test
    public void signInAndTasksCreditPointsThatTheShopSpends() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        MallResult.CBean goods = call(new Cb<MallResult>() {}, cb -> net().getMallUrl(cb)).getC().get(0);
        assertEquals("0", data().getExchageGiftUrl(goods.getGid(), user.getId()).getA());

        assertEquals("1", call(new Cb<ABCResult>() {}, cb -> net().getMallSignUrl(user.getId(), cb)).getA());
        assertEquals("0", call(new Cb<ABCResult>() {}, cb -> net().getMallSignUrl(user.getId(), cb)).getA());
        TaskResult.CBean task = call(new Cb<TaskResult>() {}, cb -> net().requestTaskList(1, cb)).getC().get(0);
        assertEquals("0", task.getFinished());
        assertEquals("1", data().AchieveTask(task.getTid(), task.getId()).getA());
        assertEquals("1", call(new Cb<TaskResult>() {}, cb -> net().requestTaskList(1, cb)).getC().get(0).getFinished());
        assertEquals("15", call(new Cb<ABCResult>() {}, cb -> net().getMallScoreUrl(user.getId(), cb)).getC());

        assertEquals("0", call(new Cb<ABCResult>() {}, cb -> net().getExchangeCoinUrl(user.getId(), "1", "2", cb)).getA());
        assertEquals("5", call(new Cb<ABCResult>() {}, cb -> net().getExchangeCoinUrl(user.getId(), "1", "1", cb)).getC());
        VoucherResult vouchers = call(new Cb<VoucherResult>() {}, cb -> net().getVouchersResult("1", cb));
        assertEquals("1", vouchers.getC().getLists().get(0).getMoney());
        RecordResult record = call(new Cb<RecordResult>() {}, cb -> net().getExchageRecordUrl(user.getId(), 1, cb));
        assertEquals("1", record.getC().get(0).getType());
        assertEquals("5", record.getC().get(0).getFenshu());
        assertEquals(3, record.getC().size());
    }

    @Test
    public void aTrialTaskPaysOnceTheGameWasTried() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        TryTaskResult.ListsBean trial = call(new Cb<TryTaskResult>() {}, cb -> net().getTryTask(user.getId(), 1, cb)).getC().getLists().get(0);
        assertEquals("-1", trial.getState());
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().acceptTryTask(trial.getId(), user.getId(), cb)).getA());
        assertEquals("0", call(new Cb<ABResult>() {}, cb -> net().getTaskReward(trial.getId(), trial.getTask_id(), user.getId(), cb)).getA());
        call(new Cb<GameDetail>() {}, cb -> net().getGameDetailsUrl(trial.getGid(), "", "android", cb));
        assertEquals("1", call(new Cb<ABResult>() {}, cb -> net().getTaskReward(trial.getId(), trial.getTask_id(), user.getId(), cb)).getA());
        assertEquals("1", call(new Cb<TryTaskResult>() {}, cb -> net().getTryTask(user.getId(), 1, cb)).getC().getLists().get(0).getState());
        assertEquals(trial.getReward(), call(new Cb<ABCResult>() {}, cb -> net().getMallCoinUrl(user.getId(), cb)).getC() + "积分");
    }
}
