/*
 * Checks that after sign-up and login, updatePassword with the old and new password returns true
 * and the server answers with success.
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
public class UpdatePasswordTest {

    @Test
    public void passwordUpdateIsAnswered() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550113", "secret");
        // The first argument must be the password used at sign-up.
        assertTrue(new CSClient().updatePassword("secret", "newsecret"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE).getStringExtra("RESULT"));
    }
}
