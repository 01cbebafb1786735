/*
 * Checks that updateServerDetails reconnects and logs in again. A fresh login success arrives, the
 * new host is stored as setings_server, and the client is logged in.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.database.LiveDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateServerDetailsTest {

    @Test
    public void changingTheServerReconnectsAndLogsInAgain() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550114", "secret");
        assertTrue(new CSClient().updateServerDetails("127.0.0.1", host.server.getPort()));
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        assertEquals("127.0.0.1", LiveDataStore.getSettingString("setings_server"));
        assertTrue(CSClient.getLoginstatus());
    }
}
