// Stand-in for the product's signalling server, which cannot be had: its PSTN part, where it answers
// for the telephone gateway behind it (SIP registration, dialled calls, hold, DTMF) and takes the
// names of uploaded call recordings. It is written from the client code (RequestPacketBuilder,
// ResponseHandler, PstnCall) and serves the tests and the example; it is not part of the SDK.
package com.calbelia.stubserver;

import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway registers the logged-in user when the user name is its own number (191 code 200,
 * otherwise 401). A dialled call is accepted (16), rings (191 code 180), sends early media (187) and
 * answers (193) at once, both with an SDP answering the offer; it is known until its end request,
 * or until the gateway hangs it up when asked ({@link SignallingServer#endPstnCall}, 205 to the user).
 * Hold (240) and each DTMF digit (230) are acknowledged for a known call of the sender's, and
 * refused otherwise. The writer fields carry: callId of ICE = the dialled number.
 */
class PstnHandlers {

    private final Handlers h;
    /** Dialled calls not yet ended: call id to the start request. */
    private final Map<String, UserProto.CallStartRequest> calls = new HashMap<String, UserProto.CallStartRequest>();

    private PstnHandlers(Handlers h) {
        this.h = h;
    }

    static PstnHandlers register(final Handlers h) {
        final PstnHandlers pstn = new PstnHandlers(h);
        h.on(UserMessageType.E_REGISTER_SIP_USER_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                pstn.register(c, m.getRegisterSipUserRequest());
            }
        });
        h.on(UserMessageType.E_CALL_START_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                pstn.start(c, m.getCallStartRequest());
            }
        });
        h.on(UserMessageType.E_CALL_END_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) {
                pstn.end(c, m.getCallEndRequest());
            }
        });
        h.on(UserMessageType.E_SEND_ICE_CANDIDATES_IN_CALL_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                pstn.ice(c, m.getSendIceCandidatesInCallRequest());
            }
        });
        h.on(UserMessageType.E_CALL_HOLD_UNHOLD_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                pstn.hold(c, m.getCallHoldUnholdRequest());
            }
        });
        h.on(UserMessageType.E_SEND_DTMF_TONE_IN_CALL_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                pstn.dtmf(c, m.getSendDtmfToneInCallRequest());
            }
        });
        h.on(UserMessageType.E_SET_CALL_RECORDING_FILE_NAME_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                pstn.recordingFileName(c, m.getSetCallRecordingFileNameRequest());
            }
        });
        // The client's acknowledgements of 187, 191, 193 and 205 need no reply.
        return pstn;
    }

    /** The server's reply (190), then the gateway's registration event (191). */
    private void register(SignallingServer.Conn c, UserProto.RegisterSipUserRequest r) throws IOException {
        h.registerSipUser(c, r);
        Handlers.User u = h.loggedIn(c);
        boolean registered = u != null && u.number.equals(r.getUsername());
        h.send(c, UserMessageType.E_SIP_USER_EVENT_RQT, UserMessage.newBuilder().setSipUserEvent(
                MediaContentType.SipUserEvent.newBuilder().setMyRegister(true).setCode(registered ? 200 : 401)
                        .setMessage(registered ? "registered" : "unauthorized")));
    }

    /** The call of the sender's with this id, or null. */
    private UserProto.CallStartRequest callOf(SignallingServer.Conn c, String callId) {
        UserProto.CallStartRequest call = calls.get(callId);
        Handlers.User u = h.loggedIn(c);
        return call != null && u != null && u.number.equals(call.getHeader().getUserId()) ? call : null;
    }

    private void start(SignallingServer.Conn c, UserProto.CallStartRequest r) throws IOException {
        boolean valid = h.loggedIn(c) != null && !r.getDestination().isEmpty() && !r.getCallId().isEmpty()
                && r.getSdp().contains("m=audio") && !calls.containsKey(r.getCallId());
        h.send(c, UserMessageType.E_CALL_START_RSP, UserMessage.newBuilder().setCallStartRes(
                MediaContentType.CallStartRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY))));
        if (!valid) {
            return;
        }
        calls.put(r.getCallId(), r);
        h.send(c, UserMessageType.E_SIP_USER_EVENT_RQT, UserMessage.newBuilder().setSipUserEvent(
                MediaContentType.SipUserEvent.newBuilder().setMyRegister(false).setCode(180).setMessage("ringing").setCallId(r.getCallId())));
        String answer = answerSdp(r.getSdp());
        h.send(c, UserMessageType.E_CALL_SESSION_IN_PROGRESS_SDP_RQT, UserMessage.newBuilder().setThirdPartyCallStartRes(
                MediaContentType.ThirdPartyCallStartRes.newBuilder().setReturnCode(ReturnCode.E_200_OK)
                        .setDstMobileNumber(r.getDestination()).setCallId(r.getCallId()).setSdp(answer)));
        h.send(c, UserMessageType.E_CALL_ANSWER_RQT, UserMessage.newBuilder().setThirdPartyCallAnswerRes(
                MediaContentType.ThirdPartyCallAnswerRes.newBuilder().setReturnCode(ReturnCode.E_200_OK)
                        .setDstMobileNumber(r.getDestination()).setCallId(r.getCallId()).setSdp(answer)));
    }

    /** The gateway's answer: the offer's media and codecs, with the gateway's own address and candidate. */
    static String answerSdp(String offer) {
        StringBuilder sdp = new StringBuilder();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("o=")) {
                line = "o=gateway 1 1 IN IP4 127.0.0.1";
            } else if (line.startsWith("m=")) {
                String[] f = line.split(" ", 3);
                line = f[0] + " 40000 " + f[2];
            } else if (line.startsWith("a=candidate:")) {
                line = "a=candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host";
            } else if (line.startsWith("a=setup:")) {
                line = "a=setup:active";
            } else if (line.startsWith("a=ice-ufrag:")) {
                line = "a=ice-ufrag:gateway";
            }
            sdp.append(line).append("\r\n");
        }
        return sdp.toString();
    }

    /** Hangs up the sender's call; the gateway does not reply. */
    private void end(SignallingServer.Conn c, UserProto.CallEndRequest r) {
        if (callOf(c, r.getCallId()) != null) {
            calls.remove(r.getCallId());
        }
    }

    /** The gateway hangs up the user's dialled call (205 from the dialled number); false when the user has none. */
    boolean remoteEnd(String userNumber) throws IOException {
        synchronized (h) {
            for (UserProto.CallStartRequest call : calls.values()) {
                if (call.getHeader().getUserId().equals(userNumber)) {
                    calls.remove(call.getCallId());
                    h.deliver(h.users.get(userNumber), UserMessageType.E_CALL_ENDED_RQT, UserMessage.newBuilder().setPstnCallEndedReq(
                            MediaContentType.PstnCallEndedReq.newBuilder().setReturnCode(ReturnCode.E_200_OK).setMessage("hung up")
                                    .setCallId(call.getCallId()).setDstNumber(userNumber)
                                    .setHeader(MediaContentType.Header.newBuilder().setSourceNumber(call.getDestination()))));
                    return true;
                }
            }
            return false;
        }
    }

    /** Candidates for a call the sender is dialling (the request names it by the number). */
    private void ice(SignallingServer.Conn c, UserProto.SendIceCandidatesInCallRequest r) throws IOException {
        boolean known = false;
        for (UserProto.CallStartRequest call : calls.values()) {
            known |= call.getDestination().equals(r.getCallId()) && callOf(c, call.getCallId()) != null;
        }
        h.send(c, UserMessageType.E_SEND_ICE_CANDIDATES_IN_CALL_RSP, UserMessage.newBuilder().setIceCandidatesInCallRes(
                MediaContentType.IceCandidatesInCallRes.newBuilder().setReturnCode(Handlers.ok(known, ReturnCode.E_403_FORBIDDEN))
                        .setDstNumber(r.getCallId())));
    }

    private void hold(SignallingServer.Conn c, UserProto.CallHoldUnholdRequest r) throws IOException {
        UserProto.CallStartRequest call = callOf(c, r.getCallId());
        boolean valid = call != null && call.getDestination().equals(r.getDestination());
        h.send(c, UserMessageType.E_CALL_HOLD_UNHOLD_RSP, UserMessage.newBuilder().setHoldUnholdRes(
                MediaContentType.HoldUnholdRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN))
                        .setDestNumber(r.getDestination()).setCallId(r.getCallId()).setHold(r.getHold())));
    }

    /** One reply per digit; a character that is no DTMF digit is refused. */
    private void dtmf(SignallingServer.Conn c, UserProto.SendDtmfToneInCallRequest r) throws IOException {
        UserProto.CallStartRequest call = callOf(c, r.getCallId());
        boolean valid = call != null && call.getDestination().equals(r.getDestination());
        for (char digit : r.getDtmf().toCharArray()) {
            ReturnCode code = Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN);
            if (valid && "0123456789*#ABCD".indexOf(digit) < 0) {
                code = ReturnCode.E_422_UNPROCESSABLE_ENTITY;
            }
            h.send(c, UserMessageType.E_SEND_DTMF_TONE_IN_CALL_RSP, UserMessage.newBuilder().setSendDtmfToneRes(
                    MediaContentType.DtmfToneRes.newBuilder().setReturnCode(code).setDestNumber(r.getDestination())
                            .setCallId(r.getCallId()).setDigit(String.valueOf(digit))));
        }
    }

    /** The name under which a call's recording was uploaded is taken from a logged-in user. */
    private void recordingFileName(SignallingServer.Conn c, UserProto.SetCallRecordingFileNameRequest r) throws IOException {
        boolean valid = h.loggedIn(c) != null && !r.getCallId().isEmpty() && !r.getFileName().isEmpty();
        h.send(c, UserMessageType.E_SET_CALL_RECORDING_FILE_NAME_RSP, UserMessage.newBuilder().setMediaUploadStatusRes(
                MediaContentType.MediaUploadStatusRes.newBuilder().setReturnCode(Handlers.ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY))
                        .setCallId(r.getCallId())));
    }
}
