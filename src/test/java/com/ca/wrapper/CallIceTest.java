/*
 * Exercises ICE and TURN handling of a voice call. The host's own candidates must reach the peer
 * as JSON with an ice.candidate line. A candidate sent by the peer must end up in the call's peer
 * client. A TURN server listed over TCP must be stored with a transport=tcp URL. The peer-to-host
 * check reads private fields by reflection and polls the main looper, because the candidate is
 * added after the send returns.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.ResponseHandler;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.MediaContentType.TransportType;
import com.calbelia.proto.MediaContentType.TurnServer;
import com.calbelia.proto.MediaContentType.TurnServersRes;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto.SendIceCandidatesInDirectAvCallRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.IceCandidate;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallIceTest {

    @Test
    public void candidatesRelayedEitherWayAreReadableByTheReceiver() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        String callId = new CSCall().startVoiceCall(peer.number, CSConstants.CALLRECORD.DONTRECORD);
        // The answer uses the call id from the start request the peer received, so it names the
        // call as the peer saw it.
        Calls.answer(peer, peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getAvCallStartReq().getCallId(), CallType.E_VOICECALL);
        host.await(CSEvents.CSCALL_CALLANSWERED);

        // Only the first candidate of the first relayed message is checked, so that message must
        // carry at least one.
        String sent = peer.await(UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT).getDirectIceCandidatesReq().getCandidates(0);
        assertTrue(sent, new JSONObject(sent).getJSONObject("ice").getString("candidate").startsWith("candidate:"));

        String line = "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host";
        // The call id travels in setUpdatedSdp, and the candidate is wrapped as
        // {"ice":{"candidate":line}}, the same shape the host's own candidates were checked for
        // above.
        peer.send(UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT, UserMessage.newBuilder().setSendIceCandidatesInDirectAvCallRequest(
                SendIceCandidatesInDirectAvCallRequest.newBuilder().setHeader(peer.header()).setDestination(Calls.ME).setUpdatedSdp(callId)
                        .addCandidates(new JSONObject().put("ice", new JSONObject().put("candidate", line)).toString())));
        Object call = ConnectConfig.audioCallsById.get(callId);
        Object client = field(call, "peerClient");
        List<?> added = (List<?>) field(client, "remoteCandidates");
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
        // time so queued work runs. If nothing arrives, get(0) below fails the test.
        for (int i = 0; i < 200 && added.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(line, ((IceCandidate) added.get(0)).sdp);

        // a relay listed with plain TCP is stored with the plain turn scheme
        byte[] frame = PeerClient.frame(UserMessageType.E_GET_STUN_TURN_RSP, UserMessage.newBuilder().setTurnServersRes(TurnServersRes.newBuilder().setReturnCode(ReturnCode.E_200_OK)
                .addTurnServers(TurnServer.newBuilder().setSStunURL("h").setSStunPort("3478").setSTurnURL("h").setSTurnPort("3478")
                        .setETxType(TransportType.E_TRANSPORT_TCP).setSTurnUserName("u").setSTurnPassword("p"))));
        // The frame goes straight to ResponseHandler as if read from the connection, so this part
        // needs no server round trip.
        new ResponseHandler().dispatchBytes(frame, frame.length);
        Cursor turns = LiveDataStore.getTurns();
        assertTrue(turns.moveToNext());
        // Host h and port 3478 give turn:h:3478, and the TCP transport adds ?transport=tcp.
        assertEquals("turn:h:3478?transport=tcp", turns.getString(turns.getColumnIndexOrThrow("turn_url")));
        turns.close();
    }

    /** What the call handed the WebRTC stand-in. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException; setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
