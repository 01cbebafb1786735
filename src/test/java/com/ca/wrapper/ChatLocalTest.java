/*
 * Checks two local chat operations on a logged-in host. Deleting by a column filter removes both
 * stored rows and fires a delete event that names the destination. The directory listing is keyed
 * by the app's label; under it, Images lists the Sent and Received folders and Thumbnails maps to
 * an empty string.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatLocalTest {

    @Test
    public void deleteByFilterRemovesTheRowsAndTheListingGivesTheFolders() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550113", "secret");
        CSChat chat = new CSChat();
        chat.sendMessage("+15550114", "first", false);
        chat.sendMessage("+15550114", "second", false);
        // Two sends give two rows, so the later count of zero shows that both were removed.
        assertEquals(2, CSDataProvider.getChatCursorByFilter("destination_number", "+15550114").getCount());

        assertTrue(chat.deleteChatMessagebyfilter("destination_number", "+15550114"));
        assertEquals("+15550114", host.await(CSEvents.CSCHAT_CHATDELETED).getStringExtra("destinationnumber"));
        assertEquals(0, CSDataProvider.getChatCursorByFilter("destination_number", "+15550114").getCount());

        // The listing's top key is the application's label, so the test looks the label up instead
        // of writing it in.
        String app = RuntimeEnvironment.getApplication().getApplicationInfo().loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString();
        JSONObject folders = chat.getDirectoryListing().getJSONObject(app);
        assertEquals("[\"Sent\",\"Received\"]", folders.getJSONArray("Images").toString());
        assertEquals("", folders.getString("Thumbnails"));
    }
}
