/*
 * Tests for the task centre: a daily task's description dialog, a novice task finished on another
 * screen and then claimed once, a trial task that pays only after its game is opened, and the
 * invite page. Task lists are reloaded after each action, so the tests look rows up again instead
 * of keeping old views; button and awaitRowNow turn a missing row into an empty text or a blank
 * view so polling can continue. Rewards are checked against UserCentreTest.score, starting from a
 * fresh user with 0 points.
 */
package com.valletor.gamebox.account;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.R;
import com.valletor.gamebox.ui.GameDetailsLIActivity;
import com.valletor.gamebox.ui.InviteActivity;
import com.valletor.gamebox.ui.MessageDetailsActivity;
import com.valletor.gamebox.ui.SafeActivity;
import com.valletor.gamebox.ui.TaskActivity;
import com.valletor.gamebox.ui.TaskClassifyActivity;
import com.valletor.gamebox.ui.TaskTryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The task centre, a novice task done and claimed, trial tasks, invites. */
public class TaskTest extends AccountBase {

    /** The button's text, or "" while the row is not shown (a trial reload empties the list first). */
    static String button(View row, int id) {
        // findViewById returns null when the row has no view with this id, which is the case for
        // the blank view awaitRowNow returns.
        TextView b = (TextView) row.findViewById(id);
        return b == null ? "" : b.getText().toString();
    }

    @Test
    public void noviceTaskIsDoneThenClaimedOnce() throws Exception {
        newUser();
        TaskActivity centre = start(TaskActivity.class);
        click(centre, R.id.cl_daily);
        TaskClassifyActivity daily = follow(centre, TaskClassifyActivity.class);
        View sign = awaitRow(daily, "每日签到");
        assertEquals("每日任务", text(daily, R.id.navigation_title));
        // the sign-in task's description stays up until it is closed, then the list closes
        sign.findViewById(R.id.btn_task).performClick();
        // The tap opens the task's description dialog, which is now the latest dialog; the list
        // must still be open while it shows.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing() && !daily.isFinishing());
        about.findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog finishes the list activity, which happens asynchronously, so it is
        // polled.
        Host.await(daily::isFinishing);

        click(centre, R.id.cl_new);
        TaskClassifyActivity novice = follow(centre, TaskClassifyActivity.class);
        View row = awaitRow(novice, "设置昵称");
        // Before a nickname is set, the task's button offers to go and complete it; the tap below
        // opens SafeActivity.
        assertEquals("去完成", button(row, R.id.btn_task));
        row.findViewById(R.id.btn_task).performClick();
        SafeActivity safe = follow(novice, SafeActivity.class);
        // SafeTest.open is the shared step that opens the nickname dialog from rl_nickname.
        Dialog d = SafeTest.open(safe, R.id.rl_nickname);
        ((TextView) d.findViewById(R.id.et_input)).setText("任务达人");
        d.findViewById(R.id.btn_confirm).performClick();
        awaitToast("修改成功");

        // A new novice list is opened so it loads the task state after the nickname change.
        click(centre, R.id.cl_new);
        TaskClassifyActivity again = follow(centre, TaskClassifyActivity.class);
        View done = awaitRow(again, "设置昵称");
        assertEquals("领取", button(done, R.id.btn_task));
        done.findViewById(R.id.btn_task).performClick();
        awaitToast("领取成功，获得10积分");
        // The row is looked up on every poll rather than reusing done, because a reload may
        // replace the row's view.
        Host.await(() -> button(row(again, "设置昵称"), R.id.btn_task).equals("已领取"));
        row(again, "设置昵称").findViewById(R.id.btn_task).performClick();
        // A second claim is refused at once, and the score stays at 10.
        assertEquals("请不要重复领取任务奖励", ShadowToast.getTextOfLatestToast());
        assertEquals("10", UserCentreTest.score());
    }

    /**
     * Searches the whole window, not only the list, for the row holding text.
     */
    static View row(TaskClassifyActivity a, String text) {
        return AccountBase.row(a.getWindow().getDecorView(), text);
    }

    @Test
    public void trialTaskIsTakenPlayedAndRewarded() throws Exception {
        newUser();
        TaskActivity centre = start(TaskActivity.class);
        click(centre, R.id.cl_game);
        TaskTryActivity trial = follow(centre, TaskTryActivity.class);
        View row = awaitRow(trial, "试玩剑影江湖");
        assertEquals("领取任务", button(row, R.id.btn_state));
        row.findViewById(R.id.btn_state).performClick();
        awaitToast("领取成功，试玩游戏后即可领取奖励");
        // After the task is taken the list reloads, so the row is fetched afresh on each poll
        // until its button offers the reward.
        Host.await(() -> button(awaitRowNow(trial), R.id.btn_state).equals("领取奖励"));
        awaitRowNow(trial).findViewById(R.id.btn_state).performClick();
        // Claiming the reward before the game has been opened is refused.
        awaitToast("请先试玩游戏");

        // Opening the game's details from the row, and waiting for its name, is what makes the
        // reward claimable below.
        awaitRowNow(trial).performClick();
        GameDetailsLIActivity game = follow(trial, GameDetailsLIActivity.class);
        awaitText(game, "剑影江湖");
        awaitRowNow(trial).findViewById(R.id.btn_state).performClick();
        awaitToast("领取成功，获得30积分");
        Host.await(() -> button(awaitRowNow(trial), R.id.btn_state).equals("已完成"));
        // 0 + 30 = 30 points for the fresh user.
        assertEquals("30", UserCentreTest.score());
    }

    /**
     * Returns the trial row, or a new empty View while the list is being rebuilt. The empty view
     * finds no btn_state, so button gives "" and the waits keep polling; a click on it does
     * nothing.
     */
    static View awaitRowNow(TaskTryActivity a) {
        View r = AccountBase.row(a.getWindow().getDecorView(), "试玩剑影江湖");
        return r == null ? new View(a) : r;
    }

    @Test
    public void invitePageListsInvitedFriendsAndShares() throws Exception {
        logIn("gamebox01", "123456");
        InviteActivity a = start(InviteActivity.class);
        // The seeded account has two invited friends, and their names are shown masked.
        awaitText(a, "已邀请 2 人");
        awaitRow(a, "pla****er02");
        // The dialog is captured before the share tap so the wait only passes once a new dialog is
        // showing.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.btn_share);
        Host.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.tv_rule);
        follow(a, MessageDetailsActivity.class);
    }
}
