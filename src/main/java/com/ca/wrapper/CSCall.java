/*
 * Wraps the call core for an Android client: it starts, answers and ends voice, video and PSTN
 * calls, runs in-call controls such as speaker, mute, hold and DTMF, and stores codec, ICE and
 * recording settings. Outgoing calls get a random UUID as their id. They check runtime permissions
 * and the phone's cellular call state, write the per-call recording choice into
 * ConnectConfig.userCache under that id, and then hand off to CoreManager.startCall. Answering
 * runs on a new thread that polls LiveDataStore for the caller's offer SDP and then posts the
 * start to the main looper. Most failures are reported as LocalBroadcastManager intents rather
 * than through return values. In-call controls look up the call type with CoreManager.getCallType
 * and refuse ids it reports as "unknown".
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.messaging.MessageService;
import com.calbelia.proto.CallMedia;
import com.calbelia.services.CACommonService;

import java.util.UUID;

/**
 * Each instance owns one CoreManager and one MessageService, and the answer methods use them from
 * their worker threads and main-thread runnables.
 */
public class CSCall {
    /**
     * Sends signaling directly: the ringing notices for both media types and the hold or resume
     * signal at the end of holdAVCall.
     */
    private MessageService IAmLiveCoreSendObj = new MessageService();
    /**
     * Drives the call lifecycle and media state: starting, ending, speaker, mute, video and PSTN
     * controls. The recording helpers near the end of the class build their own CoreManager on
     * each call instead of using this field.
     */
    private CoreManager IAmLiveCoreObj = new CoreManager();
    /**
     * Static, so it is shared by every CSCall instance rather than held per object.
     */
    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;

