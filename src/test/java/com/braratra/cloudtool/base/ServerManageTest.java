/*
 * Reads the server list from server.xml through the application context and checks that init
 * selects its one entry and exposes that entry's description, HTTP address, WebSocket address and
 * organ server address.
 */
package com.braratra.cloudtool.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ServerManage reads the address list from assets/server.xml and selects the entry of the current index. */
@RunWith(RobolectricTestRunner.class)
public class ServerManageTest {

    @Test
    public void initSelectsTheServerOfServerXml() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, ServerManage.getServers(context).size());
        // Index 7 lies past the single entry, yet init leaves the index at 0, so the getters below
        // read that entry.
        ServerManage.setIndex(7);
        ServerManage.init(context);
        assertEquals(0, ServerManage.getIndex());
        assertEquals("本机", ServerManage.getDesc());
        assertEquals("http://127.0.0.1:8080/", ServerManage.getServer());
        assertEquals("ws://127.0.0.1:8081/", ServerManage.getWs());
        assertEquals("http://127.0.0.1:8080/", ServerManage.getOrganServer());
    }
}
