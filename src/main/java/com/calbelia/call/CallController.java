/*
 * Runs one direct audio/video call over a WebRTC peer connection, with a screen capturer as the
 * local video source, and links signaling, ICE candidate exchange, timers and call-log rows
 * together. startCall sets shared static state, registers the broadcast receiver and initializes
 * both renderers on one EGL context. It then builds the PeerConnectionClient on a background
 * thread, where the caller creates an offer and the callee applies the given offer and answers.
 * The client calls back into onLocalDescription and onIceCandidate, which send the SDP and queued
 * candidates through MessageService, while CallEventReceiver feeds answers, end requests and login
 * results back in. endCallWithReason tears the call down for the timers, remote end requests and
 * processCallData, updating the call log before it releases the renderers and the EGL base.
 */
package com.calbelia.call;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.services.CACommonService;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.database.LiveDataStore;
import com.calbelia.config.ConnectConfig;
import com.calbelia.model.Credentials;

import java.io.File;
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
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * Call Controller class used for peer connection to establish and
 * handle sessions of call and its related events
 */

public class CallController implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Assigned only on the background thread started by startCall, so it is null until that thread
     * runs. setAudio, setVideo and setSpeakerphone check it for null; the other users depend on
     * their catch blocks.
     */
    PeerConnectionClient peerClient;
    /**
     * Set by startCall. Incoming end requests and stored remote candidates, whose username holds a
     * call id, are matched against it so only messages for this call act on it.
     */
    String callId = "";
    PeerConnectionClient.PeerConnectionParameters peerParams;
    /**
     * These two queues advance together: onIceCandidate adds one raw candidate line here and one
     * JSON message with an "ice" object to pendingSignalMessages for every local candidate. Both
     * are drained at once, either right away when logged in or by the login-success broadcast.
     */
    LinkedList<String> pendingLocalCandidates = new LinkedList<>();
    LinkedList<String> pendingSignalMessages = new LinkedList<>();
    public static List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    /**
     * All three are built in startCall. noAnswerTimer and candidateTimer post themselves again on
     * every run, and noMediaTimer is posted only after an ICE disconnect or a peer error.
     */
    Runnable noAnswerTimer, noMediaTimer, candidateTimer;

    AppRTCAudioManager audioManager = null;

    /**
     * Set on an ICE disconnect and cleared on reconnect. onPeerConnectionError posts the no-media
     * timer only while this is false, so a disconnect followed by an error does not start a second
     * countdown.
     */
    boolean iceDisconnected = false;

    //Renderer
    CallController.CallEventReceiver receiver = new CallController.CallEventReceiver();
    CSSurfaceViewRenderer primaryView;
    CSSurfaceViewRenderer secondaryView;

    EglBase eglBase = null;

    /**
     * A Handler built without a Looper binds to the Looper of the constructing thread, so the
     * controller must be created on a thread that has one, and every timer runnable runs on that
     * thread.
     */
    final Handler noAnswerHandler = new Handler();
    final Handler mediaHandler = new Handler();
    final Handler candidateHandler = new Handler();
    final Handler unusedHandler = new Handler();
    /**
     * Tick period of the no-answer timer. With its 30-tick limit the call gives up about 30 × 1000
     * ms = 30 s after startCall.
     */
    int noAnswerIntervalMs = 1000;
    List<IceCandidate> localIceCandidates = new ArrayList<>();
    List<IceCandidate> remoteIceCandidates = new ArrayList<>();

    /**
     * Result of the screen-capture permission request. createScreenCapturer builds a capturer from
     * captureIntent only when this equals Activity.RESULT_OK.
     */
    public static int captureResultCode;
    public static Intent captureIntent;
    /**
     * When true on Lollipop or later, the real display size replaces the preferred video width and
     * height.
     */
    boolean useScreenSize = false;
    boolean callActive = true;
    /**
     * Decides whether end-of-call durations are measured from answerTime or recorded as "0".
     */
    boolean answered = false;
    /**
     * Static call state read by other code; each startCall overwrites isCaller and remoteNumber.
     */
    public static boolean isCaller = false;
    public static String remoteNumber = "";
    public static int pendingCallType = 0;
    public static String defaultMediaType = "audio";


    /**
     * Besides being a timestamp, callStartTime is the key that updateCallLogByTime uses to find
     * this call's log row. It must therefore match the value used when the row was inserted.
     */
    long callStartTime = 0;
    long answerTime = 0;
    MessageService signaling = new MessageService();

    Random random = new Random();
    int unusedCount = 0;
    int unusedIndex = 0;

    List<String> unusedIdList = new ArrayList<>();
    boolean enabledByDefault = true;
    boolean localMirror = true;

    String localSdp = "";
    RendererCommon.ScalingType videoScaling = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    /**
     * Static so that speaker, video and audio choices survive across calls. setAudio and setVideo
     * reapply the stored flags when called with applyDefaultSettings.
     */
    static boolean speakerphoneOn = false;
    public static boolean videoEnabled = true;
    public static boolean audioEnabled = true;
    /**
     * Allows a single CoreManager.reconnect per logged-out stretch. onIceCandidate clears it, and
     * a successful login response sets it again.
     */
    boolean notifyPending = true;
    /**
     * Ensures the callee flushes stored remote candidates only once, whether the flush is
     * triggered by the first local candidate or by candidateTimer.
     */
    boolean candidatesSent = false;

    /**
     * Dispatches local broadcasts by action string. Any exception, including a null action or a
     * missing extra, is caught and ignored for that broadcast.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectConfig.log.info("Yes " + "Something receieved in RecentReceiver");
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)){
                    onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                }
                else if (intent.getAction().equals("directAudioVideoCallStartRessuccess")) {
                    onNetworkError("directAudioVideoCallStartRessuccess");

                    // Takes the contact name from the first matching row's contact_name column and
                    // falls back to "Unknown" when nothing matches.
                    Cursor c = LiveDataStore.queryContactByNumber(ConnectConfig.currentChannelId);
                    String name="";
                    if(c.getCount()>0) {
                        c.moveToNext();
                        name = c.getString(c.getColumnIndexOrThrow("contact_name"));
                    }
                    c.close();
                    if(name.equals(""))
                        name = "Unknown";

                    // callStartTime is reset to the time of the start response before the outgoing
                    // row is inserted. endCallWithReason later updates the row found by this same
                    // value.
                    callStartTime = ConnectConfig.timeSync.getCurrentTime();
                    LiveDataStore.insertCallLog(name, ConnectConfig.currentChannelId, "OUTGOING VIDEO CALL", callStartTime, "0", "", String.valueOf(callId));
                }
                else if (intent.getAction().equals("directAudioVideoCallAnswerReq")) {

                    String myPhonenumber = LiveDataStore.getSettingString("setings_phoneNumber");

                    // Only an answer addressed to this device's own phone number setting is
                    // applied. If the dstnumber extra is missing, the exception is caught and the
                    // answer is dropped.
                    if(intent.getStringExtra("dstnumber").equals(myPhonenumber)) {

                        handleAnswer(intent.getStringExtra("sdp"));
                    }

                }
                else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess")) {

                    // Same contact lookup as for the outgoing case, this time for the callee's log
                    // row.
                    Cursor c = LiveDataStore.queryContactByNumber(ConnectConfig.currentChannelId);
                    String name="";
                    if(c.getCount()>0) {
                        c.moveToNext();
                        name = c.getString(c.getColumnIndexOrThrow("contact_name"));
                    }
                    c.close();
                    if(name.equals(""))
                        name = "Unknown";

                    // As on the outgoing side, the row's time key and callStartTime are the same
                    // value, which lets the end-of-call update find the row.
                    callStartTime = ConnectConfig.timeSync.getCurrentTime();
                    LiveDataStore.insertCallLog(name, ConnectConfig.currentChannelId, "INCOMING VIDEO CALL", callStartTime, "0", "", String.valueOf(callId));
                }
                else if (intent.getAction().equals("directAudioVideoCallEndReq")) {
                    //Check if the call end is for the current callid
                    if(callId.equals(intent.getStringExtra("callid")))
                    {
                        // An empty list is enough here, because endCallWithReason reads data only
                        // for an unanswered incoming call ended as "UserTerminated".
                        List<String> data = new ArrayList<>();
                        endCallWithReason(CSEvents.CSCALL_CALLENDED, data);
                    }
                }
                else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")) {
                    // The server acknowledged our candidates; remote candidates stored for this
                    // call are now added to the peer connection.
                    flushIceCandidates();
                }
                else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    // Synchronized on the controller, the same monitor as onIceCandidate, so the
                    // two never drain the queues at the same time.
                    if (intent.getStringExtra("RESULT").equals("success")) synchronized (CallController.this) {
                        // Re-arms the one-shot reconnect request for any later logged-out stretch.
                        notifyPending = true;

                        List<String> attachments = new ArrayList<>();
                        if (!pendingLocalCandidates.isEmpty()) {
                            while (!pendingLocalCandidates.isEmpty()) {
                                attachments.add(pendingLocalCandidates.getFirst());
                                pendingLocalCandidates.removeFirst();
                            }
                        }
                        List<String> data = new ArrayList<>();
                        if (!pendingSignalMessages.isEmpty()) {
                            while (!pendingSignalMessages.isEmpty()) {
                                data.add(pendingSignalMessages.getFirst());
                                pendingSignalMessages.removeFirst();
                            }
                        }

                        // Both queues get one entry per candidate, so when attachments is empty
                        // the data list is empty too and nothing needs sending.
                        if (!attachments.isEmpty()) {
                            ConnectConfig.log.info("Yes "+"candidates sent after switching");
                            // The caller sends to the dialed channel and the callee to the number
                            // the call came from, the same rule used everywhere else in the class.
                            if (isCaller) {
                                signaling.sendIceCandidatesInDirectCall(ConnectConfig.currentChannelId, attachments, 0, String.valueOf(callId), data);
                            } else {
                                signaling.sendIceCandidatesInDirectCall(remoteNumber, attachments, 0, String.valueOf(callId), data);
                            }
                            attachments.clear();
                            attachments.clear();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starting Call i.e Incoming / Outgoing
     * @param caller
     * @param srcNumber
     * @param dstNumber
     * @param offer
     * @param callId
     * @param primaryRenderer
     * @param secondaryRenderer
     * @param primaryLayout
     * @param secondaryLayout
     */
    public void startCall(final boolean caller, final String srcNumber, final String dstNumber, final String offer, final String callId, final CSSurfaceViewRenderer primaryRenderer, final CSSurfaceViewRenderer secondaryRenderer, CSPercentFrameLayout primaryLayout, CSPercentFrameLayout secondaryLayout) {
        try {
            eglBase = EglBase.create();
            // Both times start at the call start. For the callee, who counts as answered from the
            // beginning, answerTime keeps this value.
            callStartTime = ConnectConfig.timeSync.getCurrentTime();
            answerTime = ConnectConfig.timeSync.getCurrentTime();
            this.callId = callId;
            // remoteNumber always takes srcNumber, but only the callee side sends to it; the
            // caller sends to currentChannelId.
            isCaller = caller;
            remoteNumber = srcNumber;

            // Must run before any signaling is sent so that this call's responses reach the
            // receiver.
            registerReceivers();
            // On the callee path the call counts as answered from the start, so end-of-call
            // durations use answerTime, which is set just above.
            if (caller) {
                ConnectConfig.currentChannelId = dstNumber;
            } else {
                ConnectConfig.currentChannelId = srcNumber;
                answered = true;
            }
            // Speakerphone is selected at start and speakerphoneOn follows it. setSpeakerphone can
            // later switch to another output.
            this.audioManager = new AppRTCAudioManager(CACommonService.appContext);
            // the first EGL base is released before a new one takes its place
            eglBase.release();
            eglBase = EglBase.create();
            if (this.audioManager != null) {
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                speakerphoneOn = true;
            } else {
                ConnectConfig.log.info("YES audioManager is null");
            }
            // Both renderers must be initialized on this EGL context before the background thread
            // hands them to createPeerConnection.
            primaryRenderer.init(eglBase.getEglBaseContext(), null);
            secondaryRenderer.init(eglBase.getEglBaseContext(), null);
            // The primary view is drawn as a media overlay above the secondary one. It uses
            // aspect-fit scaling, while the secondary view uses videoScaling, aspect-fill by
            // default.
            primaryRenderer.setZOrderMediaOverlay(true);
            primaryView = primaryRenderer;
            secondaryView = secondaryRenderer;
            secondaryRenderer.setScalingType(videoScaling);
            secondaryRenderer.setMirror(false);
            primaryRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            primaryRenderer.setMirror(false);
            primaryRenderer.requestLayout();
            secondaryRenderer.requestLayout();

            // Each run posts itself again before counting. On the 30th tick it sends a NoAnswer
            // call message with code 487 and ends the call. Because that repost comes before
            // endCallWithReason, the removeCallbacks in teardown also cancels it. handleAnswer or
            // the callee setup stops the timer earlier.
            noAnswerTimer = new Runnable() {
                int ticks = 0;

                @Override
                public void run() {
                    noAnswerHandler.postDelayed(this, noAnswerIntervalMs);
                    ticks++;
                    if (ticks >= 30) {
                        signaling.sendCallMessage(ConnectConfig.currentChannelId, 2, CallController.this.callId, ConnectConfig.timeSync.getCurrentTime(), 487, "NoAnswer");
                        List<String> data = new ArrayList<>();
                        endCallWithReason(CSEvents.CSCALL_NOANSWER, data);
                    }
                }
            };
            noAnswerHandler.postDelayed(noAnswerTimer, noAnswerIntervalMs);

            // Posted 30 s after an ICE disconnect or peer error, and cancelled by onIceConnected.
            // It first removes any other pending copies of itself, then sends a NoMedia message
            // with code 415 to the remote side and ends the call.
            noMediaTimer = new Runnable() {
                @Override
                public void run() {
                    mediaHandler.removeCallbacks(noMediaTimer);

                    if (isCaller) {
                        signaling.sendCallMessage(ConnectConfig.currentChannelId, 2, callId, ConnectConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    } else {
                        signaling.sendCallMessage(remoteNumber, 2, callId, ConnectConfig.timeSync.getCurrentTime(), 415, "NoMedia");
                    }
                    List<String> data = new ArrayList<>();
                    endCallWithReason(CSEvents.CSCALL_NOMEDIA, data);
                }
            };

            // The remaining setup reads stored settings and builds the WebRTC factory and
            // connection off the calling thread. peerClient becomes non-null only once this thread
            // reaches it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String preferredAudioCodec = "OPUS";
                    String preferredVideoCodec = "VP8";
                    int preferedwidth = 320;
                    int preferedheight = 240;
                    // Any exception keeps whatever values were set so far. Example: if the width
                    // setting is "640" but the height setting is empty, height becomes 0 and both
                    // are reset to 320×240 below.
                    try {
                        preferredAudioCodec = LiveDataStore.getMediaSettingString("mediasettings_prefaudiocodec");
                        preferredVideoCodec = LiveDataStore.getMediaSettingString("mediasettings_prefvideocodec");
                        String preferedwidthstr = LiveDataStore.getMediaSettingString("mediasettings_prefvideowidth");
                        String preferedheightstr = LiveDataStore.getMediaSettingString("mediasettings_prefvideolength");
                        if(preferedwidthstr.equals(""))
                            preferedwidth = 0;
                        else
                            preferedwidth = Integer.parseInt(preferedwidthstr);
                        if(preferedheightstr.equals(""))
                            preferedheight = 0;
                        else
                            preferedheight = Integer.parseInt(preferedheightstr);
                    }
                    catch (Exception e) {

                    }
                    // Empty codec settings fall back to Opus for audio and VP8 for video.
                    if (preferredAudioCodec.equals("")) {
                        preferredAudioCodec = "OPUS";
                    }
                    if (preferredVideoCodec.equals("")) {
                        preferredVideoCodec = "VP8";
                    }
                    // If either dimension is 0, both are reset together, so a half-configured size
                    // is never used.
                    if (preferedwidth == 0 || preferedheight == 0) {
                        preferedwidth = 320;
                        preferedheight = 240;
                    }
                    // The device's real pixel size, including system decorations, takes the place
                    // of any stored or default size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && useScreenSize) {
                        DisplayMetrics displayMetrics = getRealScreenMetrics();
                        preferedwidth = displayMetrics.widthPixels;
                        preferedheight = displayMetrics.heightPixels;
                    }

                    ConnectConfig.log.info("My preferedwidth:" + preferredAudioCodec);
                    ConnectConfig.log.info("My preferedheight:" + preferredVideoCodec);
                    ConnectConfig.log.info("My preferedwidth:" + preferedwidth);
                    ConnectConfig.log.info("My preferedheight:" + preferedheight);
                    peerParams = new PeerConnectionClient.PeerConnectionParameters(true, false, false, preferedwidth, preferedheight, 15, 1000, preferredVideoCodec, true, false, 16, preferredAudioCodec, false, false, false, false, false, false, true, false, false, true, null);

                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

                    // This controller is the event listener, so onLocalDescription, onIceCandidate
                    // and the ICE state callbacks are invoked from the client.
                    peerClient = new PeerConnectionClient(CACommonService.appContext, eglBase, peerParams, CallController.this);
                    peerClient.createPeerConnectionFactory(options);
                    // Null when screen-capture permission was not granted or the capturer could
                    // not be built; it is passed on as is.
                    VideoCapturer videoCapturer = createScreenCapturer();
                    peerClient.createPeerConnection(primaryRenderer, secondaryRenderer, videoCapturer, null);

                    // recordingEnabled is true unless changed. The path is external storage, then
                    // recordingsDirectory, then "ScreenShare_" + channel + "_" + callId; for
                    // example channel 5551 and call id abc give ScreenShare_5551_abc.
                    if (recordingEnabled) {
                        CoreManager.createStorageFolders(ConnectConfig.recordingsDirectory);
                        peerClient.startRecording(Environment.getExternalStorageDirectory() + File.separator + ConnectConfig.recordingsDirectory + File.separator + "ScreenShare_" + ConnectConfig.currentChannelId+"_"+callId, callId, "");
                        ConnectConfig.log.info("Recording enabled:" + recordingEnabled);
                        ConnectConfig.log.info("Recordings file path:" + Environment.getExternalStorageDirectory() + File.separator + ConnectConfig.recordingsDirectory + File.separator + "ScreenShare_" + ConnectConfig.currentChannelId+"_"+callId);
                    }
                    // The caller creates the offer. Otherwise the given offer is
                    // applied as the remote description and an answer is created, which also stops
                    // the no-answer timer.
                    if (caller) {
                        ConnectConfig.currentChannelId = dstNumber;
                        peerClient.createOffer();
                    } else {
                        ConnectConfig.currentChannelId = srcNumber;
                        // Fires every 2 s. On the second run, about 4 s after posting, it cancels
                        // its own repost and flushes remote candidates unless onIceCandidate
                        // already did so.
                        candidateTimer = new Runnable() {
                            int ticks = 0;

                            @Override
                            public void run() {
                                candidateHandler.postDelayed(this, 2000);
                                ticks++;
                                if (ticks >= 2) {
                                    candidateHandler.removeCallbacks(candidateTimer);
                                    if (!candidatesSent) {
                                        ConnectConfig.log.info("being sent setting candidates from timer");
                                        candidatesSent = true;
                                        flushIceCandidates();
                                    }
                                }
                            }
                        };
                        candidateHandler.postDelayed(candidateTimer, 2000);
                        // The remote offer has to be set before createAnswer, because the answer
                        // is generated against it.
                        SessionDescription sd = new SessionDescription(SessionDescription.Type.OFFER, offer);
                        peerClient.setRemoteDescription(sd);
                        peerClient.createAnswer();
                        noAnswerHandler.removeCallbacks(noAnswerTimer);
                    }
                }
            }).start();
        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * With applyDefaultSettings false the choice is stored in the static audioEnabled and applied.
     * With it true, enabling reapplies the stored choice and disabling mutes without changing it.
     * Example: after the user mutes, setAudio(true, true) keeps audio off.
     */
    public void setAudio(boolean enable, boolean applyDefaultSettings) {
        try {
            if (peerClient != null) {
                if (!applyDefaultSettings) {
                    audioEnabled = enable;
                    peerClient.setAudioEnabled(enable);
                } else {
                    if (enable) {
                        peerClient.setAudioEnabled(audioEnabled);
                    } else {
                        peerClient.setAudioEnabled(enable);
                    }
                }
            }

        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * Follows the same stored-choice rules as setAudio, using the static videoEnabled and the
     * client's setVideoEnabled1.
     */
    public void setVideo(boolean enable, boolean applyDefaultSettings) {
        try {
            if (peerClient != null) {
                if (!applyDefaultSettings) {
                    videoEnabled = enable;
                    peerClient.setVideoEnabled1(enable);
                } else {
                    if (enable) {
                        peerClient.setVideoEnabled1(videoEnabled);
                    } else {
                        peerClient.setVideoEnabled1(enable);
                    }
                }
            }
        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    /**
     * Does nothing until the peer client and audio manager exist. Turning the speaker off picks
     * the first available output in the order Bluetooth, wired headset, earpiece; if none is
     * present, the output stays as it was but the flag still reads false.
     */
    public void setSpeakerphone(boolean turn) {
        try {
            if (peerClient != null && audioManager != null) {
                if (turn) {
                    speakerphoneOn = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else {
                    speakerphoneOn = false;
                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            }
        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    @Override
    public void onLocalDescription(SessionDescription sessionDescription) {
        // Called after createOffer on the caller side or createAnswer on the callee side. The SDP
        // is edited, then sent as the call start or as the answer.
        try {
            localSdp = sessionDescription.description;
            ConnectConfig.log.info("local sdp created\n");
            // Changes the Opus fmtp line only when this exact default text appears, and adds ptime
            // 60 and maxptime 120 lines after it. Any other SDP passes through this step
            // unchanged.
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\n" +
                    "a=ptime:60\n" +
                    "a=maxptime:120");

            String codecPref = LiveDataStore.getSettingString("setings_preferred_audio_codec");
            // A null, empty or Opus preference counts as Opus, and only then is an a=ptime:80 line
            // rewritten to 60.
            if (codecPref != null && !codecPref.equals("") && !codecPref.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                ConnectConfig.log.info("not removing ptime for other codecs except opus");
            } else {
                ConnectConfig.log.info("removing ptime for opus which is 80");
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            }
            // Outgoing calls signal to the current channel with the current time. Incoming calls
            // signal to remoteNumber with answerTime as the timestamp.
            if (isCaller) {
                ConnectConfig.log.info("number to dial:" + ConnectConfig.currentChannelId);
                ConnectConfig.log.info("mycallid:" + callId);
                // recordingEnabled is sent with both the start and the answer, so the remote side
                // learns whether this call is recorded.
                signaling.startCall(ConnectConfig.currentChannelId, 2, callId, localSdp, true, ConnectConfig.timeSync.getCurrentTime(), recordingEnabled);
            } else {
                signaling.answerCall(remoteNumber, 2, callId, localSdp, answerTime, recordingEnabled);
            }
        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    @Override
    public synchronized void onIceCandidate(IceCandidate iceCandidate) {
        // Synchronized with the login-success handler, so queue draining and candidate queuing
        // never overlap.
        try {
            ConnectConfig.log.info("onIceCandidate:" + iceCandidate.toString());
            // The string form is split on colons. Indices 0, 1 and 4 fill sdpMid, sdpMLineIndex
            // and serverUrl, and any index past the end falls back to an empty string through its
            // catch.
            String[] parts = iceCandidate.toString().split(":");
            String candidate = iceCandidate.sdp.trim();
            ConnectConfig.log.info("candidate being sent:" + candidate);
            MessageService signaling = new MessageService();
            // The raw line and its JSON wrapper are queued together, keeping the two queues in
            // step.
            pendingLocalCandidates.add(candidate);
            JSONObject ice = new JSONObject();
            ice.put("candidate", candidate);
            try {
                ice.put("sdpMid", parts[0]);
            } catch (Exception e) {
                ice.put("sdpMid", "");
            }
            try {
                ice.put("sdpMLineIndex", parts[1]);
            } catch (Exception e) {
                ice.put("sdpMLineIndex", "");
            }
            try {
                ice.put("serverUrl", parts[4]);
            } catch (Exception e) {
                ice.put("serverUrl", "");
            }
            JSONObject message = new JSONObject();
            message.put("ice", ice);
            String msg = message.toString();
            ConnectConfig.log.info("MEssage:" + msg);
            pendingSignalMessages.add(msg);
            // On the callee side, a candidate that is not a relay candidate only produces a log
            // line; it is still queued and sent like any other.
            if (!isCaller) {
                if (!candidate.contains("typ relay")) {
                    ConnectConfig.log.info("being sent test waiting for relay candidate");
                }
                // Only on the incoming side, the first local candidate triggers a single flush of
                // remote candidates stored for this call. candidatesSent stops the timer from
                // flushing again.
                if(!candidatesSent){
                    candidatesSent = true;
                    ConnectConfig.log.info("being sent setting candidates from callback");
                    flushIceCandidates();
                }
            }
            // When the login status setting is "1", both queues are drained and sent at once.
            // Otherwise they wait for the login-success broadcast. Example: two candidates
            // arriving while logged out trigger one reconnect, and both go out in one message
            // after login.
            if (LiveDataStore.getSettingString("setings_loginstatus").equals("1")) {
                List<String> attachments = new ArrayList<>();
                if (!pendingLocalCandidates.isEmpty()) {
                    while (!pendingLocalCandidates.isEmpty()) {
                        attachments.add(pendingLocalCandidates.getFirst());
                        pendingLocalCandidates.removeFirst();
                    }
                }
                List<String> data = new ArrayList<>();
                if (!pendingSignalMessages.isEmpty()) {
                    while (!pendingSignalMessages.isEmpty()) {
                        data.add(pendingSignalMessages.getFirst());
                        pendingSignalMessages.removeFirst();
                    }
                }
                if (isCaller) {
                    signaling.sendIceCandidatesInDirectCall(ConnectConfig.currentChannelId, attachments, 0, String.valueOf(callId), data);
                } else {
                    signaling.sendIceCandidatesInDirectCall(remoteNumber, attachments, 0, String.valueOf(callId), data);
                }
                attachments.clear();
                data.clear();
            } else {
                // Only the first candidate of a logged-out stretch asks for a reconnect, because
                // the flag is cleared here and set again only by a successful login.
                if (notifyPending) {
                    notifyPending = false;
                    CoreManager.reconnect();
                }
            }

        } catch (Exception e) {
            CoreManager.logException(e);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        ConnectConfig.log.info("Ice candidate removed");
    }

    /**
     * ICE Connection states
     */

    /**
     * when media is connected stop the no media handler
     */
    @Override
    public void onIceConnected() {
        // Clears the disconnect flag so a later peer error can start a no-media countdown again,
        // and cancels any countdown already running.
        ConnectConfig.log.info("onIceConnected");
        iceDisconnected = false;
        mediaHandler.removeCallbacks(noMediaTimer);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * if media is disconnected start no media handler
     */
    @Override
    public void onIceDisconnected() {
        // Starts the 30 s no-media countdown. If ICE reconnects in time, onIceConnected cancels
        // it; otherwise noMediaTimer ends the call.
        iceDisconnected = true;
        mediaHandler.postDelayed(noMediaTimer, 30000);
        Intent intent1 = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent1.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
    }

    @Override
    public void onPeerConnectionClosed() {
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
    }

    @Override
    public void onPeerConnectionError(String description) {
        // An error while ICE is still counted as connected starts the same countdown and broadcast
        // as a disconnect. An error after a disconnect adds nothing, because a countdown is
        // already running.
        ConnectConfig.log.info("onIceConnection failure");
        if (!iceDisconnected) {
            mediaHandler.postDelayed(noMediaTimer, 30000);
            Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
    }

    /**
     * Call network error state
     * @param event
     */
    public void onNetworkError(String event) {
        // Only the network-error action produces a log line; any other event string is ignored.
        try {
            if (event.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                ConnectConfig.log.info("CSCLIENT_NETWORKERROR receieved");
            }
        } catch (Exception e) {

        }
    }

    public void handleAnswer(String sdp) {
        // Applies the remote answer, stops the no-answer timer and marks the answer time that
        // durations are measured from. If peerClient is not yet created, the exception is
        // swallowed and none of the later steps run.
        try {
            ConnectConfig.log.info("remote sdp created1\n");
            ConnectConfig.log.info(sdp.toString());
            SessionDescription sd = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
            peerClient.setRemoteDescription(sd);
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            answered = true;
            answerTime = ConnectConfig.timeSync.getCurrentTime();
            // UI code learns of the answer through this broadcast, keyed by call id.
            Intent intent = new Intent(CSEvents.CSCALL_CALLANSWERED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public void registerReceivers() {
        try {
            // One receiver serves all eight actions, each registered with its own filter. A
            // broadcast whose action has no branch in onReceive passes through without effect.
            receiver = new CallController.CallEventReceiver();
            IntentFilter intentFilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter intentFilter1 = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter intentFilter2 = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter intentFilter3 = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter intentFilter4 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter intentFilter5 = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter iFilter6 = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter iFilter7 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter1);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter2);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter3);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter5);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iFilter6);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, intentFilter4);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, iFilter7);
        } catch (Exception e) {
        }
    }

    /**
     * For an outgoing call, the stored callId and channel are used and the arguments are ignored.
     * For an incoming call, channelId replaces the current channel before sending. The data list
     * passed on always holds the channel and the callId argument, in that order.
     */
    public boolean processCallData(String channelId, String callId, int code, String reason) {

        // Returns false only when sending the call message throws; endCallWithReason handles its
        // own failures. The reason "UserTerminated" makes teardown pass true to peerClient.close.
        try {
            if (isCaller) {
                signaling.sendCallMessage(ConnectConfig.currentChannelId, 2, this.callId, ConnectConfig.timeSync.getCurrentTime(), code, reason);
            } else {
                ConnectConfig.currentChannelId = channelId;
                signaling.sendCallMessage(ConnectConfig.currentChannelId, 2, callId, ConnectConfig.timeSync.getCurrentTime(), code, reason);
            }
            List<String> data = new ArrayList<>();
            data.add(ConnectConfig.currentChannelId);
            data.add(callId);
            endCallWithReason("UserTerminated", data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void endCallWithReason(String reason, List<String> data) {
        // Tears down in a fixed order: audio and peer connection, then receiver and timers, then
        // call-log updates by reason, then renderers, recording and EGL. The first two stages have
        // their own try blocks, so a failure there does not stop the later stages.
        try {
            try {
                try {
                    // Audio is restored to normal mode and the manager stopped before the peer
                    // connection closes, and speakerphoneOn is cleared whether or not that
                    // succeeded.
                    CoreManager.decrementActiveCount();
                    if (audioManager != null) {
                        audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                        audioManager.stop();
                    }
                    CallController.speakerphoneOn = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ConnectConfig.log.info("Yes " + "closing reason:" + reason);
                // Only a user-initiated hang-up passes true to close; timers, remote end requests
                // and no-media endings pass false.
                if (reason.equals("UserTerminated")) {
                    peerClient.close(callId, true);
                } else {
                    peerClient.close(callId, false);
                }
            } catch (Exception e) {

            }
            try {
                // Cancelling all three timers here stops any of them from firing again after
                // teardown, including the repost noAnswerTimer makes just before it calls this
                // method.
                LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);
                noAnswerHandler.removeCallbacks(noAnswerTimer);
                mediaHandler.removeCallbacks(noMediaTimer);
                candidateHandler.removeCallbacks(candidateTimer);
            } catch (Exception e) {

            }
            // Times are in milliseconds, as the division by 1000 to seconds shows. Example: start
            // 1,000,000, answer 1,005,000, end 1,065,000 gives an answered duration of (1,065,000
            // − 1,005,000) / 1000 = 60 s.
            long callEndTime = ConnectConfig.timeSync.getCurrentTime();
            String duration = "0";
            // This start-based value is only logged. Each branch below writes its own duration,
            // and a reason matching none of the four leaves the call log untouched.
            duration = String.valueOf((callEndTime - callStartTime) / 1000);
            ConnectConfig.log.info("difference in sec duration:" + duration);
            ConnectConfig.log.info("GlobalVariables.destinationnumbettocall:" + ConnectConfig.currentChannelId);

            if (reason.equals(CSEvents.CSCALL_CALLENDED)) {
                // An answered call records seconds since answerTime; an unanswered one records
                // "0".
                if (answered) {
                    duration = String.valueOf((callEndTime - answerTime) / 1000);
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", duration);
                } else {
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                }
            } else if (reason.equals(CSEvents.CSCALL_NOANSWER)) {
                // No-answer always records zero and tells listeners through a broadcast carrying
                // the call id.
                LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                Intent intent = new Intent(CSEvents.CSCALL_NOANSWER);
                intent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            } else if (reason.equals("UserTerminated")) {
                // A user hang-up after the answer records the talk time. Before the answer, the
                // caller records zero and the callee inserts a fresh row, as explained below.
                if (answered) {
                    duration = String.valueOf((callEndTime - answerTime) / 1000);
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", duration);
                } else {
                    if (isCaller) {
                        LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                    } else {
                        // For an incoming call hung up before being answered, a new log row is
                        // inserted using the channel and call id that processCallData put in data (index 0
                        // and 1). callStartTime is reset to the current time for that row.
                        callStartTime = ConnectConfig.timeSync.getCurrentTime();
                        // data must hold at least two entries here. The empty list used by other
                        // callers would throw, and the outer catch would then skip the releases.
                        Cursor c = LiveDataStore.queryContactByNumber(data.get(0));
                        String name = "";
                        if (c.getCount() > 0) {
                            c.moveToNext();
                            name = c.getString(c.getColumnIndexOrThrow("contact_name"));
                        }
                        c.close();
                        if (name.equals(""))
                            name = "Unknown";
                        LiveDataStore.insertCallLog(name, data.get(0), "INCOMING VIDEO CALL", callStartTime, "0", "", data.get(1));
                        // Listeners are told the log changed so they can reload it.
                        Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                    }
                }
            } else if (reason.equals(CSEvents.CSCALL_NOMEDIA)) {
                // Same duration rule as a normal end, followed by a NOMEDIA broadcast carrying the
                // call id.
                if (answered) {
                    duration = String.valueOf((callEndTime - answerTime) / 1000);
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", duration);
                } else {
                    LiveDataStore.updateCallLogByTime(callStartTime, "calllog_duration", "0");
                }
                Intent intent = new Intent(CSEvents.CSCALL_NOMEDIA);
                intent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
            }
            // The renderers are released only after the log updates, and the EGL base last. Any
            // exception before this point skips the releases and the stop of recording.
            primaryView.release();
            secondaryView.release();
            if (recordingEnabled) {
                // Stops the recording that startCall began under the same call id.
                peerClient.stopRecording(callId);
            }
            eglBase.release();
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private VideoCapturer createScreenCapturer() {
        try {
            if (captureResultCode != Activity.RESULT_OK) {
                ConnectConfig.log.info("User didn't give permission to capture the screen.");
                return null;
            }
            return new ScreenCapturerAndroid(
                    captureIntent, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    ConnectConfig.log.info("User revoked permission to capture the screen.");
                }
            });
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private DisplayMetrics getRealScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) CACommonService.appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Read in startCall, onLocalDescription and endCallWithReason to start, announce and stop
     * recording.
     */
    boolean recordingEnabled = true;

    /**
     * applies the received remote ice candidates of this call
     */
    public void flushIceCandidates() {
        // Walks the shared pendingUploads list. Entries whose username equals this callId carry
        // candidate JSON in the password field, which is parsed twice: the outer object's "ice"
        // value, then its "candidate" string. Each is added with an empty sdpMid and index 0.
        try {
            if (!ConnectConfig.pendingUploads.isEmpty()) {
                List<Credentials> toRemove = new ArrayList<>();
                ConnectConfig.log.info("CoreApis.incallicecandidates.size()" + ConnectConfig.pendingUploads.size());
                for (int i = 0; i < ConnectConfig.pendingUploads.size(); i++) {
                    Credentials ic = ConnectConfig.pendingUploads.get(i);
                    ConnectConfig.log.info("CoreApis.incallicecandidates my callid:" + callId);
                    ConnectConfig.log.info("CoreApis.incallicecandidates my ice callid:" + ic.getUsername());
                    ConnectConfig.log.info("CoreApis.incallicecandidates my ice candidate:" + ic.getPassword());
                    if (ic.getUsername().equals(callId)) {
                        ConnectConfig.log.info("adding candidate:" + ic.getPassword());
                        try {
                            ConnectConfig.log.info("candidate being receieved:" + ic.getPassword());
                            JSONObject candidate = new JSONObject(ic.getPassword());
                            String str1 = candidate.getString("ice");
                            ConnectConfig.log.info("finalcandidate str1:" + str1);
                            JSONObject candidate1 = new JSONObject(str1);
                            String finalcandidate = candidate1.getString("candidate");
                            ConnectConfig.log.info("finalcandidate:" + finalcandidate);
                            // A parse failure is only printed, and the entry is still queued for
                            // removal, so a malformed entry is dropped instead of retried.
                            peerClient.addRemoteIceCandidate(new IceCandidate("", 0, finalcandidate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toRemove.add(ConnectConfig.pendingUploads.get(i));
                    }
                }
                ConnectConfig.log.info("removing candidate size:" + toRemove.size());
                // Matched entries are removed after the scan so removals cannot shift indices
                // during the loop. Entries for other calls stay for their own controller.
                for (Credentials ric : toRemove) {
                    ConnectConfig.pendingUploads.remove(ric);
                }
                toRemove.clear();
                ConnectConfig.log.info("CoreApis.incallicecandidates.size() here:" + ConnectConfig.pendingUploads.size());
            }
        } catch (Exception e) {

        }
    }
}
