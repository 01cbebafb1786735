/*
 * Checks the typing indicator in both directions between the SDK host and a peer. The host's
 * sendIsTyping call must reach the peer as a typing request carrying the host's number. The peer's
 * own typing request, addressed to the host, must come back as an is-typing broadcast naming the
 * peer.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.TypingReq;
import com.calbelia.proto.UserProto.IsTypingRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTypingTest {

    @Test
    public void typingStateGoesBothWays() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550109", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550110");

        // The peer receives typing set to true from this call.
        new CSChat().sendIsTyping(peer.number, false, true);
        TypingReq typing = peer.await(UserMessageType.E_IS_TYPING_RQT).getTypingReq();
        assertEquals("+15550109", typing.getHeader().getSourceNumber());
        assertTrue(typing.getTyping());

        peer.send(UserMessageType.E_IS_TYPING_RQT, UserMessage.newBuilder().setIsTypingRequest(
                IsTypingRequest.newBuilder().setHeader(peer.header()).setDestination("+15550109").setTyping(false)));
        Intent got = host.await(CSEvents.CSCHAT_ISTYPING);
        assertEquals(peer.number, got.getStringExtra("destinationnumber"));
        // The default is true, so a false result can only come from the broadcast's own extra.
        assertFalse(got.getBooleanExtra("istyping", true));
    }
}
