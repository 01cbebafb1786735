// Stand-in for the product's signalling server, which cannot be had: its part for direct voice and
// video calls between two users (start, ringing, answer, ICE, end, hold). It is written from the
// client code (RequestPacketBuilder, ResponseHandler) and serves the tests and the example; it is
// not part of the SDK.
package com.calbelia.stubserver;

import com.calbelia.proto.CallMedia;
import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each request of a call goes to the user named in its destination, under the request's own number,
 * with the sender as source (held while that user is offline); the sender of a start, answer, end
 * or ringing gets its reply (196, 198, 200, 296). A call is known from its start until its end; an
 * answer, ringing, end or hold of an unknown call, or one to an unknown user, is refused, and so is
 * a hold or hold ack naming another call type than the call's. The writer
 * fields carry: updatedSdp = call id (ICE), callbackMode/dataUsage = end status/reason (end),
 * mute = call waiting (ringing).
 */
class CallHandlers {

    private final Handlers h;
    /** Calls started and not yet ended: call id to its start request. */
    private final Map<String, UserProto.DirectAudioVideoCallStartRequest> calls = new HashMap<String, UserProto.DirectAudioVideoCallStartRequest>();

    private CallHandlers(Handlers h) {
        this.h = h;
    }

    static void register(final Handlers h) {
        final CallHandlers call = new CallHandlers(h);
        h.on(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.start(c, m.getDirectAudioVideoCallStartRequest());
            }
        });
        h.on(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.answer(c, m.getDirectAudioVideoCallAnswerRequest());
            }
        });
        h.on(UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.ice(c, m.getSendIceCandidatesInDirectAvCallRequest());
            }
        });
        h.on(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.end(c, m.getDirectAudioVideoCallEndRequest());
            }
        });
        h.on(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.ringing(c, m.getDirectAudioVideoCall180RingingRequest());
            }
        });
        h.on(UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.hold(c, m.getDirectAvCallHoldUnholdRequest());
            }
        });
        h.on(UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                call.holdAck(c, m.getDirectAvCallHoldUnholdAckRequest());
            }
        });
        // The clients' acknowledgements of what was relayed to them need no reply.
        Handlers.Handler ack = new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) {
            }
        };
        for (UserMessageType type : new UserMessageType[] {UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP,
                UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RSP, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RSP,
                UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RSP, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RSP,
                UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RSP, UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RSP}) {
            h.on(type, ack);
        }
    }

    /** The other user of a request from a logged-in user, or null. */
    private Handlers.User peer(SignallingServer.Conn c, String destination) {
        return h.loggedIn(c) == null ? null : h.users.get(destination);
    }

    private static MediaContentType.Header from(SignallingServer.Conn c, long requestId) {
        return MediaContentType.Header.newBuilder().setSourceNumber(c.user).setTransactionId(requestId).build();
    }

    /** The offer goes to the callee only after the caller has its reply, so no end can precede it. */
    private void start(SignallingServer.Conn c, UserProto.DirectAudioVideoCallStartRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        boolean valid = to != null && !r.getCallId().isEmpty() && !calls.containsKey(r.getCallId());
        h.send(c, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP, UserMessage.newBuilder().setAvCallStartRes(
                MediaContentType.AvCallStartRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN))
                        .setDstNumber(r.getDestination())));
        if (valid) {
            calls.put(r.getCallId(), r);
            h.deliver(to, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT, UserMessage.newBuilder().setAvCallStartReq(
                    MediaContentType.AvCallStartReq.newBuilder().setCallActive(r.getIsCall()).setCallId(r.getCallId())
                            .setSdp(r.getSdp()).setStartTime(r.getTimestamp()).setHeader(from(c, r.getHeader().getRequestId()))
                            .setCallType(r.getCallType()).setDstNumber(r.getDestination())));
        }
    }

    /** True when the call is known and the two users are its caller and callee. */
    private boolean between(String callId, String a, String b) {
        UserProto.DirectAudioVideoCallStartRequest s = calls.get(callId);
        return s != null && (s.getHeader().getUserId().equals(a) && s.getDestination().equals(b)
                || s.getHeader().getUserId().equals(b) && s.getDestination().equals(a));
    }

    /** True when the call is known between the two users and is of this type (voice or video). */
    private boolean between(String callId, String a, String b, CallMedia.CallType type) {
        return between(callId, a, b) && calls.get(callId).getCallType() == type;
    }

    /** The answer goes to the caller, whose own number it carries as destination. */
    private void answer(SignallingServer.Conn c, UserProto.DirectAudioVideoCallAnswerRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        boolean valid = to != null && between(r.getCallId(), c.user, to.number);
        h.send(c, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RSP, UserMessage.newBuilder().setAvCallAnswerRes(
                MediaContentType.AvCallAnswerRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN))
                        .setDstNumber(r.getDestination())));
        if (valid) {
            h.deliver(to, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT, UserMessage.newBuilder().setAvCallAnswerReq(
                    MediaContentType.AvCallAnswerReq.newBuilder().setCallId(r.getCallId()).setCallType(r.getCallType())
                            .setSdp(r.getSdp()).setDstNumber(r.getDestination())));
        }
    }

    /**
     * Candidates go on in the order they came, even ahead of the start they belong to (the client
     * sends each request on its own thread); there is no reply to the sender.
     */
    private void ice(SignallingServer.Conn c, UserProto.SendIceCandidatesInDirectAvCallRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        if (to != null) {
            h.deliver(to, UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT, UserMessage.newBuilder().setDirectIceCandidatesReq(
                    MediaContentType.DirectIceCandidatesReq.newBuilder().addAllCandidates(r.getCandidatesList())
                            .setDstNumber(r.getDestination()).setCallId(r.getUpdatedSdp())
                            .setHeader(from(c, r.getHeader().getRequestId()))));
        }
    }

    /** Either side ends the call; the other side gets the end with the call's start time. */
    private void end(SignallingServer.Conn c, UserProto.DirectAudioVideoCallEndRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        boolean valid = to != null && between(r.getCallId(), c.user, to.number);
        h.send(c, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RSP, UserMessage.newBuilder().setAvCallEndRes(
                MediaContentType.AvCallEndRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN))
                        .setDstNumber(r.getDestination()).setCallId(r.getCallId())));
        if (valid) {
            long started = calls.remove(r.getCallId()).getTimestamp();
            h.deliver(to, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT, UserMessage.newBuilder().setAvCallEndReq(
                    MediaContentType.AvCallEndReq.newBuilder().setCallId(r.getCallId()).setDstNumber(r.getDestination())
                            .setHeader(from(c, r.getHeader().getRequestId())).setEndStatus(r.getCallbackMode())
                            .setEndReason(r.getDataUsage()).setCallTime(started).setCallType(r.getCallType())));
        }
    }

    private void ringing(SignallingServer.Conn c, UserProto.DirectAudioVideoCall180RingingRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        boolean valid = to != null && between(r.getCallId(), c.user, to.number);
        h.send(c, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RSP, UserMessage.newBuilder().setRingingRes(
                MediaContentType.RingingRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN))
                        .setCallId(r.getCallId())));
        if (valid) {
            h.deliver(to, UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT, UserMessage.newBuilder().setRingingReq(
                    MediaContentType.RingingReq.newBuilder().setCallId(r.getCallId()).setCallType(r.getCallType())
                            .setCallWaiting(r.getMute())));
        }
    }

    /** The hold goes to the other side; the holder hears back only through that side's ack. */
    private void hold(SignallingServer.Conn c, UserProto.DirectAvCallHoldUnholdRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        if (to != null && between(r.getCallId(), c.user, to.number, r.getCallType())) {
            h.deliver(to, UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT, UserMessage.newBuilder().setCallHoldReq(
                    MediaContentType.CallHoldReq.newBuilder().setCallId(r.getCallId()).setHold(r.getHold())));
        }
    }

    /** The ack goes to the holder, naming the side that was held. */
    private void holdAck(SignallingServer.Conn c, UserProto.DirectAvCallHoldUnholdAckRequest r) throws IOException {
        Handlers.User to = peer(c, r.getDestination());
        if (to != null && between(r.getCallId(), c.user, to.number, r.getCallType())) {
            h.deliver(to, UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT, UserMessage.newBuilder().setCallHoldRes(
                    MediaContentType.CallHoldRes.newBuilder().setCallId(r.getCallId()).setHold(r.getHold()).setDestNumber(c.user)));
        }
    }
}
