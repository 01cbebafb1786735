/*
 * Checks that stopping the stub server after login makes the SDK broadcast a network error and
 * drop its login state.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLossTest {

    @Test
    public void losingTheConnectionInUseReportsANetworkError() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550302", "secret");
        // once the exchange after login is over, only the reader can see the loss
        host.await(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
        // Gives the rest of the post-login exchange time to finish before the server stops.
        Thread.sleep(1000);
        host.server.stop();
        assertEquals("success", host.await(CSEvents.CSCLIENT_NETWORKERROR).getStringExtra("RESULT"));
        // The static login status is false once the error has been broadcast.
        assertFalse(CSClient.getLoginstatus());
    }
}
