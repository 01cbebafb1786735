/*
 * Checks PSTN registration against the signalling server. After login the SDK registers by itself,
 * and an explicit registerForPSTNCalls repeats it with result code 1. Once the stored username is
 * changed to a different number, the server refuses with 401 and the SDK records the status as Not
 * Registered.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ca.Utils.CSEvents;
import com.calbelia.database.LiveDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PstnRegistrationTest {

    @Test
    public void ownNumberRegistersAndAnotherIsRefused() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550201", "secret");
        // login registers by itself first
        assertEquals("success", host.await(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE).getStringExtra("RESULT"));

        CSClient client = new CSClient();
        client.registerForPSTNCalls();
        Intent registered = host.await(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
        assertEquals("success", registered.getStringExtra("RESULT"));
        assertEquals(1, registered.getIntExtra("RESULTCODE", 0));

        // Rewriting the stored username makes the next registration ask for a number other than
        // the logged-in one.
        LiveDataStore.updateSettingString("setings_username", "+15550299");
        client.registerForPSTNCalls();
        Intent refused = host.await(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
        assertEquals("failure", refused.getStringExtra("RESULT"));
        assertEquals(401, refused.getIntExtra("RESULTCODE", 0));
        assertEquals("Not Registered", LiveDataStore.getSettingString("setings_sipsignstatus"));
    }
}
