/*
 * Drives activation through the SDK host. After initialize and a sign-up with the flag false,
 * activate with code 1234 must be answered with success, and so must a resend of the activation
 * code.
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
public class ActivationTest {

    @Test
    public void activationAndResentCodeAreAnswered() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        new CSClient().signUp("+15550111", "secret", false);
        // Waiting for the sign-up reply means activate goes out only after the server has answered
        // the sign-up.
        host.await(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
        // The true return only shows the request was taken; the outcome is read from the broadcast
        // awaited on the next line.
        assertTrue(new CSClient().activate("+15550111", "1234"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE).getStringExtra("RESULT"));
        assertTrue(new CSClient().reSendActivationCode(false));
        assertEquals("success", host.await(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE).getStringExtra("RESULT"));
    }
}
