/*
 * Robolectric tests of the game details screen's failure and guest branches. An unknown gid must
 * produce the load-failure toast. A game that is not yet released must refuse to download: its
 * button keeps reading 下载, and OkDownload holds no task for it. With no user logged in, game 3
 * must show the empty-comments text, and both the gift button and the comment icon must start
 * LoginActivity.
 */
package com.valletor.gamebox.games;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lzy.okserver.OkDownload;
import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The branches the game screens rest on: refused and failed answers, empty lists, guests. */
@RunWith(RobolectricTestRunner.class)
public class GameBranchesTest extends Play {

    /**
     * Builds the screen without waiting for anything, so each caller waits for the outcome it
     * expects, success or failure.
     */
    static GameDetailsLIActivity details(String gid) {
        return Robolectric.buildActivity(GameDetailsLIActivity.class, new Intent().putExtra("gid", gid)).setup().get();
    }

    @Test
    public void unknownGameAndRefusedDownload() throws Exception {
        // The server knows no game 999, so only the failure toast can show.
        details("999");
        Host.await(() -> "获取游戏信息失败".equals(ShadowToast.getTextOfLatestToast()));

        // Clears earlier download tasks, so the null task check below tests only this click.
        noDownloads();
        GameDetailsLIActivity screen = details("5");
        shows(screen.findViewById(R.id.detail_game_name), "星海远征");
        TextView download = (TextView) screen.findViewById(R.id.text_download);
        download.performClick();
        Host.await(() -> "游戏尚未上线，请先预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载", download.getText().toString());
        // OkDownload tasks are keyed by gid here, so no task under "5" means no download was
        // started.
        assertNull(OkDownload.getInstance().getTask("5"));
    }

    @Test
    public void guestWithNoCommentsIsSentToLogin() throws Exception {
        // No newUser call comes first, so the screen runs as a guest.
        GameDetailsLIActivity screen = details("3");
        shows(comments(screen), "暂无评论");

        RecyclerView gifts = (RecyclerView) screen.findViewById(R.id.jianjie_gift);
        // Gift rows come from their own request, so the test waits for at least one row before
        // tapping it.
        Host.await(() -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).findViewById(R.id.btn_get).performClick();
        opens(LoginActivity.class, next(screen));
        screen.findViewById(R.id.gamedetail_iv_comment).performClick();
        opens(LoginActivity.class, next(screen));
    }
}
