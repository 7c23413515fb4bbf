package com.valletor.gamebox.server;

import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.domain.GameTypeResult;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.domain.SyGameResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameListTest extends AppCalls {

    @Test
    public void listsFilterByKindTypeAndKeyword() throws Exception {
        GameTypeResult types = call(new Cb<GameTypeResult>() {}, cb -> net().getGameType(cb));
        String type = types.getC().get(0).getId();
        AllGameResult all = call(new Cb<AllGameResult>() {}, cb -> net().requestAllGameMessage("0", 1, "", "", cb));
        AllGameResult typed = call(new Cb<AllGameResult>() {}, cb -> net().requestAllGameMessage("0", 1, "", type, cb));
        assertFalse(typed.getLists().isEmpty());
        assertTrue(typed.getLists().size() < all.getLists().size());
        for (AllGameResult.ListsBean g : typed.getLists()) assertEquals(types.getC().get(0).getName(), g.getTypeword());

        List<AllGameResult.ListsBean> found = call(new Cb<List<AllGameResult.ListsBean>>() {}, cb -> net().requestSearchUrl("龙城", cb));
        assertEquals("龙城霸业", found.get(0).getGamename());
        List<AllGameResult.ListsBean> h5 = call(new Cb<List<AllGameResult.ListsBean>>() {},
                cb -> com.valletor.gamebox.ui.h5.NetWork.getInstance().requestSearchUrl("H5", cb));
        assertFalse(h5.isEmpty());
        for (AllGameResult.ListsBean g : h5) assertEquals(1, g.getH5());
    }

    @Test
    public void homeListsOfEachKind() throws Exception {
        SyGameResult hot = call(new Cb<SyGameResult>() {}, cb -> net().requestSyHotGameUrl("1", "android", "", "", 1, cb));
        AllGameResult rank = call(new Cb<AllGameResult>() {}, cb -> net().requestRankGameUrl("1", "1", "", 1, cb));
        assertEquals(hot.getLists().get(0).getGid(), rank.getLists().get(0).getId());
        for (AllGameResult.ListsBean g : rank.getLists()) assertFalse(g.getBox_discount().isEmpty());

        List<RecommendResult> week = call(new Cb<List<RecommendResult>>() {}, cb -> net().requestRecommendWeek("0", cb));
        List<RecommendResult> day = call(new Cb<List<RecommendResult>>() {}, cb -> net().requestRecommendDay("0", "android", "", "", cb));
        assertFalse(week.isEmpty());
        assertEquals(1, day.size());
        AllGameResult h5New = call(new Cb<AllGameResult>() {},
                cb -> com.valletor.gamebox.ui.h5.NetWork.getInstance().requestSyNewGameUrl("android", "", "", 1, cb));
        for (AllGameResult.ListsBean g : h5New.getLists()) assertEquals(1, g.getH5());
    }
}
