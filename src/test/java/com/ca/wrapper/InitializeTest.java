package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.messaging.CoreManager;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

    @Test
    public void initializeFailsWithNoServerThenSucceeds() throws Exception {
        SdkHost host = new SdkHost();
        int closedPort;
        // Binding to a free port and then closing it leaves a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Intent failed = host.initialize(closedPort);
        assertEquals("failure", failed.getStringExtra("RESULT"));
        // A failed connection reports code 13 along with the failure result.
        assertEquals(13, failed.getIntExtra("RESULTCODE", 0));
        host.initialize();

        // a second initialize while one runs is refused, and the running one still ends
        CoreManager core = new CoreManager();
        // Two back-to-back calls: code 14 for the refused second one arrives first, then the first
        // call's success.
        core.initialize("localhost", host.server.getPort(), ConnectConfig.appCode, null);
        core.initialize("localhost", host.server.getPort(), ConnectConfig.appCode, null);
        assertEquals(14, host.await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE).getIntExtra("RESULTCODE", 0));
        assertEquals("success", host.await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE).getStringExtra("RESULT"));
        // logged in but not signed up: init ends at once, so the next one is not refused
        ConnectConfig.autoReconnect = false;
        host.initialize();
        host.initialize();
    }
}
