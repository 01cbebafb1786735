/*
 * Holds the constant codes the rest of the app shares: string keys and labels, integer codes for
 * message states, chat and channel types, server return codes and call end reasons, and small
 * enums for call recording and media settings. It has no methods, so callers read the public
 * static fields directly, and any value stored or compared elsewhere must match these exactly.
 * Integer codes are unique only within their own group, and several groups use 0 for their unknown
 * value. The two private static counters are the only non-final fields, and both start at 1.
 */
package com.ca.Utils;

public class CSConstants {

    /**
     * Non-final statics, so each counter holds one value per loaded class, shared by everything
     * that touches it, rather than one per object.
     */
    private static long TRANSACTION_COUNTER = 1;
    private static int CHAT_SEQ_NUMBER = 1;

    private static final String CLIENT_ID = "iamlive-Android";

    /**
     * Keys and values for a result entry; the success and failure strings are lowercase, so a
     * case-sensitive comparison against "Success" fails.
     */
    public static final String RESULT = "RESULT";
    public static final String RESULTCODE = "RESULTCODE";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILURE = "failure";

    /**
     * Contact kinds numbered 0 to 2; other groups below reuse these same numbers, so a bare int
     * cannot tell which group it came from.
     */
    public static final int CONTACTTYPE_MOBILE		    = 0;
    public static final int CONTACTTYPE_EMAIL		    = 1;
    public static final int CONTACTTYPE_OTHER		    = 2;

    /**
     * Message delivery states in the order 0 to 9, running from not sent through sent, received,
     * delivered and read. The failed states 7 to 9 line up with sending, delivered-ack and
     * read-ack.
     */
    public static final int MESSAGE_NOT_SENT                = 0;
    public static final int MESSAGE_SENT                    = 1;
    public static final int MESSAGE_RECEIVED                = 2;
    public static final int MESSAGE_DELIVERED_ACK	        = 3;
    public static final int MESSAGE_DELIVERED               = 4;
    public static final int MESSAGE_READ                    = 5;
    public static final int MESSAGE_READ_ACK	            = 6;
    public static final int MESSAGE_SENT_FAILED	            = 7;
    public static final int MESSAGE_DELIVERED_ACK_FAILED    = 8;
    public static final int MESSAGE_READ_ACK_FAILED	        = 9;

    /**
     * Transfer controls reuse 0 to 2, the same numbers as MESSAGE_NOT_SENT, MESSAGE_SENT and
     * MESSAGE_RECEIVED, so they must be read only where a pause, resume or cancel is expected.
     */
    public static final int MESSAGE_PAUSE                  = 0;
    public static final int MESSAGE_RESUME                 = 1;
    public static final int MESSAGE_CANCEL                 = 2;

    /**
     * Call log labels contain spaces and are all uppercase, so a match has to use exactly these
     * strings.
     */
    public static final String MISSED_AUDIO_CALL                    = "MISSED AUDIO CALL";
    public static final String MISSED_VIDEO_CALL                    = "MISSED VIDEO CALL";
    public static final String OUTGOING_VIDEO_CALL                  = "OUTGOING VIDEO CALL";
    public static final String OUTGOING_AUDIO_CALL                  = "OUTGOING AUDIO CALL";
    public static final String INCOMING_AUDIO_CALL                  = "INCOMING AUDIO CALL";
    public static final String INCOMING_VIDEO_CALL                  = "INCOMING VIDEO CALL";
    public static final String ANSWERED_ELSEWHERE_AUDIO_CALL        = "ANSWERED ELSEWHERE AUDIO CALL";
    public static final String ANSWERED_ELSEWHERE_VIDEO_CALL        = "ANSWERED ELSEWHERE VIDEO CALL";
    /**
     * These labels share their names with the integer end reasons E_NoAnswer through E_UnKnown
     * below, which pairs each text with its code; E_Error has no text label here.
     */
    public static final String NoAnswer                             = "NoAnswer";
    public static final String NoMedia                              = "NoMedia";
    public static final String UserTerminated                       = "UserTerminated";
    public static final String UserBusy                             = "UserBusy";
    public static final String UnKnown                              = "UnKnown";

