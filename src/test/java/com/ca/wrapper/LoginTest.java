/*
 * Signs up a number, then logs in with a wrong password and then with the right one, checking the
 * login response and CSClient's login status after each attempt.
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
public class LoginTest {

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        new CSClient().signUp("+15550112", "secret", true);
        // Activation has to finish before login is tried.
        host.await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
        new CSClient().login("+15550112", "wrong");
        assertEquals("failure", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        // A refused login leaves the status false.
        assertFalse(CSClient.getLoginstatus());
        new CSClient().login("+15550112", "secret");
        assertEquals("success", host.await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        assertTrue(CSClient.getLoginstatus());
    }
}
