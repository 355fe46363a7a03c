/*
 * Drives the signed-in demo user's one-card screens against the server and checks both what each
 * screen shows and what server.state() holds afterwards: the card list with its default choice and
 * lost marker, reporting a card lost and activating it again, and the low-balance reminder. Each
 * test builds an activity with Robolectric, clicks its views, then calls settle so HTTP answers
 * reach the main looper before asserting. card() and warnMoney() read the first card and the first
 * wallet of that state, and awaitAnswers lets a test hold answers back and release them step by
 * step.
 */
package com.rentezo.peakecloud.ecard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.bean.ECardSysData;
import com.rentezo.peakecloud.ecard.adapter.CardAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import org.dramenia.MemoryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static com.rentezo.peakecloud.ecard.ECardScreens.details;
import static com.rentezo.peakecloud.host.StartApp.settle;
import static com.rentezo.peakecloud.ecard.ECardScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ECardTest extends SignedIn {

    @Test
    public void cardsListedAndADefaultChosen() throws Exception {
        // A copy of the first card under another operator, company and number gives the list a
        // second row; it is added before the home screen asks for the list.
        JsonObject second = card().deepCopy();
        second.addProperty("operate_id", "op2");
        second.addProperty("company_name", "云峰写字楼");
        second.addProperty("card_num", "5E6F7A8B");
        server.state().cards.add(second);

        ECardHomeActivity home = Robolectric.buildActivity(ECardHomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.ecard_list);
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Until another card is chosen, the first card's operator is the default.
        assertEquals("op1", MemoryManager.getInstance().getOperatorId());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("5E6F7A8B", ((TextView) row.itemView.findViewById(R.id.tv_card_num)).getText().toString());

        // Choosing row 1 as default asks for confirmation; once confirmed, that card's operator
        // and company are what MemoryManager holds.
        row.itemView.findViewById(R.id.defalut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("op2", MemoryManager.getInstance().getOperatorId());
        assertEquals("云峰写字楼", MemoryManager.getInstance().getCompayName());

        // Tapping the card itself starts its details with that card's operateId.
        row.itemView.findViewById(R.id.card_layou).performClick();
        assertEquals("op2", shadowOf(home).getNextStartedActivity().getStringExtra("operateId"));

        // a new list in which that card keeps its number but is lost shows it lost
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        // Each card is copied through Gson so that the new list holds different objects; only the
        // copy at index 1 gets status 1.
        List<ECardSysData> next = new ArrayList<>();
        for (ECardSysData card : adapter.getCurrentList()) {
            next.add(new Gson().fromJson(new Gson().toJson(card), ECardSysData.class));
        }
        next.get(1).setStatus(1);
        adapter.submitList(next);
        // submitList diffs off the main thread and posts its result back, so the loop idles the
        // main looper until index 1 holds the new object, for at most 200 rounds of 10 ms; on
        // timeout it simply goes on.
        for (int i = 0; i < 200 && adapter.getCurrentList().get(1) != next.get(1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fresh layout rebinds the changed row before it is read again.
        list.layout(0, 0, 1080, 1920);
        row = list.findViewHolderForAdapterPosition(1);
        assertEquals("已挂失", ((TextView) row.itemView.findViewById(R.id.current)).getText().toString());
    }

    @Test
    public void lossThenActivation() throws Exception {
        // The status starts as 正常; the first menu entry reports the card lost once its dialog is
        // confirmed, after which the server holds status 1 and the same entry offers 激活.
        ECardDetailsActivity details = details(server);
        assertEquals("正常", text(details, R.id.tv_status));
        details.findViewById(R.id.tv_menu_0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals(1, card().get("status").getAsInt());
        assertEquals("已挂失", text(details, R.id.tv_status));
        assertEquals("激活", text(details, R.id.tv_menu_0));

        // Activation opens no dialog: one click and a settle bring the status back to 0.
        details.findViewById(R.id.tv_menu_0).performClick();
        settle();
        assertEquals(0, card().get("status").getAsInt());
        assertEquals("正常", text(details, R.id.tv_status));
    }

    @Test
    public void lowBalanceAlertSetAndClearedEmptyAmountRefused() throws Exception {
        ECardDetailsActivity details = details(server);
        // The details show two wallet tiles.
        assertEquals(2, ((GridView) details.findViewById(R.id.GridView)).getAdapter().getCount());
        // With no reminder set, tb_right opens the amount dialog. Confirming it empty is refused
        // with the bare 低余额提醒 toast and leaves warnMoney at 0; the main looper alone is idled,
        // since no request is expected.
        details.findViewById(R.id.tb_right).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        amount.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("低余额提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, warnMoney(), 0);

        ((TextView) amount.findViewById(R.id.et_licence_plate)).setText("50");
        // An amount of 50 switches the reminder on, stores 50.0 on the first wallet and closes the
        // dialog.
        amount.findViewById(R.id.tv_search).performClick();
        settle();
        assertEquals("低余额提醒开启", ShadowToast.getTextOfLatestToast());
        assertEquals(50.0, warnMoney(), 0);
        assertFalse(amount.isShowing());

        // With a reminder set, tb_right switches it off at once, with no dialog, and warnMoney is
        // back to 0.
        details.findViewById(R.id.tb_right).performClick();
        settle();
        assertEquals("低余额提醒关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, warnMoney(), 0);
    }

    @Test
    public void lowBalanceAlertBeforeTheWalletsAndWithNoneLeft() throws Exception {
        // Unlike ECardScreens.details, no company_name is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECardDetailsActivity.class)
                .putExtra("operateId", "op1").putExtra("record_id", card().get("pk_global_id").getAsString());
        ECardDetailsActivity details;
        // While this thread holds the server's monitor, the screen is built and a reminder of 50
        // is confirmed before the card's details or wallets have been answered.
        synchronized (server) { // the server answers nothing yet
            details = Robolectric.buildActivity(ECardDetailsActivity.class, intent).setup().get();
            details.findViewById(R.id.tb_right).performClick();
            AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
            ((TextView) amount.findViewById(R.id.et_licence_plate)).setText("50");
            amount.findViewById(R.id.tv_search).performClick();
        }
        awaitAnswers(); // the card's details, which then ask for its wallets
        // Idling under the monitor again delivers the details, whose request for the wallets is
        // then held in its turn.
        synchronized (server) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        awaitAnswers(); // the wallets; the reminders asked after them find none
        // Emptying the wallets after their answer is in means the reminder requests that follow
        // find none; the screen must still show its two tiles and not fail.
        server.state().wallets.clear();
        settle();
        assertEquals(2, ((GridView) details.findViewById(R.id.GridView)).getAdapter().getCount());
    }

    /**
     * Polls OkHttp's dispatcher every 10 ms, up to 200 times, until no call is running; if calls
     * are still running after that, it returns without failing.
     */
    private static void awaitAnswers() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * The demo user's first card in the server state; tests read and change it in place.
     */
    private JsonObject card() {
        return server.state().cards.get(0);
    }

    /**
     * warnMoney of the first wallet, which the reminder sets and clears.
     */
    private double warnMoney() {
        return server.state().wallets.get(0).get("warnMoney").getAsDouble();
    }
}