    /**
     * GROUP holds the same text, "Group", as STREAMORGINTYPE_GROUP, so comparing the value alone
     * cannot tell the two uses apart.
     */
    public static final String GROUP                                = "Group";
    public static final String CONTACT                              = "Contact";
    public static final String GROUPADMINSOMEONEELSE                = "someoneelse";

    /**
     * Group event codes are not contiguous, for example 47, 49 and then 77, so they cannot be
     * checked by range and each must be matched exactly.
     */
    public static final int E_USER_ADDED_TO_GROUP_RQT 			= 47;
    public static final int E_USER_DELETED_TO_GROUP_RQT 		= 49;
    public static final int E_USER_EXITED_TO_GROUP_RQT 		    = 77;
    public static final int E_ADMIN_ADDED_TO_GROUP_RQT			= 69;
    public static final int E_ADMIN_DELETED_TO_GROUP_RQT 		= 73;
    public static final int E_GROUP_DELETED_TO_GROUP_RQT 		= 75;
    public static final int E_DELETED_FROM_GROUP_RQT 		    = 600;

    // configured log levels
    public static final String LOG_LEVEL_OFF                        = "OFF";
    public static final String LOG_LEVEL_ERROR                      = "ERROR";
    public static final String LOG_LEVEL_WARN                       = "WARN";
    public static final String LOG_LEVEL_INFO                       = "INFO";
    public static final String LOG_LEVEL_DEBUG                      = "DEBUG";
    public static final String LOG_LEVEL_TRACE                      = "TRACE";
    public static final String LOG_LEVEL_ALL                        = "ALL";

    // call end reasons
    public static final int E_NoAnswer                              = 487; // CALCALL_TERMINATIONREASON_USER_NO_ANSWER
    public static final int E_NoMedia                               = 415; // CALCALL_TERMINATIONREASON_USER_NOMEDIAAVAILABLE
    public static final int E_UserTerminated                        = 200; // CALCALL_TERMINATIONREASON_USER_SUCCESS
    public static final int E_UserBusy                              = 486; // CALCALL_TERMINATIONREASON_USER_BUSY
    public static final int E_UnKnown                               = 0;   // CALCALL_TERMINATIONREASON_USER_UNKNOWN
    public static final int E_Error                                 = 500; // CALCALL_TERMINATIONREASON_INTERNAL_ERROR
    /**
     * Call recording choice as an enum, so its ordinals follow the declaration order: DONTRECORD
     * is 0, RECORD is 1 and ASPERSETTINGS is 2.
     */
    public static enum CALLRECORD                                   {DONTRECORD, RECORD, ASPERSETTINGS};

    /**
     * Chat content types, with 0 for an unknown type and media types from 3 up to 8.
     */
    public static final int E_UNKNOWN_CHAT_TYPE	    	        = 0;
    public static final int E_TEXTPLAIN	    	                = 1;
    public static final int E_TEXTHTML	    	                = 2;
    public static final int E_LOCATION	    	                = 3;
    public static final int E_IMAGE	    	                    = 4;
    public static final int E_VIDEO	    	                    = 5;
    public static final int E_CONTACT	    	                = 6;
    public static final int E_DOCUMENT	    	                = 7;
    public static final int E_AUDIO	        	                = 8;

    /**
     * These values are indexes and not the status numbers in their names. E_401_UNAUTHORIZED is 3,
     * so a raw status of 401 never equals it. E_409_NOTALLOWED (4) and E_409_NOINTERNET (13) share
     * 409 in their names but are different codes.
     */
    public static final int E_UNKNOWN_RETURN_CODE               = 0;
    public static final int E_200_OK                            = 1;
    public static final int E_202_OK                            = 2;
    public static final int E_401_UNAUTHORIZED                  = 3;
    public static final int E_409_NOTALLOWED                    = 4;
    public static final int E_500_INTERNALERR                   = 5;
    public static final int E_204_RESENDACTIVATIONCODE          = 6;
    public static final int E_403_FORBIDDEN                     = 7;
    public static final int E_701_INACTIVE_OPCODE               = 8;
    public static final int E_702_WRONG_OPCODE                  = 9;
    public static final int E_703_LIMIT_EXCEEDED                = 10;
    public static final int E_499_USER_ALREADY_ATTACHED         = 11;
    public static final int E_422_UNPROCESSABLE_ENTITY          = 12;
    public static final int E_409_NOINTERNET                    = 13; // ca defined
    public static final int E_409_INITALREADYINPROGRESS         = 14; // ca defined

