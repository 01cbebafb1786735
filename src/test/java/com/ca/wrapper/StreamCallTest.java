/*
 * Checks stream calls started as caller through CoreManager.startCall. Two starts each write their
 * own recording file. Local candidates stay queued until the stream start reply brings a stream
 * id. The caller reports media connected on an answer SDP even though no candidates came for its
 * own stream. The SDK's replies are simulated by sending its internal broadcasts synchronously.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.messaging.CoreManager;
import com.calbelia.services.CACommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamCallTest {

    @Test
    public void eachStreamIsRecordedApartAndTheCallerConnectsOnAnAnswerWithoutCandidates() throws Exception {
        SdkHost host = Calls.host();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        // Both starts use the key callid, so the second replaces the first in streamCallsById, and
        // the later checks refer to it.
        List<?> queued = start();
        File[] files = new File(Environment.getExternalStorageDirectory(), ConnectConfig.recordingsDirectory).listFiles();
        assertEquals(2, files.length);

        send(new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE).putExtra("RESULT", "success"));
        assertEquals("kept until the stream has its id", 1, queued.size());
        send(new Intent("userStreamStartsuccess").putExtra("StreamID", "s1"));
        ArrayList<String> other = new ArrayList<String>();
        other.add("candidate:9 1 udp 1 127.0.0.1 9 typ host");
        // These candidates carry another stream id, s0, and the final assert expects none of them
        // in this call's remote candidates.
        send(new Intent("sendIceCandidatesInStreamReqsuccess").putExtra("StreamID", "s0").putStringArrayListExtra("IceCandidates", other));
        send(new Intent("streamAnswerSdpToUserReqsuccess").putExtra("StreamID", "s1").putExtra("sdp", Calls.sdp(true)));
        assertEquals("s1", host.await(CSEvents.CSCALL_MEDIACONNECTED).getStringExtra("callid"));
        // Reflection reads peerClient.remoteCandidates; an empty list means the connection came
        // from the answer SDP alone.
        assertEquals(0, ((List<?>) CallIceTest.field(CallIceTest.field(ConnectConfig.streamCallsById.get("callid"), "peerClient"), "remoteCandidates")).size());
    }

    /** Starts a stream as its caller; returns its queue of local candidates once one is in it. */
    private static List<?> start() throws Exception {
        new CoreManager().startCall(true, "", "stream", "", "callid", Calls.renderer(), Calls.renderer(), null, null, null,
                new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), "title", false, null);
        List<?> queued = (List<?>) CallIceTest.field(ConnectConfig.streamCallsById.get("callid"), "pendingCandidates");
        // Waits up to 200 times 50 ms (ten seconds) for a first local candidate; if none comes,
        // the empty list is returned.
        for (int i = 0; i < 200 && queued.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return queued;
    }

    private static void send(Intent intent) {
        // sendBroadcastSync runs the receivers before returning, so the SDK has acted when the
        // next line runs.
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcastSync(intent);
    }
}
