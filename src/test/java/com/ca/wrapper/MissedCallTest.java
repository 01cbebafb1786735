package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.CallEvents;
import com.calbelia.messaging.ResponseHandler;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.MediaContentType.CallInfoSyncReq;
import com.calbelia.proto.MediaContentType.CallStatus;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.services.CACommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    @Test
    public void callEndedBeforeTheAnswerIsLoggedMissedAndCannotBeAnswered() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        Calls.offer(peer, "miss-1", CallType.E_VOICECALL);
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);
        Calls.end(peer, "miss-1", CallType.E_VOICECALL);
        assertEquals("miss-1", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertEquals("MISSED AUDIO CALL", Calls.logDirection("miss-1"));
        assertFalse(CSCall.isCallAnswerable("miss-1"));

        new CSCall().answerVoiceCall(peer.number, "miss-1", CSConstants.CALLRECORD.DONTRECORD);
        assertEquals("useralreadyendedthecall", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("endReason"));

        // the server syncs a call missed on another device: its times are passed on as given
        final List<Intent> synced = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced.add(intent);
            }
        }, new IntentFilter(CallEvents.callInfoSyncRequest));
        byte[] m = UserMessage.newBuilder().setVersion(1).setCallInfoSyncReq(CallInfoSyncReq.newBuilder().setCallId("sync-1")
                .setStatus(CallStatus.E_MISSED_CALL).setStartTime(1000).setAnswerTime(2000).setEndTime(9000)).build().toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(10 + m.length).putShort((short) 0).putShort((short) 313).putInt(m.length).put((byte) '\r').put((byte) '\n').put(m);
        new ResponseHandler().dispatchBytes(frame.array(), frame.capacity());
        ShadowLooper.idleMainLooper();
        assertEquals(9000, synced.get(0).getLongExtra("endtime", 0));
        assertEquals(2000, synced.get(0).getLongExtra("answertime", 0));
    }
}