    /**
     * Channel types run from 0 for unknown through 16 for the last specific type, and
     * E_ALL_CHANNEL_TYPES at 17 selects every type rather than naming one.
     */
    public static final int E_UNKNOWN_CHANNEL_TYPE          = 0;
    public static final int E_KIDS                          = 1;
    public static final int E_ENTERTAINMENT                 = 2;
    public static final int E_MOVIES                        = 3;
    public static final int E_SPORTS                        = 4;
    public static final int E_MUSIC                         = 5;
    public static final int E_COMEDY                        = 6;
    public static final int E_GAMING                        = 7;
    public static final int E_NEWS                          = 8;
    public static final int E_POLITICS                      = 9;
    public static final int E_COOKING                       = 10;
    public static final int E_HEALTH                        = 11;
    public static final int E_SCIENCE                       = 12;
    public static final int E_EDUCATION                     = 13;
    public static final int E_TECHNOLOGY                    = 14;
    public static final int E_FASHION                       = 15;
    public static final int E_DEVOTIONAL                    = 16;
    public static final int E_ALL_CHANNEL_TYPES             = 17;

    /**
     * Channel categories follow the same layout as the channel types above: 0 is unknown and the
     * last value, 4, stands for all categories.
     */
    public static final int E_UNKNOWN_CHANNEL_CATEGORY      = 0; // ca defined
    public static final int E_USER_CHANNEL                  = 1; // ca defined
    public static final int E_BROADCAST_CHANNEL             = 2; // ca defined
    public static final int E_PUBLIC_CHANNEL                = 3; // ca defined
    public static final int E_ALL_CHANNEL_CATEGORY          = 4; // ca defined

    private static final String FCM_SENDER_ID_VALUE         = "";  // unique id from firebase console.
    private static final int HEADER_SIZE                    = 10;

    /**
     * Role and sharing labels mix cases ("Admin" and "SubAdmin" against lowercase "member"), so a
     * case-sensitive comparison has to copy each spelling.
     */
    public static final String ADMIN                        = "Admin";
    public static final String SUBADMIN                     = "SubAdmin";
    public static final String MEMBER                       = "member";
    public static final String SUBSCRIBER                   = "subscriber";
    public static final String SHARED                       = "shared";
    public static final String PUBLIC                       = "public";

    /**
     * Image type labels are private, so only code inside this class can read them.
     */
    private static final String IMAGETYPE_CONTACT           = "contact";
    private static final String IMAGETYPE_GROUP             = "group";
    private static final String IMAGETYPE_CHANNEL           = "channel";

    /**
     * Origin labels for streams; a one-to-one stream uses "CALAudio", not "Contact", so the
     * CONTACT label above will not match a stream origin.
     */
    public static final String STREAMORGINTYPE_CONTACT      = "CALAudio";   // 1-1 live broadcast
    public static final String STREAMORGINTYPE_GROUP        = "Group";      // group broadcast
    public static final String STREAMORGINTYPE_CHANNEL      = "Channel";    // channel broadcast

    /**
     * Enums keep their declaration order as ordinals, so reordering any of these changes every
     * stored or compared ordinal value.
     */
    public enum CallRecordingStatus { IDLE, RECORDING, PAUSED, RESUMED, CANCELED, DONE };
    public enum IceTransportsType   { NONE, RELAY, NOHOST, ALL };
    public enum PreferredAudioCodec { opus, ISAC, G729 };
    public enum PreferredVideoCodec { H264, VP8, VP9 };
    public enum RECORDING_WHITE_LIST_OR_BLACK_LIST {WHITE_LIST, BLACK_LIST};
    public enum RECORDING_CALL_TYPE {AUDIO, VIDEO, AUDIO_AND_VIDEO};
    private static final String FIREBASE_URL        = ""; // url from the firebase console.
}
