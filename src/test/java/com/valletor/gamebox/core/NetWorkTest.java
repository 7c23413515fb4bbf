package com.valletor.gamebox.core;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.domain.AllGameResult;
import com.valletor.gamebox.network.NetWork;
import com.valletor.gamebox.server.GameBoxServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        AllGameResult response = Host.call(new Host.Cb<AllGameResult>() {}, cb -> NetWork.getInstance().requestAllGameMessage("0", 1, "", "1", cb));
        List<String> names = new ArrayList<>();
        for (AllGameResult.ListsBean g : response.getLists()) names.add(g.getGamename());
        assertEquals(Arrays.asList("龙城霸业"), names);
    }
}
