/*
 * Checks three refusals. Calls started before the SDK's service runs give no call id. A video
 * answer with an empty caller number ends at once with reason unknownsdpornumber. H264 cannot be
 * preferred when the stored media settings name VP8.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.database.LiveDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallGuardsTest {

    @Test
    public void videoAnswerWithoutCallerAndH264OnAVp8DeviceAreRefused() throws Exception {
        // before the SDK's service has started a call cannot start, so no call id is given
        assertNull(new CSCall().startVoiceCall("+15550101", CSConstants.CALLRECORD.DONTRECORD));
        assertNull(new CSCall().startPstnCall("+15550101", CSConstants.CALLRECORD.DONTRECORD));
        SdkHost host = new SdkHost();
        // With audio and camera granted, a missing permission cannot be the reason the answer
        // ends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // An SDP stored under call id g-1 gives the answer a call to look up, leaving the empty
        // caller number as the input under test.
        LiveDataStore.insertSdp("g-1", Calls.sdp(true), System.currentTimeMillis(), "+15550101");
        new CSCall().answerVideoCall("", "g-1", Calls.renderer(), Calls.renderer(), null, null, CSConstants.CALLRECORD.DONTRECORD);
        assertEquals("unknownsdpornumber", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("endReason"));

        // The stored settings name VP8 as the video codec, and under them the H264 request must
        // return false.
        LiveDataStore.insertMediaSettings("OPUS", "VP8", "320", "240");
        assertFalse(new CSCall().setPreferredVideoCodec(CSConstants.PreferredVideoCodec.H264));
    }
}
