package com.rentezo.peakecloud.ecard;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;

import org.dramenia.MemoryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
        JsonObject second = card().deepCopy();
        second.addProperty("operate_id", "op2");
        second.addProperty("company_name", "云峰写字楼");
        second.addProperty("card_num", "5E6F7A8B");
        server.state().cards.add(second);

        ECardHomeActivity home = Robolectric.buildActivity(ECardHomeActivity.class).setup().get();
        settle();
        RecyclerView list = home.findViewById(R.id.ecard_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("op1", MemoryManager.getInstance().getOperatorId());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("5E6F7A8B", ((TextView) row.itemView.findViewById(R.id.tv_card_num)).getText().toString());

        row.itemView.findViewById(R.id.defalut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("op2", MemoryManager.getInstance().getOperatorId());
        assertEquals("云峰写字楼", MemoryManager.getInstance().getCompayName());

        row.itemView.findViewById(R.id.card_layou).performClick();
        assertEquals("op2", shadowOf(home).getNextStartedActivity().getStringExtra("operateId"));
    }

    @Test
    public void lossThenActivation() throws Exception {
        ECardDetailsActivity details = details(server);
        assertEquals("正常", text(details, R.id.tv_status));
        details.findViewById(R.id.tv_menu_0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals(1, card().get("status").getAsInt());
        assertEquals("已挂失", text(details, R.id.tv_status));
        assertEquals("激活", text(details, R.id.tv_menu_0));

        details.findViewById(R.id.tv_menu_0).performClick();
        settle();
        assertEquals(0, card().get("status").getAsInt());
        assertEquals("正常", text(details, R.id.tv_status));
    }

    @Test
    public void lowBalanceAlertSetAndClearedEmptyAmountRefused() throws Exception {
        ECardDetailsActivity details = details(server);
        assertEquals(2, ((GridView) details.findViewById(R.id.GridView)).getAdapter().getCount());
        details.findViewById(R.id.tb_right).performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        amount.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("低余额提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, warnMoney(), 0);

        ((TextView) amount.findViewById(R.id.et_licence_plate)).setText("50");
        amount.findViewById(R.id.tv_search).performClick();
        settle();
        assertEquals("低余额提醒开启", ShadowToast.getTextOfLatestToast());
        assertEquals(50.0, warnMoney(), 0);
        assertFalse(amount.isShowing());

        details.findViewById(R.id.tb_right).performClick();
        settle();
        assertEquals("低余额提醒关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, warnMoney(), 0);
    }

    private JsonObject card() {
        return server.state().cards.get(0);
    }

    private double warnMoney() {
        return server.state().wallets.get(0).get("warnMoney").getAsDouble();
    }
}
