/*
 * Checks that three texts sent back to back each reach the peer exactly once. The host waits for
 * three chat updates and then sends a last text. The peer collects messages until the last one
 * arrives, and the list must hold each text once, so a copy that is duplicated or lost fails the
 * test.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatQuickSendsTest {

    @Test
    public void quickSendsReachThePeerOnceEach() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550303", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550304");

        CSChat chat = new CSChat();
        for (String text : Arrays.asList("one", "two", "three")) {
            assertTrue(chat.sendMessage(peer.number, text, false));
        }
        for (int i = 0; i < 3; i++) {
            host.await(CSEvents.CSCHAT_CHATUPDATED);
        }
        // a last chat after the three replies: every copy sent before it reaches the peer first
        assertTrue(chat.sendMessage(peer.number, "last", false));
        List<String> got = new ArrayList<String>();
        do {
            got.add(peer.await(UserMessageType.E_CHAT_RQT).getChatReq().getMessage());
        } while (!got.contains("last"));
        Collections.sort(got);
        // Sorting fixes the order, because arrival order is not checked. In string order the list
        // is last, one, three, two.
        assertEquals(Arrays.asList("last", "one", "three", "two"), got);
    }
}
