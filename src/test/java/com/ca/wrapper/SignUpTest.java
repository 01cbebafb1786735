/*
 * Checks sign-up on its own. signUp stores the number and password in the settings, and the server
 * answers with sign-up success and then activation success. The client stays logged out because no
 * login is made.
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
public class SignUpTest {

    @Test
    public void signUpStoresTheAccountAndActivates() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        // The flag true is passed as in SdkHost.signUpAndLogin, and activation follows with no
        // further call.
        assertTrue(new CSClient().signUp("+15550110", "secret", true));
        assertEquals("success", host.await(CSEvents.CSCLIENT_SIGNUP_RESPONSE).getStringExtra("RESULT"));
        assertEquals("+15550110", LiveDataStore.getSettingString("setings_phoneNumber"));
        assertEquals("secret", LiveDataStore.getSettingString("setings_randomid"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE).getStringExtra("RESULT"));
        assertFalse(CSClient.getLoginstatus());
    }
}
