/*
 * Robolectric tests of GameDetailsLIActivity for game 1, each run as a fresh user. The first test
 * reads the intro, claims a gift code and sees a second claim refused, then downloads the game
 * until the install Intent and the stored file appear. The second lists comments, opens one, and
 * writes a comment that a rebuilt screen must show. The third opens the game's Q&A, replies to a
 * question, and checks that the reply reaches a rebuilt answer screen. Every wait goes through
 * Host.await, because each screen fills from asynchronous server answers.
 */
package com.valletor.gamebox.games;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okserver.OkDownload;
import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.AnswerActivity;
import com.valletor.gamebox.ui.AnswerDetailActivity;
import com.valletor.gamebox.ui.GameDetailsLIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A game's details: intro, a gift code, download, its comments list and writing one, and its Q&A. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest extends Play {

    /**
     * Opens game 1 and waits for its name, so callers start from a loaded screen.
     */
    static GameDetailsLIActivity details() throws InterruptedException {
        GameDetailsLIActivity screen = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", "1")).setup().get();
        shows(screen.findViewById(R.id.detail_game_name), "龙城霸业");
        return screen;
    }

    @Test
    public void introGiftCodeAndDownload() throws Exception {
        Host.newUser("g");
        // Clears earlier downloads, so the button starts at 下载 and the task for "1" belongs to
        // this test.
        noDownloads();
        GameDetailsLIActivity screen = details();
        shows(screen.findViewById(R.id.jianjie_tv_introduce), "攻城");
        RecyclerView gifts = (RecyclerView) screen.findViewById(R.id.jianjie_gift);
        Host.await(() -> gifts.getChildCount() > 0);
        gifts.getChildAt(0).findViewById(R.id.btn_get).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        // The gift code is shown only inside the dialog's window, so the text is read from its
        // decor view, and only its LC-NEW- prefix is checked.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("LC-NEW-"));
        gifts.getChildAt(0).findViewById(R.id.btn_get).performClick();
        // The same user claiming again is refused by the server with this toast.
        Host.await(() -> "您已领取过该礼包，请到我的礼包查看".equals(ShadowToast.getTextOfLatestToast()));

        TextView download = (TextView) screen.findViewById(R.id.text_download);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // The download runs to its end inside the test, which then starts the APK install Intent.
        // After that the button reads 安装, and the task's file exists on disk.
        Intent install = next(screen);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("安装", download.getText().toString());
        assertTrue(new File(OkDownload.getInstance().getTask("1").progress.filePath).exists());
    }

    @Test
    public void commentsListAndWriteOne() throws Exception {
        Host.newUser("g");
        GameDetailsLIActivity screen = details();
        shows(comments(screen), "打击感很好");
        // Game 2's comments are loaded too, so the tapped row on game 1's screen must still carry
        // gid 1 and not the last game loaded.
        GameDetailsLIActivity other = Robolectric.buildActivity(GameDetailsLIActivity.class,
                new Intent().putExtra("gid", "2")).setup().get();
        comments(other);
        row((RecyclerView) screen.findViewById(R.id.fragment_comments), "打击感很好").performClick();
        assertEquals("1", next(screen).getStringExtra("gid"));

        screen.findViewById(R.id.gamedetail_iv_comment).performClick();
        // Lets pending work run, so the latest dialog is the comment dialog when it is read.
        Host.run(100);
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.et_input)).setText("新服冲级中");
        write.findViewById(R.id.btn_confirm).performClick();
        // Any toast counts as the answer to the post, because its text is not checked.
        Host.await(() -> ShadowToast.getLatestToast() != null);

        // A freshly built details screen reloads its comments, so the new text proves the comment
        // was stored on the server.
        GameDetailsLIActivity again = details();
        shows(comments(again), "新服冲级中");
    }

    @Test
    public void aPlayerAnswersAQuestion() throws Exception {
        Host.newUser("g");
        GameDetailsLIActivity screen = details();
        screen.findViewById(R.id.cv_answer).performClick();
        Intent open = next(screen);
        opens(AnswerActivity.class, open);
        AnswerActivity questions = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        // The question list reuses the text 打击感很好, so the row helper finds it by that text.
        row((RecyclerView) questions.findViewById(R.id.rv_question), "打击感很好").performClick();
        Intent question = next(questions);
        AnswerDetailActivity answers = Robolectric.buildActivity(AnswerDetailActivity.class, question).setup().get();
        shows(answers.findViewById(R.id.rv_answer), "同感，每周都去。");

        // The bottom bar opens the reply dialog.
        answers.findViewById(R.id.ll_bottom).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_content)).setText("周末人最多");
        ask.findViewById(R.id.tv_send).performClick();
        Host.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // Built from the same Intent, so it reloads the same question's answers, which now include
        // the reply.
        AnswerDetailActivity again = Robolectric.buildActivity(AnswerDetailActivity.class, question).setup().get();
        shows(again.findViewById(R.id.rv_answer), "周末人最多");
    }
}
