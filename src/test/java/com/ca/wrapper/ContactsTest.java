/*
 * Adds two contacts through CSClient, checks which one is marked as an app contact, then deletes
 * one of them. Only the first number is signed up on the stub server, so the server's
 * is-app-contact answer marks it 1 and leaves the other 0. Deleting removes the local row once the
 * server replies.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void addMarksAppContactsAndDeleteRemovesTheRow() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        // Signing the peer up makes +15550101 a known user on the server; +15550102 is never
        // signed up.
        PeerClient.signedUp(host.server.getPort(), "+15550101");
        CSClient client = new CSClient();

        assertTrue(client.addContact("Bob", "+15550101", 1));
        assertEquals("success", host.await(CSEvents.CSCLIENT_ADDCONTACT_RESPONSE).getStringExtra("RESULT"));
        assertEquals("success", host.await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE).getStringExtra("RESULT"));
        assertTrue(client.addContact("Carol", "+15550102", 1));
        host.await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
        assertEquals(1, appContact("+15550101"));
        assertEquals(0, appContact("+15550102"));

        assertTrue(client.deleteContact("+15550101"));
        assertEquals("success", host.await(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE).getStringExtra("RESULT"));
        assertEquals(0, CSDataProvider.getContactCursorByNumber("+15550101").getCount());
        // A number with no contact row cannot be deleted.
        assertFalse(client.deleteContact("+15550199"));
    }

    /**
     * Reads isAppContact from the first row for the number.
     */
    private static int appContact(String number) {
        Cursor c = CSDataProvider.getContactCursorByNumber(number);
        c.moveToFirst();
        return c.getInt(c.getColumnIndexOrThrow("isAppContact"));
    }
}
