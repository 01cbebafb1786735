/*
 * Checks presence for two users: one whose client stays connected, and one that signed up and then
 * closed. A single getPresence call yields one response event per number, in the order asked. The
 * first reports online; the second reports offline with a positive last-seen time.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatPresenceTest {

    @Test
    public void presenceGivesEachUsersOnlineState() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550106", "secret");
        PeerClient online = PeerClient.signedUp(host.server.getPort(), "+15550107");
        PeerClient gone = PeerClient.signedUp(host.server.getPort(), "+15550108");
        gone.close();
        // The one-second pause gives the server time to treat the closed client as gone before
        // presence is asked.
        Thread.sleep(1000);

        assertTrue(new CSChat().getPresence(Arrays.asList(online.number, gone.number)));
        Intent first = host.await(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
        Intent second = host.await(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
        assertEquals(online.number, first.getStringExtra("presencenumber"));
        assertEquals("online", first.getStringExtra("presencestatus"));
        assertEquals(gone.number, second.getStringExtra("presencenumber"));
        assertEquals("offline", second.getStringExtra("presencestatus"));
        assertTrue(second.getLongExtra("lastseentime", 0) > 0);
    }
}
