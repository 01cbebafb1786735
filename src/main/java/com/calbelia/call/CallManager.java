/*
 * Runs one direct audio call over WebRTC. startCall arms the timers, registers a broadcast
 * receiver and builds a PeerConnectionClient on a worker thread. That thread then creates an offer
 * for an outgoing call, or applies the remote offer and creates an answer for an incoming one. The
 * client reports back through the PeerConnectionEvents callbacks: onLocalDescription rewrites the
 * SDP and sends it through MessageService, and onIceCandidate queues local candidates and sends
 * them while logged in. CallEventReceiver handles local broadcasts for the remote answer, remote
 * candidates (read from ConnectConfig.pendingUploads), hold requests and end requests. endCall
 * tears everything down, updates the call log and removes the call from
 * ConnectConfig.audioCallsById. The code shares state through ConnectConfig statics and this
 * class's own static fields.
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
import com.calbelia.model.Credentials;
import com.calbelia.proto.CallMedia;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCClient;
import org.webrtc.app.PeerConnectionClient;

public class CallManager implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Static. The worker thread in startCall sets it, onLocalDescription sends it with the offer
     * or answer, and endCall sets it back to false.
     */
    public static boolean callRecording=false;
    /**
     * Static. It holds the mute state the user last chose in this call (startCall sets it back to
     * true), and setAudioEnabled restores it when a remote unhold arrives with consent.
     */
    public static boolean audioEnabled=true;
    /**
     * Created at the start of startCall and handed to PeerConnectionClient on the worker thread.
     * endCall releases it.
     */
    EglBase eglBase = null;
    /**
     * Set from the "hold" extra of a remote hold request. localHold is set from the hold
     * acknowledgement. While localHold is true, a remote hold change leaves the audio alone.
     */
    public boolean remoteHold=false;
    public boolean localHold=false;
    /**
     * Set by onIceDisconnected and cleared by onIceConnected. onPeerConnectionError arms the
     * no-media countdown and broadcasts only while this is false, so one outage does not post both
     * a second time.
     */
    boolean iceDisconnected=false;
    /**
     * True means a logged-out candidate may trigger CoreManager.reconnect. onIceCandidate clears
     * it after one reconnect, and a successful login response sets it again.
     */
    boolean loginNotified=true;
    /**
     * For an incoming call, either the first local candidate or the candidate timer applies the
     * queued remote candidates, and this flag lets only the first of them do it. Both paths check
     * and set it under the instance lock.
     */
    boolean candidatesSent=false;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this object, and its posted Runnables run there.
     */
    final Handler candidateHandler = new Handler();
    Runnable candidateTimer;
    int retryCount=0;
    int pendingCount=0;

    /**
     * Used as the key for updateCallLogByTime. It is reset to "now" each time a call log row is
     * inserted, so that endCall later updates that same row.
     */
    long callStartTime=0;
    /**
     * Starts equal to callStartTime and is moved forward when an answer arrives. Logged durations
     * are measured from here.
     */
    long answerTime=0;

    final Handler unusedHandler=new Handler();
    /**
     * noAnswerHandler drives noAnswerTimer. noMediaHandler holds the 30-second countdown started
     * when media is lost.
     */
    final Handler noAnswerHandler=new Handler();
    final Handler noMediaHandler=new Handler();
    Runnable noAnswerTimer;
    Runnable noMediaTimer;
    /**
     * All call signaling (offer, answer, candidates, end and hold messages) goes out through this
     * client.
     */
    MessageService signalingClient=new MessageService();
    Random random=new Random();

    List<IceCandidate> localCandidates=new ArrayList<>();
    List<IceCandidate> remoteCandidates=new ArrayList<>();

    List<String> pendingIds=new ArrayList<>();

    /**
     * Created in startCall. endCall resets its audio mode and stops it, and toggleSpeaker needs it
     * to be non-null.
     */
    AppRTCAudioManager audioManager = null;

    /**
     * Stays null until the worker thread in startCall assigns it. setAudioEnabled, toggleSpeaker
     * and startRecording do nothing while it is null.
     */
    PeerConnectionClient peerClient;
    /**
     * Compared with the "callid" extra of incoming broadcasts and with each Credentials username
     * in addRemoteIceCandidates, so only this call's events act on it.
     */
    String callId="";
    boolean audioOn=true;
    PeerConnectionClient.PeerConnectionParameters peerParams;
    /**
     * The last local description, after the Opus and ptime rewrites in onLocalDescription.
     */
    String localSdp="";
    /**
     * Raw SDP lines of local candidates that are waiting to be sent. It is drained together with
     * candidateMessages, either in onIceCandidate while logged in or after a successful login
     * response.
     */
    LinkedList<String> pendingCandidates =new LinkedList<String>();
    /**
     * The JSON form of each entry in pendingCandidates, in the same order.
     */
    LinkedList<String> candidateMessages=new LinkedList<String>();
    public static List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

    RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    boolean enabled=true;
    /**
     * The tick interval of noAnswerTimer. With its limit of 50 ticks, 1000 ms gives up after about
     * 50 seconds.
     */
    int noAnswerDelayMs=1000;
    boolean active=true;
    boolean speakerOn=false;
    /**
     * Incoming calls start as answered, and outgoing calls become answered in handleAnswer.
     * endCall uses it to choose between a real duration and "0".
     */
    boolean answered=false;
    /**
     * Chooses where signaling goes: to currentChannelId when true, or to outgoingNumber (the
     * caller) when false. endCall clears it.
     */
    public boolean outgoing=false;
    /**
     * This field is static but is written through this. in startCall, so a new call replaces
     * the value for every instance.
     */
    public static String outgoingNumber="";
    public static int callCount=0;
    public static String callMediaType = "audio";
    boolean unusedFlag=false;
    /**
     * registerReceivers replaces it on each call, and endCall unregisters it.
     */
    CallEventReceiver receiver = new CallEventReceiver();

    /**
     * Sets up a call. outGoing picks the role. For an outgoing call, dstNumber is used as the
     * channel id and an offer is created. For an incoming call, srcNumber is the channel,
     * sdpParam is the remote offer, and an answer is created. The peer connection is built on a
     * new thread, so the method returns before the connection exists.
     */
    public void startCall(boolean outGoing, String srcNumber, String dstNumber, String sdpParam, String callId1) {
        try {
            // Created before the worker thread starts, because that thread passes it to the
            // PeerConnectionClient constructor.
            eglBase = EglBase.create();

            callStartTime = ConnectConfig.timeSync.getCurrentTime();
            answerTime = ConnectConfig.timeSync.getCurrentTime();
            this.callId = callId1;
            this.outgoing = outGoing;
            // Stores srcNumber in both directions. For an incoming call it is the caller, and the
            // answer, candidates and NoMedia messages go there.
            this.outgoingNumber = srcNumber;
            audioEnabled = true;
            // Registered before the peer connection exists, so answer and candidate broadcasts
            // that arrive early still reach this instance.
            this.registerReceivers();
            if (outGoing) {
                // currentChannelId is a shared static. It is set here and again on the worker
                // thread, and later signaling and the call log read it.
                ConnectConfig.currentChannelId = dstNumber;
            } else {
                ConnectConfig.currentChannelId = srcNumber;
                // An incoming call counts as answered from the start, so endCall measures its
                // duration from answerTime.
                answered = true;
            }

            audioManager = new AppRTCAudioManager(CACommonService.appContext);

            // Gives up on the call after 50 ticks without an answer
            noAnswerTimer = new Runnable() {
                int count = 0;

                @Override
                public void run() {
                    // It reposts itself before counting, so it keeps ticking until removed.
                    // endCall removes noAnswerTimer, which cancels the repost made on the final
                    // tick.
                    noAnswerHandler.postDelayed(this, noAnswerDelayMs);
                    count++;
                    // With noAnswerDelayMs at 1000, the 50th tick comes about 50 seconds after
                    // startCall. Code 487 "NoAnswer" goes to the remote side before the call ends.
                    if (count >= 50) {
                        signalingClient.sendCallMessage(ConnectConfig.currentChannelId, 1, callId, ConnectConfig.timeSync.getCurrentTime(), 487, "NoAnswer");
                        List<String> parameters = new ArrayList<>();
                        endCall(CSEvents.CSCALL_NOANSWER, parameters);
                    }
                }
            };
            // Armed in both directions. The incoming path removes it once the answer is created,
            // and the outgoing path removes it in handleAnswer.
            noAnswerHandler.postDelayed(noAnswerTimer, noAnswerDelayMs);

            // Posted with a 30-second delay by onIceDisconnected or onPeerConnectionError, and
            // removed by onIceConnected. When it fires, it sends 415 "NoMedia" and ends the call.
            noMediaTimer = new Runnable() {
                @Override
                public void run() {
                    // Drops any other pending post of itself, because both the disconnect and the
                    // error callbacks can post it.
                    noMediaHandler.removeCallbacks(noMediaTimer);
                    if (outgoing)
                        signalingClient.sendCallMessage(ConnectConfig.currentChannelId, 1, callId, ConnectConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    else
                        signalingClient.sendCallMessage(outgoingNumber, 1, callId, ConnectConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    List<String> parameters = new ArrayList<>();
                    endCall(CSEvents.CSCALL_NOMEDIA, parameters);
                }
            };
            // The factory and the peer connection are built on this thread, so startCall returns
            // at once and the later callbacks start from here.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            peerParams = new PeerConnectionClient.PeerConnectionParameters(
                                    false,
                                    false,
                                    false,
                                    320,
                                    240,
                                    15,
                                    1000,
                                    "H264",
                                    true,
                                    false,
                                    16,
                                    "OPUS",
                                    false,
                                    false,
                                    false,
                                    false,
                                    false,
                                    false,
                                    true,
                                    false,
                                    false,
                                    true,
                                    null);

                            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                            peerClient = new PeerConnectionClient(CACommonService.appContext, eglBase,peerParams, CallManager.this);
                            peerClient.createPeerConnectionFactory(options);
                            // No video sinks or capturer are attached and no AppRTC signaling
                            // parameters are given. Signaling goes through signalingClient
                            // instead.
                            peerClient.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null,
                                    (AppRTCClient.SignalingParameters) null);

                            // Video is switched off straight after creation, so only audio is
                            // used.
                            peerClient.setVideoEnabled(false);
                            try{
                                // A userCache entry keyed by callId carries a per-call recording
                                // option. It is removed after reading, so it applies to this call
                                // only.
                                if (ConnectConfig.userCache.containsKey(callId)) {
                                    String att = ConnectConfig.userCache.get(callId).toString();
                                    ConnectConfig.userCache.remove(callId);

                                    ConnectConfig.log.info("directcallrecordoption:" + att);
                                    // Only a value equal to CSConstants.CALLRECORD.RECORD starts
                                    // recording, through startRecording(5). Any other value leaves
                                    // callRecording as it was, which endCall sets to false.
                                    if (att == null || att.equals("") || !att.equals(CSConstants.CALLRECORD.RECORD.toString())) {

                                    } else {
                                        callRecording=startRecording(5);
                                    }
                                } else {
                                    // With no cache entry, manageCallRecording is called directly
                                    // with 3 as the mode argument. startRecording passes 5 here
                                    // and endCall passes 4.
                                    callRecording=CoreManager.manageCallRecording(peerClient,3,callId,"Audio_",ConnectConfig.currentChannelId);
                                }
                                ConnectConfig.log.info("iscallrecord:" + String.valueOf(callRecording));
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            if (outGoing) {
                                ConnectConfig.currentChannelId = dstNumber;
                                // The offer comes back through onLocalDescription, which sends it
                                // with signalingClient.startCall.
                                peerClient.createOffer();
                            } else {
                                ConnectConfig.currentChannelId = srcNumber;
                                // Applies the remote candidates after two ticks if no local candidate did it first
                                candidateTimer = new Runnable() {
                                    int count = 0;

                                    @Override
                                    public void run() {
                                        // The first run comes 2000 ms after posting and only
                                        // reposts. The second run, at about 4000 ms, does the
                                        // work.
                                        candidateHandler.postDelayed(this, 2000);
                                        count++;
                                        // Locks the same monitor as the synchronized
                                        // onIceCandidate and addRemoteIceCandidates, so checking
                                        // and setting candidatesSent cannot interleave with them.
                                        if (count >= 2) synchronized (CallManager.this) {
                                            // Cancels the repost made just above, so the timer
                                            // stops after its second run.
                                            candidateHandler.removeCallbacks(candidateTimer);
                                            if (candidatesSent == false) {
                                                ConnectConfig.log.info("being sent setting candidates from timer");
                                                candidatesSent = true;
                                                addRemoteIceCandidates();
                                            }
                                        }
                                    }
                                };
                                candidateHandler.postDelayed(candidateTimer, 2000);

                                ConnectConfig.log.info("remote sdp created1\n");
                                ConnectConfig.log.info(sdpParam.toString());

                                // The remote offer must be set before createAnswer. The answer
                                // then arrives in onLocalDescription and is sent with answerCall.
                                SessionDescription sd = new SessionDescription(SessionDescription.Type.OFFER, sdpParam);
                                peerClient.setRemoteDescription(sd);
                                peerClient.createAnswer();

                                // An incoming call has nothing to wait for, so the no-answer
                                // countdown armed earlier is stopped here.
                                noAnswerHandler.removeCallbacks(noAnswerTimer);
                            }

                        }
                    }

            ).start();
        } catch (Exception e) {
            // Only exceptions thrown on the calling thread reach this handler. The worker thread's
            // body runs later, outside this try.
            CoreManager.logException(e);
        }
    }

    /**
     * Returns false when peerClient is still null or manageCallRecording throws. callRecord is
     * passed through as the mode argument.
     */
    public boolean startRecording(int callRecord){
        boolean recording=false;
        try {
            if(peerClient!=null) {
                recording = CoreManager.manageCallRecording(peerClient,callRecord,callId,"Audio_",ConnectConfig.currentChannelId);
            }
        }catch(Exception e){
            CoreManager.logException(e);
        }
        return recording;
    }

    /**
     * Without consent, this is a user choice: it is stored in the static audioEnabled and applied.
     * With consent, as on the remote hold path, disabling mutes without touching the stored
     * choice, and enabling applies the stored choice. Example: the user mutes
     * (audioEnabled=false), the remote side holds and the track is muted, then the remote side
     * unholds. setAudioEnabled(true,true) applies false, so the user stays muted.
     */
    public void setAudioEnabled(boolean enabled,boolean consentApproved){
        try{
        if(peerClient!=null) {
            if (!consentApproved) {
                audioEnabled=enabled;
                peerClient.setAudioEnabled(enabled);
            } else {
                if (enabled) {
                    peerClient.setAudioEnabled(audioEnabled);
                } else {
                    peerClient.setAudioEnabled(enabled);
                }
            }
        }
        }
        catch(Exception e){
            CoreManager.logException(e);
        }

    }

    /**
     * Enabling selects the speakerphone. Disabling picks the first available device in the order
     * Bluetooth, wired headset, earpiece, and leaves the device unchanged if none is listed.
     * Nothing happens until both peerClient and audioManager exist.
     */
    public void toggleSpeaker(boolean enabled){
        try {
            if (peerClient != null && audioManager != null) {
                ConnectConfig.log.info("AppRTCAudioManager toggleSpeaker: toggle:" + String.valueOf(enabled));
                if (enabled) {
                    speakerOn = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else {
                    speakerOn = false;
                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            }
        } catch (Exception e){
            CoreManager.logException(e);
        }
    }

    /**
     * Called when the local offer or answer is ready. The exact Opus fmtp line for payload 111 is
     * replaced with fixed parameters plus "a=ptime:60" and "a=maxptime:120". Text that does not
     * match that string exactly passes through unchanged.
     */
    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {
        try{
        localSdp=sessionDescription.description;
        ConnectConfig.log.info("local sdp created\n");
        localSdp=localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1","a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");
        String preferredAudioCodec=LiveDataStore.getSettingString("setings_preferred_audio_codec");
        // When the preferred codec setting is null, empty or opus, any "a=ptime:80" becomes
        // "a=ptime:60". Other codecs keep the SDP as it is after the first rewrite.
        if(preferredAudioCodec==null || preferredAudioCodec.equals("") ||preferredAudioCodec.equals(CSConstants.PreferredAudioCodec.opus.name())) {
            ConnectConfig.log.info("removing ptime for opus which is 80");
            localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
        }
        else{
            ConnectConfig.log.info("not removing ptime for other codecs except opus");
        }
        ConnectConfig.log.info(localSdp);
        // An outgoing call sends the offer to currentChannelId, stamped with the current time. An
        // incoming call sends the answer to the caller, stamped with the answerTime set in
        // startCall.
        if (outgoing) {
            ConnectConfig.log.info("number to dial:"+ConnectConfig.currentChannelId);
            ConnectConfig.log.info("mycallid:"+callId);
            signalingClient.startCall(ConnectConfig.currentChannelId, 1, callId, localSdp, true, ConnectConfig.timeSync.getCurrentTime(), callRecording);
        } else {
            signalingClient.answerCall(outgoingNumber, 1, callId, localSdp, answerTime, callRecording);
        }
        }catch(Exception e){
            CoreManager.logException(e);
        }
    }

    /**
     * Each local candidate is queued twice: as its raw SDP line in pendingCandidates and as
     * {"ice":{candidate,sdpMid,sdpMLineIndex,serverUrl}} in candidateMessages. Both queues are
     * then sent together once the client is logged in.
     */
    @Override
    public synchronized void onIceCandidate(IceCandidate iceCandidate) {
        try {
            ConnectConfig.log.info("on Ice candidate:" + iceCandidate.toString());
            // The JSON fields are taken by position (0, 1 and 4) from IceCandidate.toString()
            // split on ':'. A missing position throws, and the matching catch stores an empty
            // string.
            final String[] candidateT = iceCandidate.toString().split(":");
            String candidateSdp = iceCandidate.sdp.trim();
            pendingCandidates.add(candidateSdp);

            ConnectConfig.log.info("candidate being sent:" + candidateSdp);
            JSONObject iceCandidaObj = new JSONObject();
            iceCandidaObj.put("candidate", candidateSdp);

            try{
                iceCandidaObj.put("sdpMid",candidateT[0]);
            }catch (Exception err){
                iceCandidaObj.put("sdpMid","");
            }
            try{
                iceCandidaObj.put("sdpMLineIndex",candidateT[1]);
            }catch (Exception err){
                iceCandidaObj.put("sdpMLineIndex","");
            }
            try{
                iceCandidaObj.put("serverUrl",candidateT[4]);
            }catch (Exception err){
                iceCandidaObj.put("serverUrl","");
            }

            JSONObject obj = new JSONObject();
            obj.put("ice", iceCandidaObj);
            String finalJsonObj = obj.toString();
            ConnectConfig.log.info("MEssage:" + finalJsonObj);
            candidateMessages.add(finalJsonObj);

            // Outgoing calls do nothing extra here. For an incoming call, the first local
            // candidate applies the queued remote candidates, unless the candidate timer already
            // did.
            if (outgoing) {
            } else {
                if (candidateSdp.contains("typ relay") == false) {
                    ConnectConfig.log.info("being sent test waiting for relay candidate");
                }
                if (candidatesSent == false) {
                    candidatesSent = true;
                    ConnectConfig.log.info("being sent setting candidates from callback");
                    addRemoteIceCandidates();
                }
            }

            // Sends only while the "setings_loginstatus" setting equals "1". Both queues are
            // drained in FIFO order, so one send carries every candidate gathered while offline
            // plus this one. Example: three candidates arrive offline, and reconnect is called
            // once. A later login success then sends all three in one call.
            if (LiveDataStore.getSettingString("setings_loginstatus").equals("1")) {
                //to retriveprevious candidates
                List<String> candidates = new ArrayList<>();
                if (pendingCandidates.isEmpty() == false) {
                    while (pendingCandidates.isEmpty() == false) {
                        candidates.add(pendingCandidates.getFirst());
                        pendingCandidates.removeFirst();
                    }
                }

                List<String> icesStrList = new ArrayList<>();
                if (candidateMessages.isEmpty() == false) {
                    while (candidateMessages.isEmpty() == false) {
                        icesStrList.add(candidateMessages.getFirst());
                        candidateMessages.removeFirst();
                    }
                }


                if (outgoing)
                    signalingClient.sendIceCandidatesInDirectCall(ConnectConfig.currentChannelId, candidates, 0, String.valueOf(callId), icesStrList);
                else
                    signalingClient.sendIceCandidatesInDirectCall(outgoingNumber, candidates, 0, String.valueOf(callId), icesStrList);
                candidates.clear();
                icesStrList.clear();
            } else {
                // While logged out, only the first candidate triggers CoreManager.reconnect. The
                // queued candidates are sent later by the login-response branch of
                // CallEventReceiver.
                if (loginNotified) {
                    loginNotified = false;
                    CoreManager.reconnect();

                }
            }

        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * Only logs. Removed candidates are not taken out of the send queues.
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        ConnectConfig.log.info("Ice candidate removed");
    }

    /**
     * Cancels a pending no-media countdown and tells listeners that media is up for this callid.
     */
    @Override
    public void onIceConnected() {
        ConnectConfig.log.info("onIceConnected");
        iceDisconnected=false;
        noMediaHandler.removeCallbacks(noMediaTimer);
        Intent i = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        i.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
    }

    /**
     * Starts the 30-second no-media countdown. If ICE reconnects within that time, onIceConnected
     * cancels it; otherwise noMediaTimer ends the call.
     */
    @Override
    public void onIceDisconnected() {
        ConnectConfig.log.info("onIceDisconnected");
        iceDisconnected=true;
        noMediaHandler.postDelayed(noMediaTimer, 30000L);
        Intent i = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        i.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports) {

    }

    /**
     * Handled like a disconnection, but only when ICE is not already marked disconnected.
     */
    @Override
    public void onPeerConnectionError(String s) {
        ConnectConfig.log.info("onIceConnection failure");
        if(!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTimer, 30000L);
            Intent i = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            i.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
        }
    }


    /**
     * Only the network error event is logged. Any other value, such as the start-success action
     * passed by the receiver, does nothing.
     */
    public void handleNetworkError(String event){
        try{
            if(event.equals(CSEvents.CSCLIENT_NETWORKERROR)){
                ConnectConfig.log.info("CSCLIENT_NETWORKERROR receieved");
            }
        }catch(Exception e){

        }
    }

    /**
     * Outgoing side only. It sets the remote answer, stops the no-answer timer, marks the call
     * answered and restarts answerTime, so the logged duration counts from this moment. Exceptions
     * are swallowed without logging.
     */
    public void handleAnswer(String sdp){
        try {
            ConnectConfig.log.info("remote sdp created\n");
            ConnectConfig.log.info(sdp.toString());
            SessionDescription sd=new SessionDescription(SessionDescription.Type.ANSWER,sdp);
            peerClient.setRemoteDescription(sd);
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            answered=true;
            answerTime=ConnectConfig.timeSync.getCurrentTime();
            Intent i = new Intent(CSEvents.CSCALL_CALLANSWERED);
            i.putExtra("callid",callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
        }catch(Exception e){

        }
    }

    //All the registrations for callmanager are done here
    public void registerReceivers(){
        try {
            // A fresh receiver for each call, so the single unregister in endCall removes every
            // registration made below.
            receiver = new CallEventReceiver();
            IntentFilter intentFilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter startReceived = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter answerRequest = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter candidateReq = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter answerReceived = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter endRequest = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter failureReq = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter loginReq = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter holdReceived = new IntentFilter(CallEvents.directAVCallHoldUnHoldRequest);
            IntentFilter holdAckReceived = new IntentFilter(CallEvents.directAVCallHoldUnHoldAckRequest);

            // One receiver handles all ten actions. LocalBroadcastManager delivers only broadcasts
            // sent inside this process.
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, startReceived);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, answerRequest);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, candidateReq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, endRequest);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, failureReq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, answerReceived);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, loginReq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, holdReceived);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, holdAckReceived);
        } catch (Exception ex) {
        }
    }

    /**
     * Sends an end message with the given cause and reason, then ends the call as "UserTerminated"
     * with [channel id, remoteCallId]. An outgoing call uses its own callId, while an incoming
     * call first takes channelIdparam as the current channel. It returns false only if something
     * before endCall throws, because endCall catches its own exceptions.
     */
    public boolean processCallData(String channelIdparam, String remoteCallId, int cause, String reason){
        try{
            if (outgoing)
                signalingClient.sendCallMessage(ConnectConfig.currentChannelId,1,callId, ConnectConfig.timeSync.getCurrentTime(),cause,reason);
            else {
                ConnectConfig.currentChannelId = channelIdparam;
                signalingClient.sendCallMessage(ConnectConfig.currentChannelId, 1, remoteCallId, ConnectConfig.timeSync.getCurrentTime(), cause, reason);
            }
            List<String> parameters=new ArrayList<>();
            parameters.add(ConnectConfig.currentChannelId);
            parameters.add(remoteCallId);
            endCall("UserTerminated",parameters);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Tears down the call and records its outcome. Each stage has its own try, so a failure in
     * audio or peer cleanup still lets the receivers unregister, the timers cancel and the log
     * update. The session is removed from audioCallsById last.
     */
    public void endCall(String callEndType, List<String> parameters){
        // outgoing is reset during teardown, so keep the call direction for the call log
        boolean wasOutgoing = outgoing;
        try{
            try {
                try {
                    // The active count goes down first, before any cleanup that might throw.
                    CoreManager.decrementActiveCount();
                    if(audioManager!=null){
                        // Puts the device audio mode back to normal before the audio manager
                        // stops.
                        audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                        audioManager.stop();
                    }
                    speakerOn=false;
                    outgoing = false;
                    // Mode 4 with empty prefix and channel arguments is what this class passes at
                    // the end of a call.
                    CoreManager.manageCallRecording(peerClient,4,callId,"","");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Only "UserTerminated" closes with true. Every other end type passes false.
                if (callEndType.equals("UserTerminated")) {
                    peerClient.close(callId, true);
                } else {
                    peerClient.close(callId, false);
                }
            }catch (Exception nex){

            }

            try {
                // Unregistering first means no further broadcast reaches this instance during the
                // rest of the teardown.
                LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);
                noAnswerHandler.removeCallbacks(noAnswerTimer);
                noMediaHandler.removeCallbacks(noMediaTimer);
                candidateHandler.removeCallbacks(candidateTimer);
                eglBase.release();
            }catch (Exception ex){

            }

            long endTime = ConnectConfig.timeSync.getCurrentTime();
            // Integer division truncates. A difference of 65,500 between endTime and callStartTime
            // logs 65.
            String sec = String.valueOf((endTime - callStartTime) / 1000);
            ConnectConfig.log.info("difference in sec duration:" + sec);
            ConnectConfig.log.info("GlobalVariables.destinationnumbettocall:"+ConnectConfig.currentChannelId);
            // A remote end request: the logged duration is measured from answerTime when answered,
            // and is "0" otherwise.
            if (callEndType.equals(CSEvents.CSCALL_CALLENDED)) {
                if (answered) {
                    String durationinsec = String.valueOf((endTime - answerTime) / 1000);
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", durationinsec);
                } else {
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                }
            }
            else if(callEndType.equals(CSEvents.CSCALL_NOANSWER)){
                LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                Intent i = new Intent(CSEvents.CSCALL_NOANSWER);
                i.putExtra("callid",callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            }
            else if(callEndType.equals("UserTerminated")){
                if(answered){
                    String durationinsec=String.valueOf((endTime-answerTime)/1000);
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", durationinsec);
                }
                else{
                    if(wasOutgoing){
                        LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                    }
                    else{
                        // An incoming call declined before answer gets a new log row, timestamped
                        // now. parameters must hold the channel id and call id, which only
                        // processCallData supplies.
                        callStartTime = ConnectConfig.timeSync.getCurrentTime();
                        String name = "";
                        // Uses the contact_name of the first matching row, or "Unknown" when there
                        // is no row or the name is empty.
                        Cursor c = LiveDataStore.queryContactByNumber(parameters.get(0));
                        if (c.getCount() > 0) {
                            c.moveToNext();
                            int columnIndex = c.getColumnIndexOrThrow("contact_name");
                            name = c.getString(columnIndex);
                        }
                        c.close();
                            if(name.equals(""))
                                name = "Unknown";

                        // Inserts a new row with duration "0", using parameters[1] as the call id.
                        LiveDataStore.insertCallLog(name,parameters.get(0),"INCOMING AUDIO CALL",callStartTime,"0","",parameters.get(1));
                        Intent ni = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(ni);
                    }

                }

            }
            else if(callEndType.equals(CSEvents.CSCALL_NOMEDIA)){
                if(answered){
                    String durationinsec=String.valueOf((endTime-answerTime)/1000);
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", durationinsec);
                }
                else{
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                }
                Intent i = new Intent(CSEvents.CSCALL_NOMEDIA);
                i.putExtra("callid",callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            }
            callRecording=false;
            // Sent for every end type, so the declined-incoming branch above causes two
            // log-updated broadcasts.
            Intent ni = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(ni);

            // Removed last, so the session stays in the map until all cleanup and logging are
            // done.
            ConnectConfig.audioCallsById.remove(callId);


        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Applies the queued remote candidates that belong to this call and drops them from the queue
    public synchronized void addRemoteIceCandidates(){
        try {
            // pendingUploads is a shared list in which, as read here, each Credentials username is
            // a call id and its password is a candidate JSON message. Entries for other calls stay
            // in the list.
            if (ConnectConfig.pendingUploads.isEmpty() == false) {
                List<Credentials> credsTBR = new ArrayList<>();
                ConnectConfig.log.info("CoreApis.incallicecandidates.size()" + ConnectConfig.pendingUploads.size());
                for (int i = 0; i < ConnectConfig.pendingUploads.size(); i++) {
                    Credentials cred = ConnectConfig.pendingUploads.get(i);
                    ConnectConfig.log.info("CoreApis.incallicecandidates my callid:" + callId);
                    ConnectConfig.log.info("CoreApis.incallicecandidates my ice callid:" + cred.getUsername());
                    ConnectConfig.log.info("CoreApis.incallicecandidates my ice candidate:" + cred.getPassword());
                    if (cred.getUsername().equals(callId)) {
                        ConnectConfig.log.info("adding candidate:" + cred.getPassword());
                        try {
                            ConnectConfig.log.info("candidate being receieved:" + cred.getPassword());
                            // The value under "ice" is read as a string and parsed again, to match
                            // the nested form onIceCandidate builds. Only its "candidate" line is
                            // used.
                            JSONObject candidate1 = new JSONObject(cred.getPassword());
                            String str1 = candidate1.getString("ice");
                            ConnectConfig.log.info("finalcandidate str1:" + str1);
                            JSONObject candidate2 = new JSONObject(str1);
                            String candid = candidate2.getString("candidate");
                            ConnectConfig.log.info("finalcandidate:" + candid);
                            // Every remote candidate is added with an empty sdpMid and index 0.
                            IceCandidate iceCandidate = new IceCandidate("", 0, candid);
                            peerClient.addRemoteIceCandidate(iceCandidate);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The entry is marked for removal even when parsing failed, so a malformed
                        // message is not retried.
                        credsTBR.add(ConnectConfig.pendingUploads.get(i));
                    }

                }
                ConnectConfig.log.info("removing candidate size:" + credsTBR.size());
                // Removal waits until after the index loop, so removing entries cannot shift the
                // indices being read.
                for (Credentials cr : credsTBR
                        ) {
                    ConnectConfig.pendingUploads.remove(cr);
                }
                credsTBR.clear();
                ConnectConfig.log.info("CoreApis.incallicecandidates.size() here:" + ConnectConfig.pendingUploads.size());
            }
        }catch(Exception e){

        }
    }

    /**
     * Inner class, so it reads and writes this call's fields directly. It dispatches on the intent
     * action, and several branches act only when the "callid" extra matches callId.
     */
    public class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //This is where the events from core are captured

            try{
                ConnectConfig.log.info("Yes Something receieved in RecentReceiver");
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)){
                    handleNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                }
                else if (intent.getAction().equals("directAudioVideoCallStartRessuccess")){
                    handleNetworkError("directAudioVideoCallStartRessuccess");
                    String name = "";
                    Cursor c = LiveDataStore.queryContactByNumber(ConnectConfig.currentChannelId);
                    if (c.getCount() > 0) {
                        c.moveToNext();
                        int columnIndex = c.getColumnIndexOrThrow("contact_name");
                        name = c.getString(columnIndex);
                    }
                    c.close();
                    if(name.equals(""))
                        name = "Unknown";
                    callStartTime = ConnectConfig.timeSync.getCurrentTime();
                    LiveDataStore.insertCallLog(name,ConnectConfig.currentChannelId,"OUTGOING AUDIO CALL",callStartTime,"0","",String.valueOf(callId));
                }
                else if (intent.getAction().equals("directAudioVideoCallAnswerReq")) {
                    // The answer is applied only when the "dstnumber" extra equals this device's
                    // stored phone number. The callid is not compared here.
                    String currentPhno = LiveDataStore.getSettingString("setings_phoneNumber");
                    if (intent.getStringExtra("dstnumber").equals(currentPhno)) {
                        handleAnswer(intent.getStringExtra("sdp"));
                    }
                }
                else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess")){
                    // Our answer was accepted. An "INCOMING AUDIO CALL" row is inserted, and
                    // callStartTime is reset to match it.
                    String name = "";
                    Cursor c = LiveDataStore.queryContactByNumber(ConnectConfig.currentChannelId);
                    if (c.getCount() > 0) {
                        c.moveToNext();
                        int columnIndex = c.getColumnIndexOrThrow("contact_name");
                        name = c.getString(columnIndex);
                    }
                    c.close();
                    if(name.equals(""))
                        name = "Unknown";
                    callStartTime = ConnectConfig.timeSync.getCurrentTime();
                    LiveDataStore.insertCallLog(name,ConnectConfig.currentChannelId,"INCOMING AUDIO CALL",callStartTime,"0","",String.valueOf(callId));
                }
                else if (intent.getAction().equals("directAudioVideoCallEndReq")) {
                    // A remote end request for this call ends it as CSCALL_CALLENDED with no
                    // parameters.
                    if (callId.equals(intent.getStringExtra("callid"))) {
                        List<String> parameters=new ArrayList<>();
                        endCall(CSEvents.CSCALL_CALLENDED, parameters);
                    }
                }
                else if(intent.getAction().equals(CallEvents.directAVCallHoldUnHoldAckRequest)){
                    // The acknowledgement of our own hold request records the local hold state. It
                    // defaults to false when the extra is missing.
                    if(callId.equals(intent.getStringExtra("callid"))){
                        localHold=intent.getBooleanExtra("hold",false);
                    }
                }

                else if(intent.getAction().equals(CallEvents.directAVCallHoldUnHoldRequest)){
                    // A remote hold or unhold changes the audio only when there is no local hold.
                    // It is always acknowledged with the new remoteHold value and reported to
                    // listeners with isremotehold set to true.
                    if(callId.equals(intent.getStringExtra("callid"))){
                        remoteHold=intent.getBooleanExtra("hold",false);
                        if(localHold==false) {
                            setAudioEnabled(!remoteHold,true);
                        }
                        signalingClient.sendCallSignalAck(ConnectConfig.currentChannelId, CallMedia.CallType.E_VOICECALL,callId,remoteHold);
                        Intent ni=new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
                        ni.putExtra("RESULT","success");
                        ni.putExtra("destnumber",ConnectConfig.currentChannelId);
                        ni.putExtra("callid",callId);
                        ni.putExtra("hold",remoteHold);
                        ni.putExtra("isremotehold",true);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(ni);
                    }
                }

                else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")){
                    // New remote candidates may now be in pendingUploads, so any that match this
                    // call are applied.
                    addRemoteIceCandidates();
                }
                else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)){
                    // After a successful login, both queues are drained in order and sent only if
                    // candidates were waiting. loginNotified is set back to true, so a later
                    // logged-out candidate can trigger a reconnect again. The lock keeps this from
                    // interleaving with onIceCandidate.
                    if(intent.getStringExtra("RESULT").equals("success")) synchronized (CallManager.this) {
                        loginNotified = true;
                        List<String> candidates = new ArrayList<>();
                        if (pendingCandidates.isEmpty() == false) {
                            while (pendingCandidates.isEmpty() == false) {
                                candidates.add(pendingCandidates.getFirst());
                                pendingCandidates.removeFirst();
                            }
                        }

                        List<String> icesStrList = new ArrayList<>();
                        if (candidateMessages.isEmpty() == false) {
                            while (candidateMessages.isEmpty() == false) {
                                icesStrList.add(candidateMessages.getFirst());
                                candidateMessages.removeFirst();
                            }
                        }

                        if (!candidates.isEmpty()) {
                            ConnectConfig.log.info("Yes candidates sent after switching");
                            if (outgoing)
                                signalingClient.sendIceCandidatesInDirectCall(ConnectConfig.currentChannelId, candidates, 0, String.valueOf(callId), icesStrList);
                            else
                                signalingClient.sendIceCandidatesInDirectCall(outgoingNumber, candidates, 0, String.valueOf(callId), icesStrList);
                            candidates.clear();
                            icesStrList.clear();
                        }
                    }
                }

            }catch(Exception e){

            }
        }
    }
}
