package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.fragment.DealFragment.DealResult;
import com.valletor.gamebox.network.API;
import com.valletor.gamebox.ui.AccountRecycleActivity.RecycleResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MultipartBody;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TradeTest extends AppCalls {

    @Test
    public void tradesFilterByGameAndAnAccountIsRecycledOnce() throws Exception {
        DealResult all = call(new Cb<DealResult>() {}, cb -> net().getDealList(1, "", cb));
        DealResult one = call(new Cb<DealResult>() {}, cb -> net().getDealList(1, "龙城霸业", cb));
        assertTrue(one.getC().getLists().size() < all.getC().getLists().size());
        for (DealResult.ListsBean d : one.getC().getLists()) assertEquals("龙城霸业", d.getGamename());

        String uid = login("gamebox01", "123456").getC().getId();
        useAccount(uid, "gamebox01");
        RecycleResult.CBean alt = call(new Cb<RecycleResult>() {}, cb -> net().getRecycleGame(uid, cb)).getC().get(0);
        String code = Host.sms(() -> call(new Cb<YzmResult>() {}, cb -> net().requestDealYzm(uid, cb)));
        String answer = API.Retrofit().dealRecycle(alt.getGid(), alt.getXiaohao_id(), uid, "android", "88", alt.getPtb(),
                alt.getGamename(), "", "", "S1", "1", code, new MultipartBody.Part[0]).execute().body();
        assertEquals("1", new JSONObject(answer).getString("a"));
        for (RecycleResult.CBean c : call(new Cb<RecycleResult>() {}, cb -> net().getRecycleGame(uid, cb)).getC()) {
            assertFalse(c.getXiaohao_id().equals(alt.getXiaohao_id()));
        }
    }
}
