/*
 * Robolectric test of the path from a game's details to the downloads screen. It clears all
 * download state, checks that the downloads list starts empty, and downloads game 3 from its
 * details. The test then follows the Intent from the details' download icon into
 * GameDownloadActivity. There the row must read 下载完成 and 安装, and its button must start an APK
 * install. On the third tab the package is long-clicked to delete it, and the test waits until it
 * leaves the list. The tasks that OkDownload keeps are the state shared between the two screens.
 */
package com.valletor.gamebox.games;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.GameDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A game downloaded from its details shows in the downloads screen, ready to install, and its package can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends Play {

    @Test
    public void downloadedGameIsListed() throws Exception {
        // Drops earlier tests' OkDownload tasks and the FileProvider cache, so the empty count
        // below holds whatever ran before.
        noDownloads();
        RecyclerView none = (RecyclerView) Robolectric.buildActivity(GameDownloadActivity.class).setup().get().findViewById(R.id.rv_download);
        assertEquals(0, none.getAdapter().getItemCount());
        GameDetailsLIActivity details = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", "3")).setup().get();
        shows(details.findViewById(R.id.detail_game_name), "三国志略");
        // The click downloads the game and then starts an install Intent. next() takes that Intent
        // from the queue, so the following next() returns the downloads screen and not the
        // installer.
        details.findViewById(R.id.text_download).performClick();
        next(details);
        details.findViewById(R.id.gamedetail_iv_download).performClick();
        Intent open = next(details);
        opens(GameDownloadActivity.class, open);

        GameDownloadActivity screen = Robolectric.buildActivity(GameDownloadActivity.class, open).setup().get();
        RecyclerView tasks = (RecyclerView) screen.findViewById(R.id.rv_download);
        View row = row(tasks, "三国志略");
        assertTrue(Host.texts(row).toString(), Host.texts(row).containsAll(List.of("下载完成", "安装")));
        row.findViewById(R.id.text_button).performClick();
        // The row's button starts an Intent typed as an Android package archive, which is the
        // system installer's MIME type.
        assertEquals("application/vnd.android.package-archive", next(screen).getType());

        ((TabLayout) screen.findViewById(R.id.tab_download)).getTabAt(2).select();
        ListView apks = (ListView) screen.findViewById(R.id.lv_apk);
        shows(apks, "三国志略");
        apks.getChildAt(0).performLongClick();
        // The toast is checked at once, but the row leaves the list later, so the removal is
        // awaited.
        assertEquals("已删除安装包", ShadowToast.getTextOfLatestToast());
        Host.await(() -> !Host.texts(apks).contains("三国志略"));
    }
}
