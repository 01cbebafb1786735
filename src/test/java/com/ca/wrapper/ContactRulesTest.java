package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    @Test
    public void duplicatesAndDeviceContactsAreRefusedAndOfflineDeletesFollowAtLogin() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        CSClient client = new CSClient();
        assertTrue(client.addContact("Bob", "+15550101", 1));
        // The same number under another name is refused as a duplicate.
        assertFalse(client.addContact("Bobby", "+15550101", 1));
        // a device contact (type 0) is left to the native sync, not deleted here
        assertTrue(client.addContact("Carol", "+15550102", 0));
        assertFalse(client.deleteContact("+15550102"));
        // deleted while not logged in: the row goes now, the server is told at the next login
        assertTrue(client.deleteContact("+15550101"));
        assertEquals(0, CSDataProvider.getContactCursorByNumber("+15550101").getCount());

        host.signUpAndLogin("+15550100", "secret");
        assertEquals("success", host.await(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE).getStringExtra("RESULT"));
        // The device contact is still there after login; only the contact deleted offline is
        // reported to the server.
        assertEquals(1, CSDataProvider.getContactCursorByNumber("+15550102").getCount());
    }
}
