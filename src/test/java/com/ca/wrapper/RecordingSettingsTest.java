/*
 * Checks the call recording settings. The audio, video and auto-upload flags read back as set, and
 * audio can be turned off again. A number added to custom recording appears once in the custom
 * users cursor until it is deleted.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsTest {

    @Test
    public void settingsReadBackAndCustomUsersAreListedUntilDeleted() throws Exception {
        // Only initialization is needed; these settings calls come with no sign-up or login.
        new SdkHost().initialize();
        CSCall call = new CSCall();
        assertTrue(call.recordAllAudioCalls(true));
        assertTrue(call.recordAllVideoCalls(false));
        assertTrue(call.autoUploadAllRecordingsToServer(true));
        assertTrue(call.isAllAudioCallRecordingEnabled());
        assertFalse(call.isAllVideoCallRecordingEnabled());
        assertTrue(call.isautoUploadOfRecordingsToServerEnabled());
        call.recordAllAudioCalls(false);
        assertFalse(call.isAllAudioCallRecordingEnabled());

        // The number is put on the black list for audio calls; the check below reads only its
        // recording_number column.
        assertTrue(call.customRecordAnUser("+15550301", CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST.BLACK_LIST,
                CSConstants.RECORDING_CALL_TYPE.AUDIO));
        Cursor users = call.getCustomRecordingUsersCursor();
        assertEquals(1, users.getCount());
        users.moveToFirst();
        assertEquals("+15550301", users.getString(users.getColumnIndexOrThrow("recording_number")));
        users.close();
        assertTrue(call.deleteUserFromCustomRecording("+15550301"));
        users = call.getCustomRecordingUsersCursor();
        // After deletion the cursor is expected to be empty rather than missing.
        assertEquals(0, users.getCount());
        users.close();
    }
}
