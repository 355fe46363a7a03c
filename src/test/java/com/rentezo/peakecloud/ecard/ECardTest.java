package com.rentezo.peakecloud.ecard;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.standin.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.dramenia.MemoryManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ECardTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        ServiceVector.getInstance().setCustomHost(app, server.baseUrl());
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardsListedAndADefaultChosen() throws Exception {
        JsonObject second = server.state().cards.get(0).deepCopy();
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
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        assertEquals("op2", MemoryManager.getInstance().getOperatorId());
        assertEquals("云峰写字楼", MemoryManager.getInstance().getCompayName());

        row.itemView.findViewById(R.id.card_layou).performClick();
        assertEquals("op2", shadowOf(home).getNextStartedActivity().getStringExtra("operateId"));
    }

    static void settle() throws InterruptedException {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(25);
        }
    }
}