    /**
     * Starts an outgoing voice call under a fresh random UUID and returns that id. The id is
     * returned even when the call was not started because a permission is missing or a cellular
     * call is active. In those cases the only signal is the broadcast, so callers must listen for
     * CSCLIENT_PERMISSION_NEEDED and CSCLIENT_GSM_CALL_INPROGRESS. Only an exception thrown in the
     * body yields null.
     */
    public String startVoiceCall(final String userId, CSConstants.CALLRECORD record) {
        String callId=UUID.randomUUID().toString();
        try
        {
            // Permissions are checked in a fixed order: RECORD_AUDIO first, then READ_PHONE_STATE,
            // which the later getCallState call needs. At most one permission broadcast goes out
            // per attempt, and it names the first permission found missing.
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // The call starts only while the device's cellular call state is idle. A
                    // ringing or off-hook state sends CSCLIENT_GSM_CALL_INPROGRESS and starts
                    // nothing.
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        // The recording choice is kept per call in ConnectConfig.userCache, keyed
                        // by callId and stored as the enum's string form. Any other value, null
                        // included, leaves no entry for this id.
                        if (record == CSConstants.CALLRECORD.RECORD) {
                            ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                        } else if (record == CSConstants.CALLRECORD.DONTRECORD) {
                            ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        // true marks this side as the caller, and the literal "sdp" takes the
                        // place that the answer paths fill with the received offer. The renderer,
                        // layout and PSTN arguments stay null for a voice call.
                        IAmLiveCoreObj.startCall(true, userId, "audio", "sdp", callId, null, null, null, null, null, null, null, null, null, false, null);
                    } else {
                        Intent callbackIntent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                    }
                } else {

                    Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    callbackIntent.putExtra("neededpermission", "READ_PHONE_STATE");

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                }
            }
            else
            {
                Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                callbackIntent.putExtra("neededpermission", "RECORD_AUDIO");

                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
            }
        }
        catch(Exception ex) {
            // The exception is dropped without logging, unlike most methods in this class.
            return null;
        }
        return callId;
    }

    /**
     * Answers an incoming voice call asynchronously and returns at once. The work runs on a new
     * thread because waiting for the offer can block for roughly 50 seconds. The outcome shows
     * only as a broadcast or as the started call.
     */
    public void answerVoiceCall( final String userId,  final String callId,  final CSConstants.CALLRECORD record) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String sdp="";
                    // Without RECORD_AUDIO, the else branch sends one permission broadcast and
                    // returns without polling or starting anything.
                    if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                        // Poll for the stored offer SDP, once a second for up to 50 attempts
                        for (int i = 0; i < 50; i++) {
                            ConnectConfig.log.info("get sdp attempt:" + i);

                            // The stored value is read three ways: an empty string means the offer
                            // has not arrived yet, "CallEnded" means the caller already hung up,
                            // and anything else is taken as the offer SDP. For example, two empty
                            // results followed by an SDP take about two seconds and break out of
                            // the loop on the third attempt.
                            sdp = LiveDataStore.getSdpAndEndCall (callId);
                            if (sdp.equals("")) {
                                // The sleep also follows the 50th empty attempt, so an offer that
                                // never arrives costs about 50 seconds before the failure
                                // broadcast below.
                                Thread.sleep(1000);
                            } else if(sdp.equals("CallEnded"))
                            {
                                // The caller ended the call before it could be answered, so it is
                                // reported as ended with E_Error and the thread stops before
                                // startCall. Every CSCALL_CALLENDED broadcast in this class uses
                                // these same extra keys, "dstmumber" included.
                                Intent callbackIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                                callbackIntent.putExtra("dstmumber", ConnectConfig.currentUserId);
                                callbackIntent.putExtra("srcnumber", userId);
                                callbackIntent.putExtra("callid", callId);
                                callbackIntent.putExtra("endStatus",CSConstants.E_Error);
                                callbackIntent.putExtra("endReason","useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                                ConnectConfig.log.info("Call not answered1");
                                return;
                            } else {
                                break;
                            }

                        }

                        // Reached when the loop ran out with no offer or when the caller id is
                        // empty; either case ends the call locally with reason
                        // "unknownsdpornumber". A null userId would throw here instead and land in
                        // the catch, which only logs.
                        if (userId.equals("") || sdp.equals(""))
                        {
                            Intent callbackIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                            callbackIntent.putExtra("dstmumber", ConnectConfig.currentUserId);
                            callbackIntent.putExtra("srcnumber", userId);
                            callbackIntent.putExtra("callid", callId);
                            callbackIntent.putExtra("endStatus",CSConstants.E_Error);
                            callbackIntent.putExtra("endReason","unknownsdpornumber");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                            return;
                        }
                    }
                    else
                    {
                        Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        callbackIntent.putExtra("neededpermission", "RECORD_AUDIO");

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                        return;
                    }
                    // Copied into a final local so the main-thread runnable can capture it,
                    // because sdp itself is reassigned inside the loop.
                    final String finalOfferSdp = sdp;
                    // startCall is posted to the main looper rather than run on this polling
                    // thread, so the core is entered from the UI thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                           TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                            // The cellular state is checked on the main thread after the wait, not
                            // at the moment answerVoiceCall was called, so a phone call that began
                            // during polling blocks the answer.
                            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                if (record == CSConstants.CALLRECORD.RECORD) {
                                    ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                                } else if (record == CSConstants.CALLRECORD.DONTRECORD) {
                                    ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                                }

                                // false marks this side as the answerer, and the polled offer is
                                // passed where the outgoing path passes the literal "sdp".
                                IAmLiveCoreObj.startCall(false, userId, "audio", finalOfferSdp, callId, null, null, null, null, null, null, null, null, null, false, null);
                            } else {
                                Intent callbackIntent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                            }
                        }
                    };
                    mainHandler.post(myRunnable);

                } catch (Exception ex) {
                    // Any exception on the worker thread, including an interrupt during sleep, is
                    // only logged; no CSCALL_CALLENDED broadcast is sent for it.
                    CoreManager.logException(ex);
                }
            }
        });
        t.start();
    }

    /**
     * Ends a voice call through sendCallData with the caller's status and reason. Any exception is
     * dropped silently and nothing is returned, so the caller gets no failure signal.
     */
    public void endVoiceCall(String userId,String callId,int endStatus,String endReason) {
        try {
            IAmLiveCoreObj.sendCallData("audio",userId,callId,endStatus,endReason);
        } catch (Exception ex) {
        }
    }


    /**
     * Media type code 1 is used for voice and 2 for video in sendRinging.
     */
    public boolean  sendVoiceCallRinging(String callId,String userId,boolean cached_calls_forward) {
        // Returns the core's own result. Any exception is logged and turned into false.
        try {
           return IAmLiveCoreSendObj.sendRinging(userId, 1, callId,cached_calls_forward);

        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Same as sendVoiceCallRinging except that it passes media code 2.
     */
    public boolean  sendVideoCallRinging(String callId,String userId,boolean cached_calls_forward) {
        try {
            return IAmLiveCoreSendObj.sendRinging(userId, 2, callId,cached_calls_forward);
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Starts an outgoing video call and returns its random UUID. The renderers and layouts go
     * straight to startCall, so they should be the views meant to show the local and remote
     * streams. As with voice, the id is returned even when only a broadcast was sent, and null
     * comes back only on an exception.
     */
    public String startVideoCall(final String userId, final CSSurfaceViewRenderer localRender, final CSSurfaceViewRenderer remoteRender, final CSPercentFrameLayout localRenderLayout, final CSPercentFrameLayout remoteRenderLayout,CSConstants.CALLRECORD record) {
        String callId= UUID.randomUUID().toString();
        try
        {
            // CAMERA and RECORD_AUDIO are checked together first; READ_PHONE_STATE is checked only
            // once both pass.
            if(ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                if(ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);

                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (record == CSConstants.CALLRECORD.RECORD) {
                            ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                        } else if (record == CSConstants.CALLRECORD.DONTRECORD) {
                            ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        IAmLiveCoreObj.startCall(true, userId, "video", "sdp", callId, localRender, remoteRender, localRenderLayout, remoteRenderLayout, null, null, null, null, null, false, null);
                    } else {
                        Intent callbackIntent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                    }
                }
                else{
                    Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    callbackIntent.putExtra("neededpermission", "READ_PHONE_STATE");

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                }
            }
            else {
                // Each missing permission gets its own broadcast, RECORD_AUDIO first, so a user
                // lacking both receives two CSCLIENT_PERMISSION_NEEDED intents from one attempt.
                // READ_PHONE_STATE is not reported on this branch even if it is also missing.
                if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    callbackIntent.putExtra("neededpermission", "RECORD_AUDIO");

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                }
                if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    callbackIntent.putExtra("neededpermission", "CAMERA");

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                }
            }

        }
        catch(Exception ex) {
            // Unlike startVoiceCall, this path prints the stack trace before returning null.
            ex.printStackTrace();
            return null;
        }

        return callId;
    }

    /**
     * Video counterpart of answerVoiceCall, with the same polling, failure broadcasts and
     * main-thread start. The worker thread and the runnable hold the renderers and layouts until
     * startCall receives them.
     */
    public void answerVideoCall( final String userId,  final String callId, final CSSurfaceViewRenderer localRender, final CSSurfaceViewRenderer remoteRender, final CSPercentFrameLayout localRenderLayout, final CSPercentFrameLayout remoteRenderLayout,CSConstants.CALLRECORD record) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String sdp="";
                    // If CAMERA or RECORD_AUDIO is missing, the else branch sends one broadcast
                    // per missing permission and returns before any polling.
                    if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&  ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                        // Poll for the stored offer SDP, once a second for up to 50 attempts
                        for (int i = 0; i < 50; i++) {
                            ConnectConfig.log.info("get sdp attempt:" + i);
                            
                            // The stored value is read the same way as in answerVoiceCall: empty
                            // waits one second, "CallEnded" reports an ended call, and anything
                            // else is the offer.
                            sdp = LiveDataStore.getSdpAndEndCall (callId);
                            if (sdp.equals("")) {
                                Thread.sleep(1000);
                            } else if (sdp.equals("CallEnded")) {
                                Intent callbackIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                                callbackIntent.putExtra("dstmumber", ConnectConfig.currentUserId);
                                callbackIntent.putExtra("srcnumber", userId);
                                callbackIntent.putExtra("callid", callId);
                                callbackIntent.putExtra("endStatus",CSConstants.E_Error);
                                callbackIntent.putExtra("endReason","useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                                ConnectConfig.log.info("Call not answered1");
                                return;
                            } else {
                                break;
                            }
                            
                        }

                        // The no-offer or empty-caller case logs twice and then sends the same
                        // "unknownsdpornumber" broadcast as the voice path.
                        if (userId.equals("") || sdp.equals("")) {
                            ConnectConfig.log.info("Call not answered");
                            Intent callbackIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                            callbackIntent.putExtra("dstmumber", ConnectConfig.currentUserId);
                            callbackIntent.putExtra("srcnumber", userId);
                            callbackIntent.putExtra("callid", callId);
                            callbackIntent.putExtra("endStatus",CSConstants.E_Error);
                            callbackIntent.putExtra("endReason","unknownsdpornumber");
                            ConnectConfig.log.info("Call not answered1");
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                            return;
                        }
                    }
                    else {
                        if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            callbackIntent.putExtra("neededpermission", "RECORD_AUDIO");

                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                        }
                        if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            callbackIntent.putExtra("neededpermission", "CAMERA");

                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                        }
                        return;
                    }

                    // Final copy for capture by the runnable, as in the voice path.
                    final String finalOfferSdp = sdp;
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            TelephonyManager telephonyManager = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);

                            // Same idle check as the voice answer, done on the main thread after
                            // polling finishes.
                            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                if (record == CSConstants.CALLRECORD.RECORD) {
                                    ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                                } else if (record == CSConstants.CALLRECORD.DONTRECORD) {
                                    ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                                }

                                // Answers with type "video" and hands over the four view arguments
                                // captured from the method call.
                                IAmLiveCoreObj.startCall(false, userId, "video", finalOfferSdp, callId, localRender, remoteRender, localRenderLayout, remoteRenderLayout, null, null, null, null, null, false, null);
                            } else {
                                Intent callbackIntent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                            }
                        }
                    };
                    mainHandler.post(myRunnable);

                } catch (Exception ex) {
                    CoreManager.logException(ex);
                }
            }
        });
        t.start();
    }

    /**
     * Video counterpart of endVoiceCall; it also drops exceptions silently.
     */
    public void endVideoCall(String userId,String callId,int endStatus,String endReason) {
        try {
            IAmLiveCoreObj.sendCallData("video",userId,callId,endStatus,endReason);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns the speaker on or off for a call. It returns false without touching the core when
     * getCallType reports "unknown" for this id, and true once setCallFlag returns without
     * throwing.
     */
    public boolean enableSpeaker(String callId,boolean enable) {
        try {
            String callType=CoreManager.getCallType(callId);
            if(callType.equals("unknown"))return false;
            IAmLiveCoreObj.setCallFlag(callType, enable,callId);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }


    /**
     * enable is inverted before setCallState, so muteAudio(id, true) passes false and
     * muteAudio(id, false) passes true. The last argument is always false here, while holdAVCall
     * sets it to true through the private overload.
     */
    public boolean muteAudio(String callId, boolean enable) {
        try {
            String callType=CoreManager.getCallType(callId);
            if(callType.equals("unknown"))return false;
            IAmLiveCoreObj.setCallState(callType, !enable,callId,false);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Same inversion as muteAudio, applied to setVideoState. It also refuses ids of type
     * "unknown".
     */
    public boolean muteVideo(String callId,boolean enable) {
        try {

            String callType=CoreManager.getCallType(callId);
            if(callType.equals("unknown"))return false;
            IAmLiveCoreObj.setVideoState(callType, !enable,callId,false);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Private overload that lets the caller choose the last setCallState argument; holdAVCall is
     * its only caller and passes true.
     */
    private boolean muteAudio(String callId, boolean enable,boolean issendsignal) {
        try {
            String callType=CoreManager.getCallType(callId);
            if(callType.equals("unknown"))return false;
            IAmLiveCoreObj.setCallState(callType, !enable,callId,issendsignal);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Private video overload, called only from holdAVCall with true as the last argument.
     */
    private boolean muteVideo(String callId,boolean enable,boolean issendsignal) {
        try {
            String callType=CoreManager.getCallType(callId);
            if(callType.equals("unknown"))return false;
            IAmLiveCoreObj.setVideoState(callType, !enable,callId,issendsignal);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Returns false when CAMERA is not granted or the id's type is "unknown". Otherwise it calls
     * IAmLiveCoreObj.endCall with the type and id and returns true.
     */
    public boolean  toggleCamera(String callId) {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return false;
            String callType = CoreManager.getCallType(callId);

            if(callType.equals("unknown"))return false;
            IAmLiveCoreObj.endCall(callType, callId);

            return true;
        } catch (Exception ex) {

            CoreManager.logException(ex);
            return false;
        }
    }

    public boolean setIceTransportsType(CSConstants.IceTransportsType icetransporttype) {
        try {
            // The enum's ordinal is stored, so reordering or inserting IceTransportsType values
            // changes what previously saved numbers mean. A null argument throws inside the try
            // and returns false.
            LiveDataStore.updateSettingInt("setings_ice_transport_type",icetransporttype.ordinal());
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    public boolean setPreferredAudioCodec(CSConstants.PreferredAudioCodec codec) {
        try {
            // A null codec is treated as opus rather than rejected, so this call returns true for
            // null.
            if (codec == null) {
                codec = CSConstants.PreferredAudioCodec.opus;
            }

            // The value is stored by name(), so a saved value matches only the constant name it
            // was written under.
            String codecname = codec.name();
            LiveDataStore.updateSettingString("setings_preferred_audio_codec",codecname);
            ConnectConfig.log.info("set audio codec:"+codecname);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    public boolean  setPreferredVideoCodec(CSConstants.PreferredVideoCodec codec) {
        try {
            // The media setting "mediasettings_prefvideocodec" can veto a choice: when it is VP8,
            // a request for H264 returns false and nothing is stored. For example, with the media
            // setting "VP8", H264 returns false, while VP8 stores "VP8" and returns true.
            String prefcodec = LiveDataStore.getMediaSettingString("mediasettings_prefvideocodec");
            if (codec != null && prefcodec.equals(CSConstants.PreferredVideoCodec.VP8.name()) && codec == CSConstants.PreferredVideoCodec.H264)
            {
                return false;
            }

            // A null codec copies the media setting into the preferred setting, falling back to
            // VP8 when the media setting is empty. For example, a media setting of "" stores
            // "VP8", and a media setting of "H264" stores "H264".
            if (codec == null) {
                String codecname = LiveDataStore.getMediaSettingString("mediasettings_prefvideocodec");
                if(codecname.equals(""))codecname= CSConstants.PreferredVideoCodec.VP8.name();
                LiveDataStore.updateSettingString("setings_preferred_video_codec",codecname);
            } else {
                LiveDataStore.updateSettingString("setings_preferred_video_codec",codec.name());
            }
            // Logs the value read back from the store, not the argument, which shows what the null
            // fallback chose.
            ConnectConfig.log.info("set video codec:"+LiveDataStore.getSettingString("setings_preferred_video_codec"));
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }
    /**
     * Static, so it needs no instance; answerability is whatever LiveDataStore.isCallNotEnded
     * reports for the id.
     */
    public static boolean isCallAnswerable(String callId) {
        return LiveDataStore.isCallNotEnded (callId);
    }

    //pstn

    public String startPstnCall(final String userId,CSConstants.CALLRECORD record) {
        // Starts an outgoing PSTN call to userId under a random UUID. It takes the same
        // permission, cellular-state and recording-cache steps as startVoiceCall, returns the id
        // even when only a broadcast went out, and returns null only on an exception.
        String callId= UUID.randomUUID().toString();
        try
        {
            if(ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ) {
                if(ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    TelephonyManager telephonyManager = (TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        String phoneToCall=userId;
                        if (phoneToCall.contains("+")) {
                        }
                        // The brand pin is reloaded from settings into the static
                        // ConnectConfig.appCode on every PSTN start. It is then passed as
                        // startCall's tenth argument, which the voice and video paths leave null.
                        ConnectConfig.appCode = LiveDataStore.getSettingString("setings_brandpin");
                        if (record == CSConstants.CALLRECORD.RECORD) {
                            ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                        }
                        else if (record == CSConstants.CALLRECORD.DONTRECORD) {
                            ConnectConfig.userCache.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        // phoneToCall goes to startCall exactly as the caller passed it.
                        IAmLiveCoreObj.startCall(true,phoneToCall, "pstn", "sdp",callId, null, null, null, null, ConnectConfig.appCode, null, null, null, null, false, null);
                    } else {
                        Intent callbackIntent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                    }
                }
                else{
                    Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    callbackIntent.putExtra("neededpermission", "READ_PHONE_STATE");

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
                }
            }
            else {
                Intent callbackIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                callbackIntent.putExtra("neededpermission", "RECORD_AUDIO");

                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(callbackIntent);
            }
        }
        catch(Exception ex) {
            return null;
        }
        return callId;
    }

    /**
     * Ends a PSTN call after removing every "+" from the number, so "+12345" becomes "12345".
     * Status 0 and an empty reason are always sent, and exceptions are dropped silently.
     */
    public void endPstnCall(final String userId,String callId) {
        try {
            String phoneToCall=userId;
            if (phoneToCall.contains("+")) {
                phoneToCall = phoneToCall.replace("+", "");
            }
            IAmLiveCoreObj.sendCallData("pstn",phoneToCall,callId,0,"");
        } catch (Exception ex) {
        }
    }
    /**
     * Holds or resumes with the type fixed to "pstn". Unlike the audio and video controls, it does
     * not check the id through getCallType, and true only means the core call did not throw.
     */
    public boolean holdPstnCall(String callId,boolean hold) {
        try {
            IAmLiveCoreObj.setPstnFlag("pstn", hold,callId);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }
    /**
     * Sends the whole digit string for the call with the type fixed to "pstn"; as with
     * holdPstnCall, true only means no exception was thrown.
     */
    public boolean sendDtmfInPstnCall(String callId, String nums) {
        try {
            IAmLiveCoreObj.sendPstnDigits("pstn",nums, callId);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }
    /**
     * Holds or resumes a voice or video call and refuses "unknown", "stream", "screenshare" and
     * "pstn" types. Two core flags pick the action: isCallActive, stored in isremoteholded, and
     * isCallConnected, stored in islocalholded. Where muting is needed, audio is muted before
     * video, and the signal goes out only if every mute step succeeded.
     */
    public boolean holdAVCall(final String userId, String callId, boolean hold) {
        try {
            String callType=CoreManager.getCallType(callId);
            if(callType.equals("unknown") || callType.equals("stream") ||callType.equals("screenshare")|| callType.equals("pstn"))return false;

            boolean isremoteholded = CoreManager.isCallActive(callId);
            boolean islocalholded = CoreManager.isCallConnected(callId);
            boolean isbothendholded=isremoteholded && islocalholded;
            ConnectConfig.log.info("isremoteholded:"+isremoteholded);
            ConnectConfig.log.info("islocalholded:"+islocalholded);
            ConnectConfig.log.info("isbothendholded:"+isbothendholded);

            // With both flags set, only a resume (hold false) is accepted; it sends the signal
            // without changing mute state, and a hold request returns false.
            if(isbothendholded){
                if(!hold)
                {
                    if(callType.equals("video")) {
                        IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VIDEOCALL, callId,  hold);
                    }else
                    {
                        IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VOICECALL, callId,  hold);
                    }
                    return true;
                }
                return false;
            }
            else if(isremoteholded)
            {
                // With only isCallActive set, only a hold is accepted; it sends the signal without
                // muting, and a resume request returns false.
                if(hold)
                {
                    if(callType.equals("video")) {
                        IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VIDEOCALL, callId,  hold);
                    } else
                    {
                        IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VOICECALL, callId,  hold);
                    }
                    return true;
                }
                return false;
            }
            else if(islocalholded)
            {
                // With only isCallConnected set, only a resume is accepted. Here muteAudio(callId,
                // false, true) passes true to setCallState, and for video muteVideo must also
                // succeed before the signal is sent.
                if(!hold)
                {
                    if(callType.equals("video")) {
                        // The && short-circuits, so if the audio step fails the video step is
                        // skipped and no signal is sent.
                        if(muteAudio(callId,hold,true) && muteVideo(callId,hold,true)) {
                            IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VIDEOCALL, callId,  hold);
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    } else
                    {
                        if(muteAudio(callId,hold,true) ) {
                            IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VOICECALL, callId,  hold);
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                }
                return false;
            }
            else
            {
                // With neither flag set, both hold and resume are accepted. For example, a voice
                // call with hold true calls setCallState(type, false, callId, true), then
                // sendCallSignal with E_VOICECALL and true, and returns true.
                if(callType.equals("video")) {
                    if(muteAudio(callId,hold,true) && muteVideo(callId,hold,true)) {
                        IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VIDEOCALL, callId,  hold);
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                } else
                {
                    if(muteAudio(callId,hold,true)) {
                        IAmLiveCoreSendObj.sendCallSignal(userId, CallMedia.CallType.E_VOICECALL, callId,  hold);
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }


        } catch (Exception ex) {
            // Any exception, such as from a null call type, is logged and reported as false.
            CoreManager.logException(ex);
            return false;
        }

    }

    //Recording

    public boolean recordAllAudioCalls(boolean record) {
        // Stored as 1 for true and 0 for false; isAllAudioCallRecordingEnabled reads the same key
        // back.
        try {
            if (record) {
                LiveDataStore.updateSettingInt("setings_record_all_audio_calls", 1);
            }
            else
            {
                LiveDataStore.updateSettingInt("setings_record_all_audio_calls", 0);
            }
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Same 1 or 0 encoding under the video key read by isAllVideoCallRecordingEnabled.
     */
    public boolean recordAllVideoCalls(boolean record) {
        try {
            if (record) {
                LiveDataStore.updateSettingInt("setings_record_all_video_calls", 1);
            }
            else
            {
                LiveDataStore.updateSettingInt("setings_record_all_video_calls", 0);
            }
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * Same 1 or 0 encoding under the upload key read by isautoUploadOfRecordingsToServerEnabled.
     */
    public boolean autoUploadAllRecordingsToServer(boolean upload) {
        try {
            if (upload) {
                LiveDataStore.updateSettingInt("setings_record_upload_to_server", 1);
            }
            else
            {
                LiveDataStore.updateSettingInt("setings_record_upload_to_server", 0);
            }
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    public boolean isAllAudioCallRecordingEnabled() {
        try {
            int record = LiveDataStore.getSettingInt("setings_record_all_audio_calls");
            // Only exactly 1 counts as enabled. A 0, any other number, or an exception while
            // reading gives false.
            if (record != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }
    public boolean isAllVideoCallRecordingEnabled() {
        try {
            // Same rule as the audio check: only 1 means enabled.
            int record = LiveDataStore.getSettingInt("setings_record_all_video_calls");
            if (record != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }
    public boolean isautoUploadOfRecordingsToServerEnabled() {
        try {
            // Same rule again: only a stored 1 reports true.
            int upload = LiveDataStore.getSettingInt("setings_record_upload_to_server");
            if (upload != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    public boolean uploadRecordingToServer(String recording) {
        // While ConnectConfig.autoReconnect is true, this returns false and starts nothing;
        // otherwise a fresh CoreManager's resumeCallRecording handles the recording and its result
        // is returned.
        if (ConnectConfig.autoReconnect) {
            return false;
        } else {
            CoreManager manageEvents = new CoreManager();
            return manageEvents.resumeCallRecording(recording);
        }
    }

    /**
     * Transfer code 0 pauses and 1 resumes, as these two methods pass them. There is no try/catch,
     * so exceptions reach the caller, unlike the settings methods.
     */
    public boolean  pauseUploadRecordingToServer(String recording)
    {
        CoreManager manageEvents = new CoreManager();
        return manageEvents.controlRecordingTransfer (recording, 0);
    }

    public boolean resumeUploadRecordingToServer(String recording)
    {
        CoreManager manageEvents = new CoreManager();
        return manageEvents.controlRecordingTransfer (recording, 1);
    }

    /**
     * The routeCallAction code picks the operation as these four methods pass it: 0 pause, 1
     * resume, 2 cancel, 5 record. Each builds a new CoreManager and lets exceptions propagate.
     */
    public boolean pauseCallRecording(String callId)
    {
        CoreManager manageEvents = new CoreManager();
        return manageEvents.routeCallAction( callId,0);
    }

    public boolean resumeCallRecording(String callId)
    {
        CoreManager manageEvents = new CoreManager();
        return manageEvents.routeCallAction( callId,1);
    }

    public boolean cancelCallRecording(String callId)
    {
        CoreManager manageEvents = new CoreManager();
        return manageEvents.routeCallAction( callId,2);
    }

    public boolean recordCall (String callId) {
        CoreManager manageEvents = new CoreManager();
        return manageEvents.routeCallAction (callId, 5);
    }


    /**
     * Adds or updates the entry for this user id with its list kind and call type; true only means
     * the store call did not throw.
     */
    public boolean customRecordAnUser(String customrecorduserid, CSConstants.RECORDING_WHITE_LIST_OR_BLACK_LIST whitelistorblacklist,  CSConstants.RECORDING_CALL_TYPE calltype) {
        try {
            LiveDataStore.insertOrUpdateRecording (customrecorduserid, whitelistorblacklist, calltype);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }


    /**
     * Deletes the entries whose "recording_number" field matches the given id.
     */
    public boolean deleteUserFromCustomRecording(String customrecorduserid) {
        try
        {
            LiveDataStore.deleteRecordingByField ("recording_number", customrecorduserid);
            return true;
        } catch (Exception ex) {
            CoreManager.logException(ex);
            return false;
        }
    }

    /**
     * The returned Cursor belongs to the caller, who must close it. The call is not wrapped in a
     * try, so a store failure throws to the caller.
     */
    public Cursor getCustomRecordingUsersCursor() {
        return LiveDataStore.getRecordings ();

    }
}
