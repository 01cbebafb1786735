/*
 * A peer sets its own profile first. This user then sets a profile and checks the self row,
 * fetches the peer's profile and checks both the response extras and the stored row, and finally
 * fetches a number that never signed up and expects failure.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.CommonProto.Key;
import com.calbelia.proto.UserProto.SetProfileRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void setOwnProfileThenGetAnotherUsersProfile() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        // The peer's last name "away" comes back to the host as its description, as checked
        // further down.
        peer.send(UserMessageType.E_SET_PROFILE_RQT, UserMessage.newBuilder().setSetProfileRequest(SetProfileRequest.newBuilder()
                .setHeader(peer.header()).setProfile(Key.newBuilder().setFirstName("Bob").setLastName("away"))));
        // Waits for the reply so the server holds the peer's profile before the host asks for it.
        peer.await(UserMessageType.E_SET_PROFILE_RSP);
        CSClient client = new CSClient();

        client.setProfile("Alice", "busy", "");
        assertEquals("success", host.await(CSEvents.CSCLIENT_SETPROFILE_RESPONSE).getStringExtra("RESULT"));
        // Setting is followed by a fetch of this user's own profile, which fills the self row;
        // wait for it before reading.
        host.await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
        Cursor self = CSDataProvider.getSelfProfileCursor();
        self.moveToFirst();
        assertEquals("Alice", self.getString(self.getColumnIndexOrThrow("sUserName")));
        assertEquals("busy", self.getString(self.getColumnIndexOrThrow("sPresenceStatusMsg")));

        client.getProfile(peer.number);
        Intent got = host.await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
        assertEquals("Bob", got.getStringExtra("sUserName"));
        assertEquals("away", got.getStringExtra("sDescriptionMsg"));
        // The fetched profile is also stored, and is looked up here by its number column.
        Cursor row = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", peer.number);
        row.moveToFirst();
        assertEquals("Bob", row.getString(row.getColumnIndexOrThrow("allsUserName")));
        // +15550199 never signed up, so the fetch fails.
        client.getProfile("+15550199");
        assertEquals("failure", host.await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE).getStringExtra("RESULT"));
    }
}
