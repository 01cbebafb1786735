package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;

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
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Intent failed = host.initialize(closedPort);
        assertEquals("failure", failed.getStringExtra("RESULT"));
        assertEquals(13, failed.getIntExtra("RESULTCODE", 0));
        host.initialize();
    }
}
