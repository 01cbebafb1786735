/*
 * Defines the event-name strings used for call, registration, SIP user, ICE candidate,
 * notification and server-detail events. Most values join an operation name, a "Req" or "Res"
 * marker and "success" or "failure". Because of that marker, a request that succeeded has a
 * different value from a response that succeeded; sendIceCandidatesInCall has both. The last few
 * values are bare lower-case words with no marker. Every field is public, static and not final, so
 * any code can replace a value, and a side comparing against the old text would then no longer
 * match.
 */
package com.calbelia.config;

/**
 * Only static fields; nothing here needs an instance.
 */
public class CallEvents {
    public static String callStartSuccess = "callStartRessuccess";
    public static String callStartFailure = "callStartResfailure";
    public static String callEndSuccess = "callEndRessuccess";
    public static String callEndFailure = "callEndResfailure";
    public static String callAnswerRequestSuccess = "callAnswerReqsuccess";
    public static String callAnswerRequestFailure = "callAnswerReqfailure";
    public static String callSessionInProgressSdpRequestSuccess = "callSessionInProgressSdpReqsuccess";
    public static String callSessionInProgressSdpRequestFailure = "callSessionInProgressSdpReqfailure";
    public static String myRegisterSipUserSuccess = "myregisterSipUserRessuccess";
    public static String myRegisterSipUserFailure = "myregisterSipUserResfailure";
    public static String sipUserEventRequest = "sipUserEventReq";
    public static String registerSipUserSuccess = "registerSipUserRessuccess";
    public static String registerSipUserFailure = "registerSipUserResfailure";
    /**
     * Request-side success, paired with the two response outcomes below.
     */
    public static String sendIceCandidatesInCallRequestSuccess = "sendIceCandidatesInCallReqsuccess";
    public static String sendIceCandidatesInCallResponseSuccess = "sendIceCandidatesInCallRessuccess";
    public static String sendIceCandidatesInCallResponseFailure = "sendIceCandidatesInCallResfailure";
    public static String pstnCallEnded = "pstnCallEnded";
    public static String userPendingNotificationsRequest = "userPendingNotificationsReq";
    public static String userPendingNotificationsResponseSuccess = "userPendingNotificationsRessuccess";
    public static String userPendingNotificationsResponseFailure = "userPendingNotificationsResfailure";
    public static String callInfoSyncRequest = "callInfoSyncReq";
    public static String directAVCallHoldUnHoldRequest = "directAVCallHoldUnHoldReq";
    public static String directAVCallHoldUnHoldAckRequest = "directAVCallHoldUnHoldAckReq";
    public static String getServerDetailsSuccess = "getServerDetailsRessuccess";
    public static String getServerDetailsFailure = "getServerDetailsResfailure";
    public static String networkIsUp = "networkisup";
    public static String noServerAvailable = "noserveravailable";
    public static String getBrandNameSuccess = "getBrandNameRessuccess";
    public static String getBrandNameFailure = "getBrandNameResfailure";
    public static String serverBlocked = "serverblocked";
    public static String nativeCallState = "nativecallstate";
}
