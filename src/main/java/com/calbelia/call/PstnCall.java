/*
 * Runs one PSTN voice call over a WebRTC peer connection, with signalling sent through
 * MessageService and replies coming back as local broadcasts. startCall stores the call's identity
 * in static and ConnectConfig fields, registers CallReceiver and builds the peer connection on a
 * worker thread. For an outgoing call, the offer reaches onLocalDescription, which sends it with
 * startVoiceCall. Server replies then drive CallReceiver: it applies the pre-answer or answer SDP
 * with the candidates inside it and adds trickled candidates, while onIceCandidate queues local
 * candidates and sends them once the login status allows. Timers on three handlers end the call on
 * no answer or lost media, and endCall tears everything down, writes the duration to the call log
 * and removes the call from ConnectConfig.pstnCallsById.
 */
package com.calbelia.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.CallEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCClient;
import org.webrtc.app.PeerConnectionClient;

/**
 * The class receives its own peer connection callbacks. The static fields below belong to the
 * class, not the instance, so starting a second call overwrites the first call's direction,
 * number, type and extra.
 */
public class PstnCall implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * CallReceiver is created again in registerReceivers, and that newer instance is the one that
     * gets registered and that endCall unregisters.
     */
    CallReceiver callReceiver;
    /**
     * Holds the result of the last recording attempt made in startCall. endCall resets it to
     * false.
     */
    public static boolean callRecording = false;
    PeerConnectionClient peerClient;
    PeerConnectionClient.PeerConnectionParameters peerParams;

    /**
     * Holds the mute state the user chose. setAudioEnabled restores this value after a temporary
     * mute rather than forcing audio on.
     */
    public static boolean audioEnabled = true;
    EglBase eglBase = null;
    /**
     * answered decides whether endCall writes a real duration or "0". speakerOn is reapplied when
     * the answer arrives, so a speaker choice made while ringing survives audio routing.
     */
    boolean answered, speakerOn;
    AppRTCAudioManager audioManager = null;
    String localSdp;
    List<IceCandidate> remoteCandidates, candidates;
    /**
     * callStartTime is the key that endCall uses to find the call log row. callAnswerTime is the
     * point from which an answered call's duration is counted.
     */
    long callStartTime, callAnswerTime;
    String remoteSdp, remoteNumber, remoteCallId;
    String callId;
    int retries, attempts;
    /**
     * Each Handler here is created with no Looper argument, so it binds to the Looper of the
     * thread that constructs PstnCall. That thread must have one, and every posted task runs on
     * it.
     */
    final Handler timerHandler = new Handler();
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    Runnable noAnswerTask, noMediaTask;
    /**
     * Set by the first local description and reset in startCall, so only one offer is ever sent
     * per call.
     */
    boolean sdpCreated;
    Random random;
    int pollIntervalMs;
    /**
     * pendingCandidates holds local candidate strings waiting to be sent. pendingMessages holds
     * the matching JSON form. Both are drained under this object's lock by onIceCandidate and by
     * the login-response branch of CallReceiver.
     */
    LinkedList<String> pendingCandidates, pendingMessages;
    /**
     * sendPending allows only one reconnect request while logged out. It is set back to true after
     * a successful login response. iceDisconnected records the last ICE state so that
     * onPeerConnectionError can tell whether media was already lost.
     */
    boolean sendPending, iceDisconnected;
    List<String> queuedMessages;
    final Handler handler;
    Runnable pendingTask;
    MessageService apiClient = new MessageService();



    /**
     * These static fields are written through this in startCall, and onLocalDescription,
     * onIceCandidate and processCallData read them to choose the destination and extra.
     */
    public static String peerNumber = "";
    public static int callState;
    public static boolean outgoing  = false;
    public static String callType = "audio";
    public static String callExtra = "";

    public PstnCall() {
        callReceiver = new CallReceiver();
        sendPending = true;
        handler = new Handler();
        queuedMessages = new ArrayList<>();
        iceDisconnected = false;
        sdpCreated = false;
        remoteSdp = "";
        remoteNumber = "";
        remoteCallId = "";
        retries = 0;
        attempts = 0;
        callStartTime = 0;
        callAnswerTime = 0;
        random = new Random();
        remoteCandidates = new ArrayList<>();
        candidates = new ArrayList<>();
        audioManager = null;
        callId = "5550000000";
        localSdp = "";
        pendingCandidates = new LinkedList<>();
        pendingMessages = new LinkedList<>();
        // Tick length of the no-answer task. Fifty ticks at 1000 ms end an unanswered outgoing
        // call about 50 seconds after it starts.
        pollIntervalMs = 1000;
        speakerOn = false;
        answered = false;

    }

    /**
     * Sets up one call: stores its identity in static and config fields, starts the no-answer
     * timer of an outgoing call and builds the peer connection on a worker thread. Only an outgoing
     * call creates an offer; an incoming call is marked answered here, so its duration counts from
     * this start.
     */
    public void startCall(boolean isoutgoing, String number, String channelId, String callerNumber, String callId, String myextra) {
        try {
            // This flag is set back to false at the start of endCall.
            ConnectConfig.isBackgrounded = true;
            this.eglBase = EglBase.create();
            callStartTime = ConnectConfig.timeSync.getCurrentTime();
            // Both times start equal. An incoming call is treated as answered from here on, while
            // an outgoing call moves callAnswerTime forward in applyAnswer.
            callAnswerTime = ConnectConfig.timeSync.getCurrentTime();
            // Reset so that the first local description of this call is used even if the object
            // ran an earlier call.
            sdpCreated = false;

            this.callId = callId;
            this.outgoing = isoutgoing;
            this.peerNumber = number;
            this.callExtra = myextra;
            audioEnabled = true;
            // Receivers must be registered before the offer is sent, or a fast callStartRessuccess
            // or answer broadcast would be missed.
            registerReceivers();
            if(isoutgoing) {
                ConnectConfig.currentChannelId = channelId;
            } else {
                // For an incoming call the caller's number serves as the channel used by endCall,
                // reportState and the call log lookups.
                ConnectConfig.currentChannelId = number;
                // The caller is already on the line, so the duration counts from startCall.
                answered = true;
            }

            audioManager = new AppRTCAudioManager(CACommonService.appContext);
            speakerOn = false;
            // Ends the call as unanswered after 50 polling intervals
            noAnswerTask = new Runnable() {
                int count = 0;
                public void run() {
                    noAnswerHandler.postDelayed(this, pollIntervalMs);
                    count++;
                    if (count >= 50) {
                        apiClient.endVoiceCall(ConnectConfig.currentChannelId, PstnCall.this.callId, myextra);
                        List<String>list = new ArrayList<>();
                        endCall(CSEvents.CSCALL_NOANSWER, list);
                    }
                }
            };
            if (isoutgoing) {
                // Only outgoing calls wait for an answer. applyAnswer or endCall cancels this
                // timer.
                noAnswerHandler.postDelayed(noAnswerTask, pollIntervalMs);
            }

            // Posted 30 seconds after ICE disconnects and cancelled by onIceConnected. It first
            // removes any other queued copy, which onPeerConnectionError may have added, so
            // endCall runs once. Only an outgoing call sends endVoiceCall.
            noMediaTask = new Runnable() {
                public void run() {
                    noMediaHandler.removeCallbacks(noMediaTask);
                    if(outgoing) {
                        apiClient.endVoiceCall(ConnectConfig.currentChannelId, PstnCall.this.callId, myextra);
                    }
                    List<String>list = new ArrayList<>();
                    endCall(CSEvents.CSCALL_NOMEDIA, list);
                }
            };

            // The factory and connection are built off the calling thread. A method such as
            // applyAnswer that runs before this finishes finds peerClient still null, and its
            // exception is swallowed.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    peerParams = new PeerConnectionClient.PeerConnectionParameters(false, false, false, 320, 240, 15, 1000, "H264", true, false, 16, "OPUS", false, false, false, false, false, false, true, false, false, true, null);
                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    peerClient = new PeerConnectionClient(CACommonService.appContext, eglBase, peerParams, PstnCall.this);
                    peerClient.createPeerConnectionFactory(options);
                    peerClient.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null, (AppRTCClient.SignalingParameters) null);
                    peerClient.setVideoEnabled(false);
                    //Call Recording
                    try {
                        // A per-call recording option stored in userCache is consumed, meaning
                        // read and then removed, so it applies to this call only. Without one, the
                        // default recording call is made with the call's channel.
                        if(ConnectConfig.userCache.containsKey(PstnCall.this.callId)) {
                            String recordOt = ConnectConfig.userCache.get(PstnCall.this.callId).toString();
                            ConnectConfig.userCache.remove(PstnCall.this.callId);
                            ConnectConfig.log.info("directcallrecordoption:" + recordOt);
                            // Recording starts only when the stored value equals the RECORD
                            // constant. Any other value, including an empty one, leaves
                            // callRecording unchanged.
                            if(recordOt != null) {
                                if(!recordOt.equals("")) {
                                    if(recordOt.equals(CSConstants.CALLRECORD.RECORD.toString())) {
                                        callRecording = startRecording(5);
                                    }
                                }
                            }
                        } else {
                           callRecording = CoreManager.manageCallRecording(peerClient, 3, PstnCall.this.callId, "PSTN_", ConnectConfig.currentChannelId);
                        }
                        ConnectConfig.log.info("iscallrecord:" + callRecording);
                    }catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    if (isoutgoing) {
                        // currentChannelId is static and shared, so it is set again right before
                        // createOffer. onLocalDescription then dials this call's channel.
                        ConnectConfig.currentChannelId = channelId;
                        peerClient.createOffer();
                    }
                }
            });
            t.start();
        } catch (Exception ex) {
            CoreManager.logException(ex);
        }
    }
    /**
     * Returns false when the peer connection does not exist yet or when manageCallRecording
     * throws. Otherwise it returns that call's result.
     */
    public boolean startRecording(int option) {
        boolean started = false;
        try {
            if(peerClient != null) {
                started = CoreManager.manageCallRecording(peerClient, option, callId, "PSTN_", ConnectConfig.currentChannelId);
            }
        }catch(Exception ex) {
            CoreManager.logException(ex);
        }
        return started;
    }



    /**
     * With temporary false the value is stored in the static audioEnabled as the chosen state. With
     * temporary true, turning audio on restores that stored state instead of forcing it on, while
     * turning it off always mutes.
     */
    public void setAudioEnabled(boolean audioOn, boolean temporary) {
        // Example: the user mutes, which stores false. A temporary mute followed by a temporary
        // unmute then applies the stored false, so audio stays muted. Nothing happens before
        // peerClient exists.
        try {
            if (peerClient != null) {
                if(!temporary) {
                    audioEnabled = audioOn;
                    peerClient.setAudioEnabled(audioOn);
                } else {
                    if(audioOn) {
                        peerClient.setAudioEnabled(audioEnabled);
                    } else {
                        peerClient.setAudioEnabled(audioOn);
                    }
                }
            }
        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * Needs both the peer connection and the audio manager. The speakerOn flag is kept so that
     * CallReceiver picks the same route when the answer arrives.
     */
    public void setSpeakerphone(boolean speaker) {
        try {
            if (peerClient != null && audioManager != null) {
                if (speaker) {
                    speakerOn = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else {
                    speakerOn = false;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
            }
        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * Forwards the flag as the third argument of holdUnholdCall, with this call's id and the
     * shared current channel.
     */
    public void updateRecording(boolean recording) {
        try {
            apiClient.holdUnholdCall(callId, ConnectConfig.currentChannelId, recording);
        } catch(Exception ex) {
            CoreManager.logException(ex);
        }
    }

    /**
     * Forwards the status string through sendDtmf for this call and the current channel. Failures
     * are only logged.
     */
    public void reportState(String status) {
        try {
            apiClient.sendDtmf(callId, ConnectConfig.currentChannelId, status);
        } catch(Exception ex) {
            CoreManager.logException(ex);
        }
    }

    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {
        try {
            // Only the first description after startCall is used. Later ones, such as one produced
            // by createAnswer in applyAnswer, are ignored.
            if (!this.sdpCreated) {
                sdpCreated = true;
                localSdp = sessionDescription.description;
                ConnectConfig.log.info("local sdp created\n");
                // Rewrites the payload 111 fmtp line and appends ptime and maxptime lines after
                // it. If the SDP does not contain that exact text, it passes through unchanged.
                localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");
                String preferedCodec = LiveDataStore.getSettingString("setings_preferred_audio_codec");
                // A missing or empty codec setting counts as opus. In that case any "a=ptime:80"
                // line becomes "a=ptime:60". For other codecs the SDP is left as it is.
                if (preferedCodec == null || preferedCodec.equals("") || preferedCodec.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                    ConnectConfig.log.info("removing ptime for opus which is 80");
                    localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
                } else {
                    ConnectConfig.log.info("not removing ptime for other codecs except opus");
                }
                String destination, number;
                // Only an outgoing call sends its SDP here, to the current channel with this
                // call's id and extra. The incoming branch only assigns local variables and sends
                // nothing.
                if (outgoing) {
                    ConnectConfig.log.info("number to dial:" + ConnectConfig.currentChannelId);
                    ConnectConfig.log.info("mycallid:" + callId);
                    apiClient.startVoiceCall(ConnectConfig.currentChannelId, 1, callId, localSdp, callExtra);
                } else {
                    destination = peerNumber;
                    int reason = callState;
                    number = callType;
                }
            }
        }catch(Exception ex) {

            CoreManager.logException(ex);
        }
    }

    @Override
    public synchronized void onIceCandidate(IceCandidate iceCandidate) {
        try {
            // The split pieces fill sdpMid, sdpMLineIndex and serverUrl by position. Each missing
            // piece throws an index error, which is caught and replaced by an empty string.
            String array[] = iceCandidate.toString().split(":");
            String candidateSdp = iceCandidate.sdp.trim();
            // The candidate is always queued first, so a send that is not possible now can happen
            // after login.
            pendingCandidates.add(candidateSdp);
            ConnectConfig.log.info("candidate being sent:" + candidateSdp);
            JSONObject iceObject = new JSONObject();
            iceObject.put("candidate", candidateSdp);
            try {
                iceObject.put("sdpMid", array[0]);
            } catch (Exception ex) {
                iceObject.put("sdpMid", "");
            }
            try {
                iceObject.put("sdpMLineIndex", array[1]);
            } catch (Exception ex) {
                iceObject.put("sdpMLineIndex", "");
            }
            try {
                iceObject.put("serverUrl", array[4]);
            } catch (Exception ex) {
                iceObject.put("serverUrl", "");
            }
            JSONObject messObject = new JSONObject();
            messObject.put("ice", iceObject);
            String mess = messObject.toString();
            ConnectConfig.log.info("MEssage:" + mess);
            pendingMessages.add(mess);
            String loginstatus = LiveDataStore.getSettingString("setings_loginstatus");
            // When logged in, both queues are drained in order, oldest first. Only the candidate
            // strings are sent to the destination chosen by call direction. A null login status
            // throws, and the exception is only printed.
            if (loginstatus.equals("1")) {
                List<String> candidates = new ArrayList<>();
                if (!pendingCandidates.isEmpty()) {
                    while (!pendingCandidates.isEmpty()) {
                        candidates.add(pendingCandidates.getFirst());
                        pendingCandidates.removeFirst();
                    }
                }
                List<String> messages = new ArrayList<>();
                if (!pendingMessages.isEmpty()) {
                    while (!pendingMessages.isEmpty()) {
                        messages.add(pendingMessages.getFirst());
                        pendingMessages.removeFirst();
                    }
                }
                String destination;
                if(outgoing) {
                    destination = ConnectConfig.currentChannelId;
                    apiClient.sendIceCandidatesInCall(destination, candidates, 1);
                } else {
                    destination = peerNumber;
                    apiClient.sendIceCandidatesInCall(destination, candidates, 1);
                }
                candidates.clear();
                messages.clear();
            } else {
                // When not logged in, reconnect is requested only once. sendPending stays false
                // until a successful login response resets it and flushes the queues.
                if(sendPending) {
                    sendPending = false;
                    CoreManager.reconnect();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        ConnectConfig.log.info("Ice candidate removed");
    }

    @Override
    public void onIceConnected() {
        ConnectConfig.log.info("onIceConnected");
        iceDisconnected = false;
        noMediaHandler.removeCallbacks(noMediaTask);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    @Override
    public void onIceDisconnected() {
        iceDisconnected = true;
        noMediaHandler.postDelayed(noMediaTask, 30000);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports) {

    }

    /**
     * Acts only when ICE had already disconnected. It posts the no-media task again and repeats
     * the disconnect broadcast. An error while ICE is connected is only logged.
     */
    @Override
    public void onPeerConnectionError(String errorMessage) {
        ConnectConfig.log.info("onIceConnection failure");
        if(iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTask, 30000);
            Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
    }

    /**
     * Only CSCLIENT_NETWORKERROR produces a log line. Every other action, including
     * "callStartRessuccess", does nothing.
     */
    public void handleNetworkError(String action) {
        try {
            if(action.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                ConnectConfig.log.info("CSCLIENT_NETWORKERROR receieved");
            }
        }catch(Exception ex) {

        }
    }

    /**
     * Applies the provisional answer as a PRANSWER, then adds the candidates embedded in its SDP.
     * The remote list is cleared afterwards so that later answers start empty. Any failure, such
     * as a null peerClient, is swallowed.
     */
    public void applyPreAnswer(String mobileNumber, String sdp, String callId){
        try {
            remoteSdp = sdp;
            remoteNumber = mobileNumber;
            remoteCallId = callId;
            ConnectConfig.log.info("remote sdp created\n");
            ConnectConfig.log.info("remote sdp created\n");
            ConnectConfig.log.info(sdp.toString());
            SessionDescription sessionDescriptionrem = new SessionDescription(SessionDescription.Type.PRANSWER, sdp);
            peerClient.setRemoteDescription(sessionDescriptionrem);
            remoteCandidates = parseCandidates(sdp);
            if (!remoteCandidates.isEmpty()) {
                for (IceCandidate candidate : remoteCandidates) {
                    ConnectConfig.log.info("Ice candidate formed:" + candidate.toString());
                    peerClient.addRemoteIceCandidate(candidate);
                }
                remoteCandidates.clear();
            }
        }catch(Exception ex) {
        }
    }

    public void applyAnswer(String mobileNumber, String sdp, String callId) {
        try {
            remoteSdp = sdp;
            remoteNumber = mobileNumber;
            remoteCallId = callId;
            ConnectConfig.log.info("remote sdp created callAnswered\n");
            // The no-answer timer is cancelled and callAnswerTime reset before anything else, so
            // the logged duration counts from this answer and not from startCall.
            noAnswerHandler.removeCallbacks(noAnswerTask);
            answered = true;
            callAnswerTime = ConnectConfig.timeSync.getCurrentTime();
            Intent intentpstnanswer = new Intent(CSEvents.CSCALL_CALLANSWERED);
            // The broadcast carries this object's callId and not the remote one passed in.
            intentpstnanswer.putExtra("callid", this.callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentpstnanswer);
            ConnectConfig.log.info("remote sdp created\n");
            ConnectConfig.log.info(sdp.toString());
            SessionDescription sessionDescriptionrem = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
            // The remote answer is set before createAnswer. The description that createAnswer
            // produces is ignored by onLocalDescription because sdpCreated is already true.
            peerClient.setRemoteDescription(sessionDescriptionrem);
            peerClient.createAnswer();
            remoteCandidates = parseCandidates(sdp);
            if (!remoteCandidates.isEmpty()) {
                for (IceCandidate candidate : remoteCandidates) {
                    ConnectConfig.log.info("Ice candidate formed:" + candidate.toString());
                    peerClient.addRemoteIceCandidate(candidate);
                }
                remoteCandidates.clear();
            }
        }catch(Exception ex) {

        }
    }


    /**
     * Registers one fresh CallReceiver for ten actions. endCall unregisters it with a single call,
     * which removes all of its filters.
     */
    public void registerReceivers() {

        try {
            callReceiver = new CallReceiver();
            IntentFilter intentFilter1 = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            final IntentFilter intentFilterStartRes = new IntentFilter("callStartRessuccess");
            final IntentFilter intentFilterAnswerReq = new IntentFilter("callAnswerReqsuccess");
            final IntentFilter intentFilterIceCand = new IntentFilter("sendIceCandidatesInCallReqsuccess");
            final IntentFilter intentFilterAnswerRes = new IntentFilter("callAnswerRessuccess");
            final IntentFilter intentFilterSessionProgress = new IntentFilter("callSessionInProgressSdpReqsuccess");
            final IntentFilter intentFilterCallEndedRes = new IntentFilter(CallEvents.pstnCallEnded);
            final IntentFilter intentFilterCallStartFailure = new IntentFilter("callStartResfailure");
            final IntentFilter intentFilterLoginRes = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter intentFilterAnswerFailure = new IntentFilter(CallEvents.callAnswerRequestFailure);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilter1);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterStartRes);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterAnswerReq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterIceCand);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterSessionProgress);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterCallEndedRes);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterCallStartFailure);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterAnswerRes);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterLoginRes);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, intentFilterAnswerFailure);
        }catch(Exception ex) {

        }

    }

    // Pairs each "a=mid:" line with the next "a=candidate:" line that follows it
    List<IceCandidate> parseCandidates(String sdp) {
        List<IceCandidate> parsedCandidates = new ArrayList<>();
        try {
            String[] lines = null;
            String midLine = "";
            lines = sdp.split("\n");
            ConnectConfig.log.info("Total lines:" + lines.length);
            for (int i = 0; i < lines.length; i++) {
                // Searching starts on the mid line itself. The outer loop then resumes after the
                // candidate line, so each mid yields at most one candidate.
                if (lines[i].contains("a=mid:")) {
                    midLine = lines[i];
                    while (i < lines.length) {
                        if (lines[i].contains("a=candidate:")) {
                            break;
                        }
                        i++;
                    }
                    // If no candidate line follows a mid, i reaches lines.length and this access
                    // throws. The exception is logged, and the candidates collected so far are
                    // returned.
                    String candidateLine = lines[i];
                    String midParts[] = midLine.split(":");
                    String candidateParts[] = candidateLine.split("=");
                    String midValue = midParts[1];
                    String candidateValue = candidateParts[1];
                    String sdpMid = midValue.trim();
                    String candidateSdp = candidateValue.trim();
                    // The line index is always 0, whatever position the mid has in the SDP.
                    IceCandidate candidate = new IceCandidate(sdpMid, 0, candidateSdp);
                    parsedCandidates.add(candidate);
                }
            }
        } catch (Exception ex) {
            CoreManager.logException(ex);
        }
        return parsedCandidates;
    }

    /**
     * Dispatches the signalling broadcasts registered in registerReceivers. Any exception, such as
     * a missing extra or null peerClient, is swallowed for that broadcast.
     */
    public class CallReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectConfig.log.info("Yes Something receieved in RecentReceiver");
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    handleNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                }else if(intent.getAction().equals("callStartRessuccess") ) {
                    handleNetworkError("callStartRessuccess");
                    String phoneNumber = ConnectConfig.currentChannelId;
                    // Example: a channel "15551234" is looked up as "+15551234". A number that
                    // already contains "+" is kept as it is.
                    if (!phoneNumber.contains("+")) {
                        phoneNumber = "+" + phoneNumber;
                    }
                    String nameUser = "";
                    Cursor queryResult = LiveDataStore.queryContactByNumber(phoneNumber);
                    if (queryResult.getCount() > 0) {
                        queryResult.moveToNext();
                        nameUser = queryResult.getString(queryResult.getColumnIndexOrThrow("contact_name"));
                    }
                    queryResult.close();
                    if (nameUser.equals("")) {
                        nameUser = "Unknown";
                    }
                    // The log row is keyed by this time. endCall's updateCallLogByTime finds it
                    // again through the same callStartTime, so this field must not change before
                    // the call ends.
                    callStartTime = ConnectConfig.timeSync.getCurrentTime();
                    LiveDataStore.insertCallLog(nameUser, phoneNumber, "OUTGOING PSTN CALL", callStartTime, "0", "", callId);

                }else if(intent.getAction().equals("callSessionInProgressSdpReqsuccess")){
                    // Only a pre-answer for this call is applied and rebroadcast as
                    // CSCALL_SESSION_IN_PROGRESS, tagged as a pstn call.
                    if (callId.equals(intent.getStringExtra("CallId"))) {
                        applyPreAnswer(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"), intent.getStringExtra("CallId"));
                        final Intent intentSessionProgress = new Intent(CSEvents.CSCALL_SESSION_IN_PROGRESS);
                        intentSessionProgress.putExtra("callType", "pstn");
                        intentSessionProgress.putExtra("callid", callId);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentSessionProgress);
                    }
                }else if( intent.getAction().equals("callAnswerReqsuccess") && callId.equals(intent.getStringExtra("CallId"))) {
                    applyAnswer(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"), String.valueOf((intent.getStringExtra("CallId"))));
                    if (audioManager != null) {
                        // Route choice after the answer: speaker if chosen earlier, otherwise
                        // Bluetooth, then wired headset, then earpiece, depending on which devices
                        // the audio manager reports.
                        if (speakerOn) {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        } else {
                            if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            }
                        }
                    }
                }else if(intent.getAction().equals(CallEvents.callAnswerRequestFailure)) {
                    if(callId.equals(intent.getStringExtra("CallId"))) {
                        List<String> list = new ArrayList<>();
                        endCall(CSEvents.CSCALL_CALLENDED, list);
                    }
                }else if(intent.getAction().equals("callAnswerRessuccess")) {
                    // Looks up the contact name for the current channel, with "Unknown" when there
                    // is no match.
                    String nameOnly = "";
                    Cursor queryResultUser = LiveDataStore.queryContactByNumber(ConnectConfig.currentChannelId);
                    if (queryResultUser.getCount() > 0) {
                        queryResultUser.moveToNext();
                        nameOnly = queryResultUser.getString(queryResultUser.getColumnIndexOrThrow("contact_name"));
                    }
                    queryResultUser.close();
                    if (nameOnly.equals("")) {
                        nameOnly = "Unknown";
                    }
                }else if(intent.getAction().equals(CallEvents.pstnCallEnded)) {
                    // Ends the call whatever call id the broadcast carries.
                    List<String> list = new ArrayList<>();
                    endCall(CSEvents.CSCALL_CALLENDED, list);
                }else if(intent.getAction().equals("sendIceCandidatesInCallReqsuccess")) {
                    ConnectConfig.log.info("number in req::" + intent.getStringExtra("sDstNumber"));
                    ConnectConfig.log.info("GlobalVariables.destinationnumbettocall::" + ConnectConfig.currentChannelId);
                    ArrayList<String> parsedCandidates = intent.getStringArrayListExtra("IceCandidates");
                    // Each received string becomes a candidate with an empty mid and index 0. A
                    // missing list throws, and the exception is swallowed.
                    for (String can : parsedCandidates) {
                        ConnectConfig.log.info("candidate being receieved:" + can);
                        IceCandidate icecan = new IceCandidate("", 0, can);
                        peerClient.addRemoteIceCandidate(icecan);
                    }
                }else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    String result = intent.getStringExtra("RESULT");
                    // After a successful login, sendPending is re-armed and everything queued
                    // while offline is sent. Holding the outer object's lock keeps this from
                    // interleaving with onIceCandidate.
                    if(result.equals("success")) synchronized (PstnCall.this) {
                        sendPending = true;
                        List<String> candidates = new ArrayList<>();
                        if (!pendingCandidates.isEmpty()) {
                            while (!pendingCandidates.isEmpty()) {
                                candidates.add(pendingCandidates.getFirst());
                                pendingCandidates.removeFirst();
                            }
                        }
                        List<String> messages = new ArrayList<>();
                        if (!pendingMessages.isEmpty()) {
                            while (!pendingMessages.isEmpty()) {
                                messages.add(pendingMessages.getFirst());
                                pendingMessages.removeFirst();
                            }
                        }
                        if(candidates.isEmpty() == false) {
                            ConnectConfig.log.info("Yes candidates sent after switching");
                            String destination;
                            if(outgoing) {
                                destination = ConnectConfig.currentChannelId;
                                apiClient.sendIceCandidatesInCall(destination, candidates, 1);
                            } else {
                                destination = peerNumber;
                                apiClient.sendIceCandidatesInCall(destination, candidates, 1);
                            }
                            candidates.clear();
                            messages.clear();
                        }
                    }
                }
            }catch(Exception ex) {

            }
        }
    }

    /**
     * Handles a hang-up by the user. An outgoing call tells the server first. The list carries the
     * channel and name, and true is returned unless something throws. The first argument is not
     * read.
     */
    public boolean processCallData(String number, String name) {
        boolean processed = false;
        try {
            if(outgoing) {
                apiClient.endVoiceCall(ConnectConfig.currentChannelId, callId, callExtra);
            }
            List<String>list = new ArrayList<>();
            list.add(ConnectConfig.currentChannelId);
            list.add(name);
            endCall("UserTerminated", list);
            processed = true;
        }catch(Exception ex) {

        }
        return processed;
    }

    /**
     * Each teardown stage has its own try, so a failure in audio, recording or closing the
     * connection does not stop the call log update, the broadcasts or the removal from
     * pstnCallsById.
     */
    public void endCall(String reason, List<String>list) {
        try {
            try {
                ConnectConfig.isBackgrounded = false;
                CoreManager.decrementActiveCount();
                if (audioManager != null) {
                    audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                    audioManager.stop();
                }
                CoreManager.manageCallRecording(peerClient, 4, callId, "", "");
            } catch(Exception ex) {
                ex.printStackTrace();
            }

            try {
                ConnectConfig.log.info("Yes closing reason:" + reason);
                if (reason.equals("UserTerminated")) {
                    // Only a user hang-up passes true to close. Every other reason passes false.
                    peerClient.close(callId, true);
                } else {
                    peerClient.close(callId, false);
                }
            } catch (Exception ex) {
            }


            try {
                // Unregistering here stops later broadcasts from reaching this finished call.
                // Removing the three handlers' callbacks stops the timers from calling endCall
                // again.
                LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(callReceiver);
                noAnswerHandler.removeCallbacks(noAnswerTask);
                noMediaHandler.removeCallbacks(noMediaTask);
                handler.removeCallbacks(pendingTask);
                eglBase.release();
            }catch (Exception ex) {
            }


            String duration = "0";
            long currentTime = ConnectConfig.timeSync.getCurrentTime();
            // Seconds since callStartTime, truncated. This value is only logged. The stored
            // duration comes from callAnswerTime below.
            long difference = (currentTime - callStartTime) / 1000;
            duration = String.valueOf(difference);
            ConnectConfig.log.info("difference in sec duration:" + duration);


            ConnectConfig.log.info("GlobalVariables.destinationnumbettocall:" + ConnectConfig.currentChannelId);
            if (reason.equals(CSEvents.CSCALL_CALLENDED)) {
                // Example: answered at 10,000 ms and ended at 75,500 ms gives (75,500 − 10,000) /
                // 1000 = 65 seconds, written to the row keyed by callStartTime. An unanswered call
                // gets "0".
                if (answered) {
                    long totalduration = (currentTime - callAnswerTime) / 1000;
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", String.valueOf(totalduration));
                } else {
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                }
            } else if (reason.equals(CSEvents.CSCALL_NOANSWER)) {
                LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                Intent intent = new Intent(CSEvents.CSCALL_NOANSWER);
                intent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            } else if (reason.equals("UserTerminated")) {
                if (answered) {
                    long totalduration = (currentTime - callAnswerTime) / 1000;
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", String.valueOf(totalduration));
                } else {
                    // An unanswered incoming call cannot reach this branch, because startCall
                    // marks it answered. An unanswered outgoing call gets "0".
                    if(outgoing) {
                        LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                    }
                }
            }else if(reason.equals(CSEvents.CSCALL_NOMEDIA)) {
                if (answered) {
                    long totalduration = (currentTime - callAnswerTime) / 1000;
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", String.valueOf(totalduration));
                } else {
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                }
                Intent intent = new Intent(CSEvents.CSCALL_NOMEDIA);
                intent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            }
            // Always runs after the reason-specific step. Listeners are told the call log changed,
            // and the call is removed from the shared map by its id.
            callRecording = false;
            Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            ConnectConfig.pstnCallsById.remove(callId);
        }catch(Exception ex) {

        }
    }


}
