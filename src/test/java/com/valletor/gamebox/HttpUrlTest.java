package com.valletor.gamebox;

import com.valletor.gamebox.network.HttpUrl;
import com.valletor.gamebox.server.GameBoxServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HttpUrlTest {

    @Test
    public void endpointsFollowTheSetting() {
        // The server must be up before the constant is compared; the expected URL is its base with
        // the path appended.
        String base = GameBoxServer.startOnce();
        assertEquals(base + "cdcloud/transaction/transactionlists", HttpUrl.DEAL_LIST);
    }
}
