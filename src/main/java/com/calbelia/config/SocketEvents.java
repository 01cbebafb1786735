/*
 * Lists the event names exchanged over the socket for live streams and channels. Values with the
 * CSSTREAM_ prefix concern streams and CSCHANNELS_ ones concern channels. Those ending in
 * _RESPONSE answer a request; the rest have no such ending. Every field is public, static and
 * mutable, and the values are upper case, so string equality against a differently cased spelling
 * fails.
 */
package com.calbelia.config;

/**
 * Only static fields; no instance is needed.
 */
public class SocketEvents {
    /**
     * Stream events: errors, termination, start and join results, viewer counts and in-stream
     * chat.
     */
    public static String streamError = "CSSTREAM_STREAMERROR";
    public static String noMediaInStream = "CSSTREAM_NOMEDIAINSTREAM";
    public static String streamTerminated = "CSSTREAM_STREAMTERMINATED";
    public static String exitedFromStream = "CSSTREAM_EXITEDFROMSTREAM";
    public static String streamStartResponse = "CSSTREAM_STREAMSTART_RESPONSE";
    public static String streamJoinSuccess = "CSSTREAM_STREAMJOINSUCCESS";
    /**
     * A pushed viewer count; unlike its neighbours it has no _RESPONSE ending.
     */
    public static String streamViewersCountNotification = "CSSTREAM_STREAMVIEWERSCOUNTNOTIFICATION";
    public static String receivedChatInStream = "CSSTREAM_RECEIVEDCHATINSTREAM";
    public static String sendChatInStreamResponse = "CSSTREAM_SENDCHATINSTREAM_RESPONSE";
    public static String streamViewingUsersResponse = "CSSTREAM_STREAMVIEWINGUSERS_RESPONSE";
    /**
     * Channel events from here on: creation, info, admin changes, blocking, likes, ratings,
     * subscribers, reports, deletion, search and subscription.
     */
    public static String channelUserNameAvailabilityResponse = "CSCHANNELS_USERCHANNELNAMEAVAILABILITY_RESPONSE";
    public static String createUserChannelResponse = "CSCHANNELS_CREATEUSERCHANNEL_RESPONSE";
    public static String updateChannelInfoResponse = "CSCHANNELS_UPDATECHANNELINFO_RESPONSE";
    public static String getChannelInfoResponse = "CSCHANNELS_GETCHANNELINFO_RESPONSE";
    public static String acceptAdminToChannelResponse = "CSCHANNELS_ACCEPTADMINTOCHANNEL_RESPONSE";
    public static String shareChannelInfoToFriendsResponse = "CSCHANNELS_SHARECHANNELINFOTOFRIENDS_RESPONSE";
    public static String friendSharedChannelInfo = "CSCHANNELS_FRIENDSHAREDCHANNELINFO";
    public static String adminsAddedToChannel = "CSCHANNELS_ADMINSADDEDTOCHANNEL";
    public static String adminsDeletedToChannel = "CSCHANNELS_ADMINSDELETEDTOCHANNEL";
    public static String adminExitedFromChannel = "CSCHANNELS_ADMINEXITEDFROMCHANNEL";
    public static String channelDeletedToUser = "CSCHANNELS_CHANNELDELETEDTOUSER";
    public static String addAdminsToChannelResponse = "CSCHANNELS_ADDADMINSTOCHANNEL_RESPONSE";
    /**
     * The value reads DELADMINSTOCHANNEL rather than a From form, so search by the value text when
     * tracing this event.
     */
    public static String delAdminsFromChannelResponse = "CSCHANNELS_DELADMINSTOCHANNEL_RESPONSE";
    /**
     * The field says InChannel but the value says TOCHANNEL; the same holds for the unblock entry
     * below.
     */
    public static String blockUserInChannelResponse = "CSCHANNELS_BLOCKUSERTOCHANNEL_RESPONSE";
    public static String unblockUserInChannelResponse = "CSCHANNELS_UNBLOCKUSERTOCHANNEL_RESPONSE";
    public static String likeChannelResponse = "CSCHANNELS_LIKECHANNEL_RESPONSE";
    public static String giveRatingToChannelResponse = "CSCHANNELS_GIVERATINGTOCHANNEL_RESPONSE";
    public static String getRatingDetailsOfChannelResponse = "CSCHANNELS_GETRATINGDETAILSOFCHANNEL_RESPONSE";
    public static String getRatingCommentsOfChannelResponse = "CSCHANNELS_GETRATINGCOMMENTSOFCHANNEL_RESPONSE";
    /**
     * The value names NUMBEROFSUBSCRIBERS although the field says SubscriberCount.
     */
    public static String getMyChannelSubscriberCountResponse = "CSCHANNELS_GETMYCHANNELNUMBEROFSUBSCRIBERS_RESPONSE";
    public static String getMyChannelSubscribersResponse = "CSCHANNELS_GETMYCHANNELSUBSCRIBERS_RESPONSE";
    public static String reportChannelAsSpamResponse = "CSCHANNELS_REPORTCHANNELASSPAM_RESPONSE";
    public static String reportChannelAsIllegalResponse = "CSCHANNELS_REPORTCHANNELASILLEGAL_RESPONSE";
    public static String deleteChannelResponse = "CSCHANNELS_DELETECHANNEL_RESPONSE";
    public static String exitAdminFromChannelResponse = "CSCHANNELS_EXITADMINFROMCHANNEL_RESPONSE";
    public static String searchChannelResponse = "CSCHANNELS_SEARCHCHANNEL_RESPONSE";
    public static String subscribeToChannelResponse = "CSCHANNELS_SUBSCRIBETOCHANNEL_RESPONSE";
    /**
     * The value spells UNSUBSCRIBETOCHANNEL while the field says From.
     */
    public static String unsubscribeFromChannelResponse = "CSCHANNELS_UNSUBSCRIBETOCHANNEL_RESPONSE";
}
