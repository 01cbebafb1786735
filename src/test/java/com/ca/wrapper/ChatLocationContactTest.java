/*
 * Checks that a location and a contact sent to the peer arrive with the matching content type.
 * Reading each back by the chat id the peer received must give the original fields: latitude,
 * longitude and address for the location, and name, numbers and labels for the contact. A contact
 * whose numbers list is null is refused.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.calbelia.proto.MediaContentType.ChatReq;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatLocationContactTest {

    @Test
    public void locationAndContactAreSentAndReadBack() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550111", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550112");
        CSChat chat = new CSChat();

        assertTrue(chat.sendLocation(peer.number, new CSChatLocation(12.5, 77.25, "Main St"), false));
        ChatReq location = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals(ChatType.E_LOCATION, location.getContentType());
        // The chat id is taken from the peer's copy, which ties the stored row to the message that
        // was actually sent.
        CSChatLocation stored = chat.getLocationFromChatID(location.getChatId());
        // A delta of 0 requires an exact match. 12.5 and 77.25 are exact in binary, so no rounding
        // can creep in.
        assertEquals(12.5, stored.getLat(), 0);
        assertEquals(77.25, stored.getLng(), 0);
        assertEquals("Main St", stored.getAddress());

        ArrayList<String> numbers = new ArrayList<String>(Arrays.asList("+15550199"));
        ArrayList<String> labels = new ArrayList<String>(Arrays.asList("mobile"));
        assertTrue(chat.sendContact(peer.number, new CSChatContact("Ann", numbers, labels), false));
        ChatReq contact = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals(ChatType.E_CONTACT, contact.getContentType());
        CSChatContact back = chat.getContactFromChatID(contact.getChatId());
        assertEquals("Ann", back.getName());
        assertEquals(numbers, back.getNumbers());
        assertEquals(labels, back.getLabels());

        // A null numbers list makes sendContact return false.
        assertFalse(chat.sendContact(peer.number, new CSChatContact("Nobody", null, labels), false));
    }
}
