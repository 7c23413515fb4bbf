package com.valletor.gamebox.core;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.network.OkHttpClientManager;
import com.valletor.gamebox.server.GameBoxServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;

/** NetWork posts edition and type to allTypeGame: only the BT role-play game that is out comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    @BeforeClass
    public static void start() {
        GameBoxServer.startOnce();
    }

    @Test
    public void typeGamesPostsEditionAndType() throws Exception {
        final List<String> names = new ArrayList<>();
        final boolean[] done = {false};
        NetWork.getInstance().requestAllGameMessage("0", 1, "", "1", new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                done[0] = true;
            }

            @Override
            public void onResponse(AllGameResult response) {
                for (AllGameResult.ListsBean g : response.getLists()) names.add(g.getGamename());
                done[0] = true;
            }
        });
        Host.await(() -> done[0]);
        assertEquals(Arrays.asList("龙城霸业"), names);
    }
}
