/*
 * Launches the app against a fresh StandInServer and checks that it opens MainActivity with the
 * home tab selected and the home grid listing the default menu entries in order. The server is
 * stopped in a finally block.
 */
package com.rentezo.peakecloud.home;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToMainScreenWithHomeGridFromMenuDatabase() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            MainActivity main = StartApp.launch(server.baseUrl());
            assertTrue(main.findViewById(R.id.tv_tab_home).isSelected());
            // The default menu, with 摇一摇 and NFC moved to the other list by HomeFragment.
            assertEquals(Arrays.asList("门禁", "访客", "考勤", "停车", "消费", "充值", "寻车", "查询", "关于", "更多"),
                    StartApp.gridNames(main));
        } finally {
            // This runs in finally, so the server is released even when an assertion above fails.
            server.stop();
        }
    }
}
