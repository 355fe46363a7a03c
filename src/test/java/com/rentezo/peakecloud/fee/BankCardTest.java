/*
 * Exercises the bank-card list and its edit form against the server's bankCards: adding through an
 * EditBankCardActivity that was started for result, editing, choosing a default, deleting,
 * refusing bad input, and sending an expired session to login. add() walks the form for one card
 * and checks the success toast. row() builds a list row afresh from the adapter, so each click
 * reaches a view bound to the current data. Assertions check both the screen and what the server
 * stored.
 */
package com.rentezo.peakecloud.fee;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends SignedIn {

    @Test
    public void cardsAddedEditedMadeDefaultAndDeleted() throws Exception {
        // The controller is kept so the activity can be cycled through its lifecycle later; with
        // no cards, the empty layout shows.
        ActivityController<BankCardActivity> controller = Robolectric.buildActivity(BankCardActivity.class).setup();
        BankCardActivity cards = controller.get();
        settle();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.empty_layout).getVisibility());
        add(cards, "4111111111111111", "张三", "招商银行");
        add(cards, "6011000990139424", "张三", "工商银行");
        // The add forms' results are never handed back, so the two rows seen after this cycle back
        // to resumed come from the list being loaded again.
        controller.pause().stop().restart().resume();
        settle();
        ListView list = cards.findViewById(R.id.lv_MyCar);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("4111111111111111", text(row(list, 0), R.id.accountNum));

        // The edit icon starts EditBankCardActivity for that card, and its number field shows the
        // digits in groups of four.
        row(list, 0).findViewById(R.id.iv_edit).performClick();
        EditBankCardActivity edit = Robolectric.buildActivity(EditBankCardActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        assertEquals("4111 1111 1111 1111", text(edit.getWindow().getDecorView(), R.id.et_accountNum));
        ((TextView) edit.findViewById(R.id.et_bankName)).setText("建设银行");
        // Saving a new bank name finishes the form and updates the first stored card.
        edit.findViewById(R.id.tv_Add).performClick();
        settle();
        assertTrue(edit.isFinishing());
        List<JsonObject> stored = server.state().bankCards;
        assertEquals("建设银行", stored.get(0).get("bankName").getAsString());

        // After the default tap on row 1, the stored records hold isdefalut 0 at index 1 and 1 at
        // index 0.
        row(list, 1).findViewById(R.id.tv_defaultCard).performClick();
        settle();
        assertEquals(0, stored.get(1).get("isdefalut").getAsInt());
        assertEquals(1, stored.get(0).get("isdefalut").getAsInt());

        // the second card's delete is still open when the first one's is answered
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        // Row 1's dialog is kept open while row 0's is confirmed; that removes the first card and
        // leaves the 6011 card.
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("6011000990139424", stored.get(0).get("accountNum").getAsString());
        assertEquals(1, stored.size());
        // Confirming the older dialog must delete the card it was opened for, which leaves both
        // the list and the server empty.
        second.findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(stored.isEmpty());
    }

    @Test
    public void emptyFieldsAndANumberFailingLuhnAreRefused() throws Exception {
        Intent intent = new Intent().putExtra("editvisacard", "add");
        EditBankCardActivity edit = Robolectric.buildActivity(EditBankCardActivity.class, intent).setup().get();
        // Each case blanks one field or breaks the number, paired with the toast it should give.
        // The last fails the Luhn check: in 4111111111111111 the doubled digits (4 and seven 1s)
        // give 8+14=22 and the other eight 1s give 8, a total of 30, which is a multiple of 10;
        // ending the number in 2 makes the total 31.
        String[][] cases = {{"", "张三", "招商银行", "请输入银行卡号"}, {"4111111111111111", "", "招商银行", "请输入持卡人姓名"},
                {"4111111111111111", "张三", "", "请输入开户银行"}, {"4111111111111112", "张三", "招商银行", "银行卡号校验失败，请检查卡号"}};
        for (String[] c : cases) {
            ((TextView) edit.findViewById(R.id.et_accountNum)).setText(c[0]);
            ((TextView) edit.findViewById(R.id.et_accountName)).setText(c[1]);
            ((TextView) edit.findViewById(R.id.et_bankName)).setText(c[2]);
            edit.findViewById(R.id.tv_Add).performClick();
            settle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms reaches the server.
        assertTrue(server.state().bankCards.isEmpty());
    }

    @Test
    public void sessionTimeoutOpensLogin() throws Exception {
        // With the demo phone number's sessions expired, the list request sends the app to
        // LoginActivity and the list finishes.
        server.expireSessions("13800000000");
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cards.isFinishing());
    }

    /**
     * Opens the add form that the list started for result, fills it in and saves; the form's
     * result is not given back to the list.
     */
    private void add(BankCardActivity cards, String number, String owner, String bank) throws Exception {
        cards.findViewById(R.id.tv_addCar).performClick();
        Intent intent = shadowOf(cards).getNextStartedActivityForResult().intent;
        EditBankCardActivity edit = Robolectric.buildActivity(EditBankCardActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.et_accountNum)).setText(number);
        ((TextView) edit.findViewById(R.id.et_accountName)).setText(owner);
        ((TextView) edit.findViewById(R.id.et_bankName)).setText(bank);
        edit.findViewById(R.id.tv_Add).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Passing a null convertView makes the adapter build a new row on each call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
