/*
 * Blocks a number after sign-up and login, then checks the response broadcast and the stored row.
 * It then unblocks the number twice: the first unblock succeeds and empties the table, and the
 * second is answered with failure.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockTest {

    @Test
    public void blockAddsTheRowAndUnblockRemovesIt() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        CSClient client = new CSClient();

        client.blockUser("+15550101");
        Intent blocked = host.await(CSEvents.CSCLIENT_BLOCK_USER_RESPONSE);
        assertEquals("success", blocked.getStringExtra("RESULT"));
        assertEquals("+15550101", blocked.getStringExtra("remoteid"));
        // The lookup by the blocked_numbers column must find exactly one row, so a duplicate row
        // for the number would fail here.
        assertEquals(1, CSDataProvider.getBlockedNumbersCursorByFilter("blocked_numbers", "+15550101").getCount());

        client.unBlockUser("+15550101");
        assertEquals("success", host.await(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE).getStringExtra("RESULT"));
        // This counts every blocked row, not only this number's, so the whole table must be empty
        // after the unblock.
        assertEquals(0, CSDataProvider.getBlockedNumbersCursor().getCount());
        // the server holds no block for this number, so unblocking it again fails
        client.unBlockUser("+15550101");
        assertEquals("failure", host.await(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE).getStringExtra("RESULT"));
    }
}
