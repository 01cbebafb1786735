package com.calbelia.messaging;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.config.ConnectConfig;
import com.calbelia.config.SocketEvents;
import com.calbelia.database.LiveDataStore;
import com.calbelia.model.RecordEntry;
import com.calbelia.proto.CacheProto.*;
import com.calbelia.proto.RequestPacketBuilder;
import com.calbelia.proto.SignallingMessage;
import com.calbelia.proto.StatusCodes;
import com.calbelia.proto.StatusCodes.Key;
import com.calbelia.services.CACommonService;
import com.calbelia.tls.MediaTransferManager;
import com.calbelia.tls.TlsConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Dispatches one received signalling message by its numeric signal type and reports each outcome
 * to the app through broadcasts. Most result branches treat only E_200_OK and E_202_OK as success
 * and send the matching SocketEvents intent with "RESULT" set to "success" or "failure".
 */
public class ResponseHandler {

    MediaTransferManager imageFetcher = new MediaTransferManager();
    static boolean isBusy = false;
    RequestPacketBuilder packetBuilder = new RequestPacketBuilder();

    static LinkedList<RecordEntry> pendingGroupNotices = new LinkedList<RecordEntry>();
    /**
     * These static fields are shared by every ResponseHandler instance. Request code sets them,
     * and the branches below read them when the matching reply arrives.
     */
    public static String defaultStreamName = "";
    public static String creatorId = "";
    public static String creatorName = "";
    public static String creatorDescription = "";
    public static String creatorPicId = "";
    public static String lastMessageId = "";
    public static String myUserName = "";
    public static String myStatusMessage = "";
    public static String lastErrorMessage = "";
    public static long lastUpdateTime = 0;
    /**
     * Subscriber rows from a type 72 reply are stored under this channel id. It has to hold the
     * requested channel before that reply is handled.
     */
    public static String currentChannelId = "";
    /**
     * Comments from a type 68 reply are stored under this stream id, not under an id taken from
     * the reply, so it has to be set before the request goes out.
     */
    public static String currentStreamId = "";

    int groupCount = 0;

    // Handles a received channel/stream message; returns false if handling threw.
    public boolean handleResponse2(SignallingMessage receivedMessage) {
        try {
            if (receivedMessage != null) {
                ConnectConfig.log.info("Got response:" + receivedMessage.getAltSignal());

                StreamMessageType messageType = receivedMessage.getAltSignal();

                // Each branch matches one raw signal number. A number that no branch matches is
                // only logged as "Nothing" at the end.
                if (messageType.getNumber() == 34) {
                    Result4 updateRes = receivedMessage.getAltData().getUpdateChannelInfoResult();
                    ConnectConfig.log.info("Return code:" + updateRes.getCode());
                    if (updateRes.getCode() == StatusCodes.ReturnCode.E_200_OK || updateRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.updateChannelInfoResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("channelid", updateRes.getDetail());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                        // After a successful update, channel info is requested again so the type
                        // 56 branch can refresh the locally stored channel row.
                        TlsConnection requestSocket = new TlsConnection();
                        requestSocket.sendRequest(packetBuilder.buildGetChannelInfoRequest(updateRes.getDetail()));
                    } else {
                        Intent intentat = new Intent(SocketEvents.updateChannelInfoResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 44) {
                    StatusReply4 addRes = receivedMessage.getAltData().getAddAdminsToChannelResult();
                    ConnectConfig.log.info("Return code:" + addRes.getCode());
                    if (addRes.getCode() == StatusCodes.ReturnCode.E_200_OK || addRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.addAdminsToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.addAdminsToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 48) {
                    Response3 deleteAdminRes = receivedMessage.getAltData().getDelAdminsFromChannelResult();
                    ConnectConfig.log.info("Return code:" + deleteAdminRes.getReturnCode());
                    if (deleteAdminRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || deleteAdminRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.delAdminsFromChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.delAdminsFromChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 58) {
                    ReturnResponse blockRes = receivedMessage.getAltData().getBlockUserInChannelResult();
                    ConnectConfig.log.info("Return code:" + blockRes.getReturnCode());
                    if (blockRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || blockRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.blockUserInChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.blockUserInChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 60) {
                    CallResult unblockRes = receivedMessage.getAltData().getUnblockUserInChannelResult();
                    ConnectConfig.log.info("Return code:" + unblockRes.getCode());
                    if (unblockRes.getCode() == StatusCodes.ReturnCode.E_200_OK || unblockRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.unblockUserInChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.unblockUserInChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 62) {
                    Result2 likeRes = receivedMessage.getAltData().getLikeChannelResult();
                    ConnectConfig.log.info("Return code:" + likeRes.getCode());
                    if (likeRes.getCode() == StatusCodes.ReturnCode.E_200_OK || likeRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.likeChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.likeChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 64) {
                    StatusReply giveRatingRes = receivedMessage.getAltData().getGiveRatingResult();
                    ConnectConfig.log.info("Return code:" + giveRatingRes.getReturnCode());
                    if (giveRatingRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || giveRatingRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.giveRatingToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.giveRatingToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 66) {
                    CacheStats ratingDetailsRes = receivedMessage.getAltData().getRatingDetailsResult();
                    ConnectConfig.log.info("Return code:" + ratingDetailsRes.getResultCode());
                    if (ratingDetailsRes.getResultCode() == StatusCodes.ReturnCode.E_200_OK || ratingDetailsRes.getResultCode() == StatusCodes.ReturnCode.E_202_OK) {

                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getRatio());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getHits());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getMemoryBytes());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getDiskBytes());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getLoadCount());
                        ConnectConfig.log.info("getSOverallRating:" + ratingDetailsRes.getErrorCount());
                        ConnectConfig.log.info("numberofratings:" + ratingDetailsRes.getSizeBytes());
                        ConnectConfig.log.info("numberofcomments:" + ratingDetailsRes.getPageCount());

                        Intent intentat = new Intent(SocketEvents.getRatingDetailsOfChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("numberofratings", ratingDetailsRes.getSizeBytes());
                        intentat.putExtra("numberofcomments", ratingDetailsRes.getPageCount());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getRatingDetailsOfChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 68) {
                    CacheEntry3 ratingCommentsRes = receivedMessage.getAltData().getRatingCommentsResult();
                    ConnectConfig.log.info("Return code:" + ratingCommentsRes.getStatus());
                    if (ratingCommentsRes.getStatus() == StatusCodes.ReturnCode.E_200_OK || ratingCommentsRes.getStatus() == StatusCodes.ReturnCode.E_202_OK) {

                        ConnectConfig.log.info("getSChannelID:" + ratingCommentsRes.getName());
                        ConnectConfig.log.info("getSTotalNumberOfPages:" + ratingCommentsRes.getSize());
                        int pageSize = ratingCommentsRes.getItemsList().size();
                        ConnectConfig.log.info("getSPageSize:" + pageSize);

                        String cUserName;
                        String cRatingComment;
                        long lCommentTime;
                        String cUserid;
                        String cuserpicid;
                        String ccommentrating;

                        // The loop runs over the items list size read above, so an empty page
                        // stores nothing and still broadcasts success.
                        for (int i = 0; i < pageSize; i++) {
                            cUserName = ratingCommentsRes.getItem(i).getUser().getUserName();
                            cRatingComment = ratingCommentsRes.getItem(i).getComment();
                            lCommentTime = ratingCommentsRes.getItem(i).getTime();
                            cUserid = ratingCommentsRes.getItem(i).getUser().getUserId();
                            cuserpicid = ratingCommentsRes.getItem(i).getUser().getProfilePicId();
                            // The rating is stored as the ordinal of its enum, written as a
                            // string. For example, the third constant is stored as "2".
                            ccommentrating = String.valueOf(ratingCommentsRes.getItem(i).getRating().ordinal());

                            // Each comment is inserted without a duplicate check. If the same page
                            // is received twice, its comments are stored twice.
                            LiveDataStore.insertComment(currentStreamId, cUserName, cRatingComment, lCommentTime, cUserid, cuserpicid, ccommentrating);

                            imageFetcher.enqueueDownload(cuserpicid);
                            ConnectConfig.log.info("cChannelID:" + currentStreamId);
                            ConnectConfig.log.info("cUserName:" + cUserName);
                            ConnectConfig.log.info("cRatingComment:" + cRatingComment);
                            ConnectConfig.log.info("cCommentTime:" + lCommentTime);
                            ConnectConfig.log.info("cUserid:" + cUserid);
                            ConnectConfig.log.info("cuserpicid:" + cuserpicid);
                            ConnectConfig.log.info("ccommentrating:" + ccommentrating);
                        }
                        Intent intentat = new Intent(SocketEvents.getRatingCommentsOfChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getRatingCommentsOfChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 70) {
                    Reply2 channelCount = receivedMessage.getAltData().getSubscriberCountResult();
                    ConnectConfig.log.info("Return code:" + channelCount.getCode());
                    if (channelCount.getCode() == StatusCodes.ReturnCode.E_200_OK || channelCount.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getSTotalNumberOfSubscribers:" + channelCount.getCount());
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscriberCountResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("subscriberscount", channelCount.getCount());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscriberCountResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 72) {
                    CacheReply channeSubscribers = receivedMessage.getAltData().getChannelSubscribersResult();
                    ConnectConfig.log.info("Return code:" + channeSubscribers.getReturnCode());
                    if (channeSubscribers.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || channeSubscribers.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {

                        List<StatusCodes.Key> pagesList = channeSubscribers.getPages();
                        ConnectConfig.log.info("Subscriber count:" + pagesList.size());

                        for (int a = 0; a < pagesList.size(); a++) {
                            // The second argument is always an empty string here. Rows are keyed
                            // by currentChannelId and the subscriber's user id.
                            LiveDataStore.insertSubscriber(currentChannelId, "", pagesList.get(a).getUserId(), pagesList.get(a).getUserName(), pagesList.get(a).getStatusMessage(), pagesList.get(a).getProfilePicId());

                            imageFetcher.enqueueDownload(pagesList.get(a).getProfilePicId());

                            ConnectConfig.log.info("Subscriber getSUserName:" + pagesList.get(a).getUserName());
                            ConnectConfig.log.info("Subscriber getSUserId:" + pagesList.get(a).getUserId());
                            ConnectConfig.log.info("Subscriber getSProfilePicId:" + pagesList.get(a).getProfilePicId());
                            ConnectConfig.log.info("Subscriber getSPresenceStatusMsg:" + pagesList.get(a).getStatusMessage());
                        }

                        ArrayList<String> notificationString = null;
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscribersResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.getMyChannelSubscribersResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 74) {
                    CodeResult reportRes = receivedMessage.getAltData().getReportSpamResult();
                    ConnectConfig.log.info("Return code:" + reportRes.getCode());
                    if (reportRes.getCode() == StatusCodes.ReturnCode.E_200_OK || reportRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsSpamResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsSpamResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 76) {
                    DelayReply reportIllegalRes = receivedMessage.getAltData().getReportIllegalResult();
                    ConnectConfig.log.info("Return code:" + reportIllegalRes.getCode());
                    if (reportIllegalRes.getCode() == StatusCodes.ReturnCode.E_200_OK || reportIllegalRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsIllegalResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.reportChannelAsIllegalResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 78) {
                    Response4 searchChannelRes = receivedMessage.getAltData().getSearchChannelResult();
                    ConnectConfig.log.info("Return code:" + searchChannelRes.getReturnCode());
                    if (searchChannelRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || searchChannelRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {

                        List<CacheStatus> searchchannelpages = searchChannelRes.getEntriesList();
                        // Each channel found is upserted into the server channel table. After
                        // that, the local user's role is set, admin rows are synced, and the
                        // channel picture bookkeeping is updated.
                        for (CacheStatus channelsfound : searchchannelpages) {
                            int liveChannel;
                            if (channelsfound.getEnabled()) {
                                liveChannel = 1;
                            } else {
                                liveChannel = 0;
                            }
                            String channelPicId = "";
                            // The stored picture id is read before the row is updated. The picture
                            // comparison further down therefore sees the old value, not the one
                            // just written.
                            Cursor curserverChannel = LiveDataStore.queryServerChannelById(channelsfound.getId());
                            if (curserverChannel.getCount() > 0) {
                                curserverChannel.moveToNext();
                                channelPicId = curserverChannel.getString((curserverChannel.getColumnIndexOrThrow("sChannelPicURL")));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("sChannelName", channelsfound.getUrl());
                                initialValues.put("sChannelDescription", channelsfound.getTitle());
                                initialValues.put("sChannelPicURL", channelsfound.getSubtitle());
                                initialValues.put("sLiveChannel", liveChannel);
                                initialValues.put("ssubscribercount", channelsfound.getCount());
                                // An update always clears Location to "". A fresh insert stores
                                // the summary in that column instead.
                                initialValues.put("sLocation", "");
                                initialValues.put("sChannelCategory", channelsfound.getCategory().getNumber());
                                initialValues.put("sChannelType", channelsfound.getType().getNumber());
                                initialValues.put("sAverageRating", channelsfound.getRatio());
                                initialValues.put("sNumberoflikes", channelsfound.getRank());
                                initialValues.put("sTime", (ConnectConfig.timeSync.now()));
                                LiveDataStore.updateServerChannel(channelsfound.getId(), initialValues);
                            } else {
                                LiveDataStore.insertServerChannel("public", channelsfound.getId(), channelsfound.getUrl(), channelsfound.getTitle(), channelsfound.getSubtitle(), liveChannel, channelsfound.getCount(), channelsfound.getSummary(), channelsfound.getCategory().getNumber(), channelsfound.getType().getNumber(), channelsfound.getRatio(), channelsfound.getRank(), CoreManager.getUniqueId());
                            }
                            // The cursor is closed on both paths, after the upsert decision is
                            // made.
                            curserverChannel.close();

                            String susertype = null;
                            String cChannelAdminId = channelsfound.getScope().getUserId();
                            String cChannelAdminIds = LiveDataStore.getMyProfileField("sUserId");
                            // Role rule: the user is "Admin" when the channel's scope user id
                            // equals the user's own profile id. Otherwise the user is "SubAdmin"
                            // when that id appears in the pages list. "CommenUser" is never
                            // written to the table.
                            if (cChannelAdminId.equals(cChannelAdminIds)) {
                                susertype = "Admin";
                                LiveDataStore.updateServerChannelField(channelsfound.getId(), "susertype", susertype);
                            } else {
                                susertype = "CommenUser";
                            }
                            if (!cChannelAdminId.equals(cChannelAdminIds)) {
                                for (Key pagesFound : channelsfound.getPagesList()) {
                                    String userId = pagesFound.getUserId();
                                    if (cChannelAdminIds.equals(userId)) {
                                        susertype = "SubAdmin";
                                        LiveDataStore.updateServerChannelField(channelsfound.getId(), "susertype", susertype);
                                        break;
                                    }
                                }
                            }
                            // Each listed admin is updated if a row already exists for this
                            // channel and user, and inserted otherwise. Each per-admin cursor is
                            // closed after use.
                            for (Key pagesFound : channelsfound.getPagesList()) {
                                Cursor currentChannelAdmin = LiveDataStore.queryChannelAdmin(channelsfound.getId(), pagesFound.getUserId());
                                if (currentChannelAdmin.getCount() > 0) {
                                    LiveDataStore.updateChannelAdmin(channelsfound.getId(), channelsfound.getUrl(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                                } else {
                                    LiveDataStore.insertChannelAdmin(channelsfound.getId(), channelsfound.getUrl(), pagesFound.getUserId(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                                }
                                currentChannelAdmin.close();
                            }
                            String picidsPresent = channelsfound.getSubtitle();
                            // An empty picture id from the server deletes the image rows stored
                            // under the old id. A changed id moves the existing image row to the
                            // new id, but only when an old id was known.
                            if (picidsPresent.equals("")) {
                                ConnectConfig.log.info("Removing profile image info");
                                LiveDataStore.deleteImageByField("imageid", channelPicId);
                            } else {
                                if (!picidsPresent.equals(channelPicId) && !channelPicId.equals("")) {
                                    ConnectConfig.log.info("updating profile image info");
                                    LiveDataStore.updateImageField(channelPicId, "imageid", picidsPresent);
                                }
                            }
                            // A download is queued only when the channel has a picture id.
                            if (!picidsPresent.equals("")) {
                                imageFetcher.enqueueDownload(channelsfound.getSubtitle());
                            }

                            CacheStatus Channeldetails = channelsfound;
                            ConnectConfig.log.info("getSChannelID:" + Channeldetails.getId());
                            ConnectConfig.log.info("getSChannelName:" + Channeldetails.getUrl());
                            ConnectConfig.log.info("getSChannelDescription:" + Channeldetails.getTitle());
                            ConnectConfig.log.info("getSChannelType:" + Channeldetails.getType());
                            ConnectConfig.log.info("getSChannelpic:" + Channeldetails.getSubtitle());
                            ConnectConfig.log.info("getSIsLiveChannel:" + Channeldetails.getEnabled());
                            ConnectConfig.log.info("getSSubscribersCount:" + Channeldetails.getCount());
                            ConnectConfig.log.info("getSLocation:" + Channeldetails.getSummary());
                            ConnectConfig.log.info("getSOverAllRating:" + Channeldetails.getRatio());
                            ConnectConfig.log.info("getSNumberOfLikes:" + Channeldetails.getRank());
                            ConnectConfig.log.info("getSStreamID:" + Channeldetails.getFooter().getStreamId());
                            ConnectConfig.log.info("getSUserId:" + Channeldetails.getScope().getUserId());
                            ConnectConfig.log.info("getSUserName:" + Channeldetails.getScope().getUserName());
                            ConnectConfig.log.info("getSPresenceStatusMsg:" + Channeldetails.getScope().getStatusMessage());
                            ConnectConfig.log.info("getSProfilePicId:" + Channeldetails.getScope().getProfilePicId());
                            List<Key> subsList = Channeldetails.getPagesList();
                            for (int z = 0; z < subsList.size(); z++) {
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSUserId:" + subsList.get(z).getUserId());
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSUserName:" + subsList.get(z).getUserName());
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + subsList.get(z).getStatusMessage());
                                ConnectConfig.log.info("getSChannelAdminProfilesList getSProfilePicId:" + subsList.get(z).getProfilePicId());
                            }

                        }
                        Intent intentat = new Intent(SocketEvents.searchChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.searchChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 36) {
                    StatusReply3 shareChannelInfoRes = receivedMessage.getAltData().getShareChannelInfoResult();
                    ConnectConfig.log.info("Return code:" + shareChannelInfoRes.getCode());
                    if (shareChannelInfoRes.getCode() == StatusCodes.ReturnCode.E_200_OK || shareChannelInfoRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {

                        Intent intentat = new Intent(SocketEvents.shareChannelInfoToFriendsResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.shareChannelInfoToFriendsResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 40) {
                    ResultMessage subcribechannelRes = receivedMessage.getAltData().getSubscribeToChannelResult();
                    ConnectConfig.log.info("Return code:" + subcribechannelRes.getCode());
                    if (subcribechannelRes.getCode() == StatusCodes.ReturnCode.E_200_OK || subcribechannelRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.subscribeToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.subscribeToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 42) {
                    Reply5 unsubscribechannelRes = receivedMessage.getAltData().getUnsubscribeFromChannelResult();
                    ConnectConfig.log.info("Return code:" + unsubscribechannelRes.getReturnCode());
                    if (unsubscribechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || unsubscribechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.unsubscribeFromChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.unsubscribeFromChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 43) {
                    CacheEntry9 addadminstochannelreq = receivedMessage.getAltData().getAddAdminsNotice();
                    ConnectConfig.log.info("addAdminsToChannelReq..");

                    // The notice is acknowledged first, and then an explicit broadcast is sent to
                    // the receiver class registered for CSAddedAsAdminToChannel.
                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(packetBuilder.buildAddAdminsToChannelResponse(addadminstochannelreq.getTitle(), addadminstochannelreq.getPage().getLocation()));

                    // The receiver class name is looked up in the store. If no such class exists,
                    // Class.forName throws and the whole call returns false.
                    Intent i = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClassName(CSExplicitEvents.CSAddedAsAdminToChannel)))
                            .setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
                    i.putExtra("channelid", addadminstochannelreq.getTitle());
                    i.putExtra("adminmessage", addadminstochannelreq.getBody());
                    i.putExtra("channelownernumber", addadminstochannelreq.getPage().getLocation());
                    CACommonService.appContext.sendBroadcast(i);
                } else if (messageType.getNumber() == 94) {
                    Request acceptadminRes = receivedMessage.getAltData().getAcceptAdminResult();
                    ConnectConfig.log.info("Return code:" + acceptadminRes.getCode());
                    if (acceptadminRes.getCode() == StatusCodes.ReturnCode.E_200_OK || acceptadminRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.acceptAdminToChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.acceptAdminToChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 45) {
                    CacheQuery adminsaddedreq = receivedMessage.getAltData().getAdminsAddedNotice();
                    ConnectConfig.log.info("adminsAddedToChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    // The order here is: acknowledge the notice, tell the UI, then ask for fresh
                    // channel info so the admin list is rebuilt by the type 56 branch.
                    requestSocket.sendRequest(packetBuilder.buildAdminsAddedToChannelResponse(adminsaddedreq.getContent()));

                    Intent intentat = new Intent(SocketEvents.adminsAddedToChannel);
                    intentat.putExtra("channelid", adminsaddedreq.getContent());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    requestSocket.sendRequest(packetBuilder.buildGetChannelInfoRequest(adminsaddedreq.getContent()));
                } else if (messageType.getNumber() == 49) {
                    Body admindeletedreq = receivedMessage.getAltData().getAdminsDeletedNotice();
                    ConnectConfig.log.info("adminsDeletedToChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(packetBuilder.buildAdminsDeletedToChannelResponse(admindeletedreq.getChannelId()));

                    // Local admin rows are dropped and the user's role falls back to "public"
                    // before the broadcast, so listeners read the reduced state.
                    LiveDataStore.deleteChannelAdmins(admindeletedreq.getChannelId());
                    LiveDataStore.updateUserChannelField(admindeletedreq.getChannelId(), "usertype", "public");

                    Intent intentat = new Intent(SocketEvents.adminsDeletedToChannel);
                    intentat.putExtra("channelid", admindeletedreq.getChannelId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    requestSocket.sendRequest(packetBuilder.buildGetChannelInfoRequest(admindeletedreq.getChannelId()));
                } else if (messageType.getNumber() == 53) {
                    Page adminexitedreq = receivedMessage.getAltData().getAdminExitedNotice();
                    ConnectConfig.log.info("adminExitedFromChannelReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(packetBuilder.buildAdminExitedFromChannelResponse(adminexitedreq.getName()));

                    // Only the admin rows are cleared here. The usertype column is left as it was.
                    LiveDataStore.deleteChannelAdmins(adminexitedreq.getName());


                    Intent intentat = new Intent(SocketEvents.adminExitedFromChannel);
                    intentat.putExtra("channelid", adminexitedreq.getName());
                    intentat.putExtra("exitnumber", adminexitedreq.getValue());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    requestSocket.sendRequest(packetBuilder.buildGetChannelInfoRequest(adminexitedreq.getName()));
                } else if (messageType.getNumber() == 89) {
                    PageRef channeldeletedreq = receivedMessage.getAltData().getChannelDeletedNotice();
                    ConnectConfig.log.info("channelDeletedToUserReq..");

                    TlsConnection requestSocket = new TlsConnection();

                    requestSocket.sendRequest(packetBuilder.buildChannelDeletedToUserResponse(channeldeletedreq.getName()));

                    String deletecChannelType = "";
                    String deletecChannelName = "";
                    // This first lookup only collects the type and name. The deletion below
                    // queries the same row again.
                    Cursor curChannelInfo = LiveDataStore.queryUserChannelById(channeldeletedreq.getName());
                    if (curChannelInfo.getCount() > 0) {
                        curChannelInfo.moveToNext();
                        deletecChannelType = curChannelInfo.getString(curChannelInfo.getColumnIndexOrThrow("usertype"));
                        deletecChannelName = curChannelInfo.getString(curChannelInfo.getColumnIndexOrThrow("ChannelName"));
                    }
                    curChannelInfo.close();

                    CoreManager stringDAO = new CoreManager();

                    // Any failure during cleanup is swallowed, so the channelDeletedToUser
                    // broadcast is still sent.
                    try {
                        Cursor curdelChannelInfo = LiveDataStore.queryUserChannelById(channeldeletedreq.getName());
                        if (curdelChannelInfo.getCount() > 0) {
                            curdelChannelInfo.moveToNext();
                            String deletecChannelId = curdelChannelInfo.getString(curdelChannelInfo.getColumnIndexOrThrow("ChannelID"));
                            String deletecChannelPicId = curdelChannelInfo.getString(curdelChannelInfo.getColumnIndexOrThrow("ChannelPicURL"));
                            ConnectConfig.log.info("Removing all related to channel id:" + deletecChannelId);

                            // The channel picture is kept while any stored profile still uses the
                            // same picture id. It is deleted only when no profile references it.
                            Cursor profilenamemobile = LiveDataStore.queryAllProfileByField("allsProfilePicId", deletecChannelPicId);
                            if (profilenamemobile.getCount() > 0) {
                            } else {
                                LiveDataStore.deleteImageByField("imageid", deletecChannelPicId);
                            }
                            profilenamemobile.close();
                            // Every dependent row keyed by the channel id is removed: admins,
                            // comments, subscribers, then the user and server channel rows.
                            LiveDataStore.deleteChannelAdmins(deletecChannelId);
                            LiveDataStore.deleteComments(deletecChannelId);
                            LiveDataStore.deleteSubscribers(deletecChannelId);
                            LiveDataStore.deleteUserChannel(deletecChannelId);
                            LiveDataStore.deleteServerChannel(deletecChannelId);

                        }
                        curdelChannelInfo.close();
                    } catch (Exception e) {
                    }

                    Intent intentat = new Intent(SocketEvents.channelDeletedToUser);
                    intentat.putExtra("channelid", channeldeletedreq.getName());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                } else if (messageType.getNumber() == 88) {
                    StatusResponse deletechannelRes = receivedMessage.getAltData().getDeleteChannelResult();
                    ConnectConfig.log.info("Return code:" + deletechannelRes.getReturnCode());
                    if (deletechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || deletechannelRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.deleteChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.deleteChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 52) {
                    ReturnStatus exitadminchannelRes = receivedMessage.getAltData().getExitAdminFromChannelResult();
                    ConnectConfig.log.info("Return code:" + exitadminchannelRes.getCode());
                    if (exitadminchannelRes.getCode() == StatusCodes.ReturnCode.E_200_OK || exitadminchannelRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.exitAdminFromChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.exitAdminFromChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 6) {
                    CacheStatus2 stopviewinguser = receivedMessage.getAltData().getStreamStopViewingResult();
                    ConnectConfig.log.info("Return code:" + stopviewinguser.getReturnCode());

                    if (stopviewinguser.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || stopviewinguser.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("userStreamStopViewingsuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("userStreamStopViewingfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 16) {
                    Result3 joinstreamresp = receivedMessage.getAltData().getStreamJoinResult();
                    ConnectConfig.log.info("Return code:" + joinstreamresp.getReturnCode());
                    if (joinstreamresp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || joinstreamresp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.streamViewingUsersResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("streamid", joinstreamresp.getMessage());
                        int joinedusersCount = joinstreamresp.getItemsCount();
                        intentat.putExtra("viewersscount", joinedusersCount);
                        // At most three picture extras are attached. The loop breaks after index
                        // 2. Example: with 5 viewers the intent carries pic0, pic1 and pic2, and
                        // viewersscount is 5.
                        for (int p = 0; p < joinedusersCount; p++) {
                            intentat.putExtra("pic" + p, joinstreamresp.getItems(p).getProfilePicId());
                            if (p == 2) {
                                break;
                            }
                        }

                        // Every viewer is stored, including viewers beyond the first three that
                        // were attached as pictures.
                        for (int q = 0; q < joinedusersCount; q++) {
                            LiveDataStore.insertStreamViewer(joinstreamresp.getMessage(), joinstreamresp.getItems(q).getUserId(), joinstreamresp.getItems(q).getUserName(), joinstreamresp.getItems(q).getStatusMessage(), joinstreamresp.getItems(q).getProfilePicId());
                        }
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.streamViewingUsersResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 18) {
                    CallResult3 adduserstostreamres = receivedMessage.getAltData().getAddUsersToStreamResult();
                    ConnectConfig.log.info("Return code:" + adduserstostreamres.getCode());
                    if (adduserstostreamres.getCode() == StatusCodes.ReturnCode.E_200_OK || adduserstostreamres.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + adduserstostreamres.getName());
                        Intent intentat = new Intent("addUsersToStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("addUsersToStreamResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 20) {
                    CacheResult4 sharestreamres = receivedMessage.getAltData().getShareStreamResult();
                    ConnectConfig.log.info("Return code:" + sharestreamres.getCode());
                    if (sharestreamres.getCode() == StatusCodes.ReturnCode.E_200_OK || sharestreamres.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + sharestreamres.getMessage());
                        Intent intentat = new Intent("shareStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("shareStreamResgfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 22) {
                    SyncResult sendchatinstreamres = receivedMessage.getAltData().getSendChatInStreamResult();
                    ConnectConfig.log.info("Return code:" + sendchatinstreamres.getCode());
                    if (sendchatinstreamres.getCode() == StatusCodes.ReturnCode.E_200_OK || sendchatinstreamres.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + sendchatinstreamres.getRequestId());
                        Intent intentat = new Intent(SocketEvents.sendChatInStreamResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.sendChatInStreamResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 21) {
                    CacheEntry8 sendchatinstreamreq = receivedMessage.getAltData().getReceivedChatNotice();
                    ConnectConfig.log.info("sendChatInStreamReq here" + sendchatinstreamreq.getSource());

                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(packetBuilder.buildSendChatInStreamResponse(sendchatinstreamreq.getSource()));
                    ConnectConfig.log.info("sendChatInStreamReq here1:" + sendchatinstreamreq.getOwner());

                    Intent intent = new Intent(SocketEvents.receivedChatInStream);
                    intent.putExtra("streamid", sendchatinstreamreq.getSource());
                    intent.putExtra("userid", sendchatinstreamreq.getKey().getUserId());
                    intent.putExtra("username", sendchatinstreamreq.getKey().getUserName());
                    intent.putExtra("description", sendchatinstreamreq.getKey().getStatusMessage());
                    intent.putExtra("message", sendchatinstreamreq.getOwner().toString());
                    intent.putExtra("picid", sendchatinstreamreq.getKey().getProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

                } else if (messageType.getNumber() == 96) {
                    Reply3 getstreaminfo = receivedMessage.getAltData().getStreamInfoResult();
                    ConnectConfig.log.info("Return code:" + getstreaminfo.getCode());
                    if (getstreaminfo.getCode() == StatusCodes.ReturnCode.E_200_OK || getstreaminfo.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("getStreamInfoRessuccess");
                        intentat.putExtra("streamid", getstreaminfo.getStatus().getStreamId());
                        intentat.putExtra("description", getstreaminfo.getStatus().getDescription());
                        intentat.putExtra("creatorusername", getstreaminfo.getDevice().getUserName());
                        intentat.putExtra("streamviewerscount", getstreaminfo.getStatus().getViewerCount());
                        intentat.putExtra("profilepic", getstreaminfo.getDevice().getProfilePicId());

                        Cursor curstreaminfo = LiveDataStore.queryStreamInfoByField("streminfo_Streamid", getstreaminfo.getStatus().getStreamId());
                        if (curstreaminfo.getCount() > 0) {
                        } else {

                            String streamcreator = getstreaminfo.getDevice().getUserName();
                            String streamdescription = getstreaminfo.getStatus().getDescription();
                            if (streamcreator.equals("")) {
                                streamcreator = "Not Available";
                            } else {
                                streamcreator = getstreaminfo.getDevice().getUserName();
                            }
                            if (streamdescription.equals("")) {
                                streamdescription = "Not Available";
                            } else {
                                streamdescription = getstreaminfo.getStatus().getDescription();
                            }

                            LiveDataStore.insertStreamInfo(getstreaminfo.getStatus().getStreamId(), "", streamcreator, streamdescription, "");

                            ConnectConfig.log.info("getSStreamID" + getstreaminfo.getStatus().getStreamId());
                            ConnectConfig.log.info("streamcreator:" + streamcreator);
                            ConnectConfig.log.info("streamdescription:" + streamdescription);
                        }
                        curstreaminfo.close();
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("getStreamInfoResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 82) {
                    Reply4 getstreamviewrsinstreamreq = receivedMessage.getAltData().getStreamViewersCountResult();
                    ConnectConfig.log.info("Return code:" + getstreamviewrsinstreamreq.getCode());
                    if (getstreamviewrsinstreamreq.getCode() == StatusCodes.ReturnCode.E_200_OK || getstreamviewrsinstreamreq.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getSViewersCount:" + getstreamviewrsinstreamreq.getCount());
                        Intent intentat = new Intent("getStreamViewersCountRessuccess");
                        intentat.putExtra("viewercount", getstreamviewrsinstreamreq.getCount());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("getStreamViewersCountResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 86) {
                    PageList channellistreq = receivedMessage.getAltData().getChannelListResult();
                    ConnectConfig.log.info("Return code:" + channellistreq.getCode());
                    if (channellistreq.getCode() == StatusCodes.ReturnCode.E_200_OK || channellistreq.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getSTotalNumberOfPages:" + channellistreq.getOffset());
                        int pageSize = channellistreq.getCount();
                        for (int i = 0; i < pageSize; i++) {
                            ConnectConfig.log.info("getSChannelID:" + channellistreq.getPages(i).getId());
                            ConnectConfig.log.info("getSChannelType:" + channellistreq.getPages(i).getType());
                            ConnectConfig.log.info("getSisNonLiveChannel:" + channellistreq.getPages(i).getEnabled());
                        }

                        Intent intentat = new Intent("getChannelListByTypeRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("getChannelListByTypeResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 2) {

                    LoadResult startbroadresp = receivedMessage.getAltData().getStreamStartResult();
                    ConnectConfig.log.info("Return code:" + startbroadresp.getReturnCode());
                    if (startbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || startbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {

                        // The default name is written back into the static field, so it stays in
                        // place for later streams until something resets it.
                        if (defaultStreamName.equals("")) {
                            defaultStreamName = "Brightwave stream";
                        } else {
                        }
                        // The row is keyed by the stream id in the reply and is inserted before
                        // stream info is requested for that id.
                        LiveDataStore.insertStreamViewers(startbroadresp.getTitle(), LiveDataStore.getMyProfileField("sProfilePicId"), creatorPicId, creatorId, creatorName, creatorDescription, defaultStreamName, "online", ConnectConfig.currentUserId, lastMessageId, "", "Contact");

                        TlsConnection requestSocket5 = new TlsConnection();
                        requestSocket5.sendRequest(packetBuilder.buildGetStreamInfoRequest(startbroadresp.getTitle()));

                        ConnectConfig.log.info("getStreamID when stream created:" + startbroadresp.getTitle());

                        Intent intentat = new Intent("userStreamStartsuccess");
                        intentat.putExtra("StreamID", startbroadresp.getTitle());

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        // On failure, the stream row is marked offline and stamped with the
                        // current synced time.
                        LiveDataStore.updateStreamViewersField(startbroadresp.getTitle(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersField(startbroadresp.getTitle(), "streamviewers_stoptime", String.valueOf(ConnectConfig.timeSync.now()));

                        Intent intentat = new Intent("userStreamStartfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 4) {

                    Reply6 stopbroadresp = receivedMessage.getAltData().getStreamStopResult();
                    ConnectConfig.log.info("Return code:" + stopbroadresp.getCode());
                    if (stopbroadresp.getCode() == StatusCodes.ReturnCode.E_200_OK || stopbroadresp.getCode() == StatusCodes.ReturnCode.E_202_OK) {

                        ConnectConfig.log.info("getStreamID:" + stopbroadresp.getDetail());

                        // A stopped stream clears the LiveChannel flag on the user channel linked
                        // to that stream id.
                        LiveDataStore.updateUserChannelFieldByStream(stopbroadresp.getDetail(), "LiveChannel", String.valueOf(0));

                        Intent intentat = new Intent("userStreamStopsuccess");
                        intentat.putExtra("StreamID", stopbroadresp.getDetail());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    } else {
                        ConnectConfig.log.info("getStreamID to stop:" + stopbroadresp.getDetail());
                        // In the failure path the row is marked offline, but no broadcast is sent.
                        LiveDataStore.updateStreamViewersField(stopbroadresp.getDetail(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersField(stopbroadresp.getDetail(), "streamviewers_stoptime", String.valueOf(ConnectConfig.timeSync.now()));
                    }
                } else if (messageType.getNumber() == 9) {

                    Response5 offerSdpRes = receivedMessage.getAltData().getStreamAnswerSdpResult();
                    if (offerSdpRes.getCode() == StatusCodes.ReturnCode.E_200_OK || offerSdpRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("streamAnswerSdpToUserReqsuccess");
                        ConnectConfig.log.info("Stream id in test:" + offerSdpRes.getName());
                        intentat.putExtra("StreamID", offerSdpRes.getName());
                        intentat.putExtra("sdp", offerSdpRes.getValue());

                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("streamAnswerSdpToUserReqfailure");
                        intentat.putExtra("StreamID", offerSdpRes.getName());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 7) {

                    CacheEntry12 incomingbroaddata = receivedMessage.getAltData().getStreamReceivedNotice();

                    List<String> allviewerspics = new ArrayList<String>();
                    List<String> viewingviewerspics = new ArrayList<String>();
                    List<String> sentviewerspics = new ArrayList<String>();
                    List<String> viewedviewerspics = new ArrayList<String>();

                    // Viewer pictures are collected in a fixed order: viewing, then sent, then
                    // viewed. The first three in that combined order become the displayed
                    // pictures.
                    for (Key allviewers : incomingbroaddata.getChaptersList()) {
                        viewingviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingbroaddata.getTracksList()) {
                        sentviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingbroaddata.getAttachmentsList()) {
                        viewedviewerspics.add(allviewers.getProfilePicId());
                    }
                    ConnectConfig.log.info("ViewingUsers size:" + incomingbroaddata.getChaptersList().size());
                    ConnectConfig.log.info("SentUsers size:" + incomingbroaddata.getTracksList().size());
                    ConnectConfig.log.info("ViewedUsers size:" + incomingbroaddata.getAttachmentsList().size());

                    if (viewingviewerspics.isEmpty()) {

                    } else {
                        for (String viewing1 : viewingviewerspics) {
                            allviewerspics.add(viewing1);
                        }
                    }

                    if (sentviewerspics.isEmpty()) {

                    } else {
                        for (String viewing2 : sentviewerspics) {
                            allviewerspics.add(viewing2);
                        }
                    }

                    if (viewedviewerspics.isEmpty()) {

                    } else {
                        for (String viewing3 : viewedviewerspics) {
                            allviewerspics.add(viewing3);
                        }
                    }

                    // The viewer count is the total of all three lists, including empty picture
                    // ids. Example: lists of 2, 1 and 4 give "7", with pic1 and pic2 from viewing
                    // and pic3 from sent.
                    String viewerscount = String.valueOf(allviewerspics.size());
                    ConnectConfig.log.info("viewercount in receiver:" + viewerscount);
                    String viewerspic1 = "";
                    String viewerspic2 = "";
                    String viewerspic3 = "";
                    // If there are fewer than three pictures, the remaining slots stay "". An
                    // empty list leaves all three as "".
                    if (allviewerspics.size() >= 3) {
                        viewerspic1 = allviewerspics.get(0);
                        viewerspic2 = allviewerspics.get(1);
                        viewerspic3 = allviewerspics.get(2);
                    } else {
                        if (allviewerspics.size() == 2) {
                            viewerspic1 = allviewerspics.get(0);
                            viewerspic2 = allviewerspics.get(1);
                            viewerspic3 = "";
                        } else {
                            if (allviewerspics.size() == 1) {
                                viewerspic1 = allviewerspics.get(0);
                                viewerspic2 = "";
                                viewerspic3 = "";
                            } else {
                                viewerspic1 = "";
                                viewerspic2 = "";
                                viewerspic3 = "";
                            }
                        }
                    }

                    if (allviewerspics.isEmpty()) {

                    } else {
                        for (String viewing4 : allviewerspics) {
                            ConnectConfig.log.info("YESSSS Number1:" + viewing4);
                        }
                    }

                    // The list is cleared only after the three picture strings and the count have
                    // been taken from it.
                    allviewerspics.clear();

                    String broaddiscription = incomingbroaddata.getName();
                    if (broaddiscription.equals("")) {
                        broaddiscription = "Brightwave stream";
                    } else {
                    }

                    String streamstatus = "offline";
                    // A true disabled flag is mapped to "online", and liveornot to 1.
                    if (incomingbroaddata.getDisabledFlag()) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }

                    int liveornot = 0;
                    if (streamstatus.equals("online")) {
                        liveornot = 1;
                    } else {
                    }

                    // Origin precedence: a non-empty path means Group, otherwise a non-empty
                    // description means Channel, otherwise CALAudio.
                    String orgintye = "CALAudio";
                    if (!incomingbroaddata.getPath().equals("")) {
                        orgintye = "Group";
                    } else if (!incomingbroaddata.getDescription().equals("")) {
                        orgintye = "Channel";
                    } else {
                        orgintye = "CALAudio";
                    }

                    String displayname = "";
                    String orgincreatorname = "";
                    String striminfoprofilepic = "";
                    TlsConnection requestSocket = new TlsConnection();
                    if (orgintye.equals("CALAudio")) {
                        String creatorNumber = incomingbroaddata.getMimeType();
                        striminfoprofilepic = LiveDataStore.getProfilePicIdByNumber(creatorNumber);
                        // When no picture id is stored for the creator number, a request is sent
                        // with a fresh random id.
                        if (striminfoprofilepic.equals("")) {
                            requestSocket.sendRequest(packetBuilder.buildSetCallRecordingFileNameRequest(creatorNumber, CoreManager.randomId()));
                        } else {
                        }
                        Cursor streminfoprofilname = LiveDataStore.queryContactsByField("contact_number", creatorNumber);
                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("contact_name"));
                        } else {
                        }
                        streminfoprofilname.close();

                        // The creator name falls back to the raw number when no contact name is
                        // found.
                        if (displayname.equals("")) {
                            orgincreatorname = creatorNumber;
                        } else {
                            orgincreatorname = displayname;
                        }

                    } else if (orgintye.equals("Group")) {
                        String groupid = incomingbroaddata.getPath();

                        Cursor streminfoprofilname = LiveDataStore.queryGroupsByField("group_id", groupid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("group_name"));
                            striminfoprofilepic = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("group_profile_pic"));
                        } else {

                        }
                        streminfoprofilname.close();
                        // The creator name falls back to the group id when the group is not
                        // stored.
                        if (displayname.equals("")) {
                            orgincreatorname = groupid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else if (orgintye.equals("Channel")) {
                        String channelid = incomingbroaddata.getDescription();

                        Cursor streminfoprofilname = LiveDataStore.queryUserChannelById(channelid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelName"));
                            striminfoprofilepic = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelPicURL"));
                        } else {

                        }
                        streminfoprofilname.close();

                        String streamid = incomingbroaddata.getCodecName();
                        // The linked user channel is marked live or not live and tied to this
                        // stream id.
                        LiveDataStore.updateUserChannelField(channelid, "LiveChannel", String.valueOf(liveornot));
                        LiveDataStore.updateUserChannelField(channelid, "channelstreamid", streamid);
                        if (displayname.equals("")) {
                            orgincreatorname = channelid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else {

                    }

                    // Empty picture ids are skipped so no download is queued for them.
                    if (!striminfoprofilepic.equals("")) {
                        imageFetcher.enqueueDownload(striminfoprofilepic);
                    } else {
                    }
                    if (!viewerspic1.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic1);
                    } else {
                    }
                    if (!viewerspic2.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic2);
                    } else {
                    }
                    if (!viewerspic3.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic3);
                    } else {
                    }
                    ConnectConfig.log.info("stream status:" + streamstatus);
                    ConnectConfig.log.info("stream status1:" + incomingbroaddata.getDisabledFlag());

                    // The row is stored before the start is acknowledged and before the receiver
                    // is notified.
                    LiveDataStore.insertStreamViewers(incomingbroaddata.getCodecName(), striminfoprofilepic, viewerscount, viewerspic1, viewerspic2, viewerspic3, broaddiscription, streamstatus, orgincreatorname, String.valueOf(incomingbroaddata.getDurationMillis()), "", orgintye);

                    requestSocket.sendRequest(packetBuilder.buildUserStartedStreamResponse(ConnectConfig.currentUserId, incomingbroaddata.getCodecName(), ""));

                    ConnectConfig.log.info("getStreamID befor getstreaminfo:" + incomingbroaddata.getCodecName());
                    // This explicit broadcast goes to the class registered for CSStreamReceiver. A
                    // missing class makes the call return false.
                    Intent intent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClassName(CSExplicitEvents.CSStreamReceiver)))
                            .setAction(CSExplicitEvents.CSStreamReceiver);
                    intent2.putExtra("streamid", incomingbroaddata.getCodecName());
                    intent2.putExtra("description", broaddiscription);
                    intent2.putExtra("orgintype", orgintye);
                    intent2.putExtra("creator", orgincreatorname);
                    intent2.putExtra("streamstartedorshared", "started");
                    intent2.putExtra("liveornot", liveornot);
                    CACommonService.appContext.sendBroadcast(intent2);

                } else if (messageType.getNumber() == 23) {

                    PageRecord3 incomingshareddata = receivedMessage.getAltData().getSharedStreamNotice();

                    List<String> allviewerspics = new ArrayList<String>();
                    List<String> viewingviewerspics = new ArrayList<String>();
                    List<String> sentviewerspics = new ArrayList<String>();
                    List<String> viewedviewerspics = new ArrayList<String>();

                    // Picture collection and selection work the same way as for a started stream,
                    // but use the children, items and viewed-users lists.
                    for (Key allviewers : incomingshareddata.getChildrenList()) {
                        viewingviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingshareddata.getItemsList()) {
                        sentviewerspics.add(allviewers.getProfilePicId());
                    }

                    for (Key allviewers : incomingshareddata.getViewedUsersList()) {
                        viewedviewerspics.add(allviewers.getProfilePicId());
                    }
                    ConnectConfig.log.info("ViewingUsers size in shared:" + incomingshareddata.getChildrenList().size());
                    ConnectConfig.log.info("SentUsers size in shared:" + incomingshareddata.getItemsList().size());
                    ConnectConfig.log.info("ViewedUsers size in shared:" + incomingshareddata.getViewedUsersList().size());

                    if (viewingviewerspics.isEmpty()) {

                    } else {
                        for (String viewing1 : viewingviewerspics) {
                            allviewerspics.add(viewing1);
                        }
                    }

                    if (sentviewerspics.isEmpty()) {

                    } else {
                        for (String viewing2 : sentviewerspics) {
                            allviewerspics.add(viewing2);
                        }
                    }

                    if (viewedviewerspics.isEmpty()) {

                    } else {
                        for (String viewing3 : viewedviewerspics) {
                            allviewerspics.add(viewing3);
                        }
                    }

                    String viewerscount = String.valueOf(allviewerspics.size());
                    String viewerspic1 = "";
                    String viewerspic2 = "";
                    String viewerspic3 = "";
                    if (allviewerspics.size() >= 3) {
                        viewerspic1 = allviewerspics.get(0);
                        viewerspic2 = allviewerspics.get(1);
                        viewerspic3 = allviewerspics.get(2);
                    } else {
                        if (allviewerspics.size() == 2) {
                            viewerspic1 = allviewerspics.get(0);
                            viewerspic2 = allviewerspics.get(1);
                            viewerspic3 = "";
                        } else {
                            if (allviewerspics.size() == 1) {
                                viewerspic1 = allviewerspics.get(0);
                                viewerspic2 = "";
                                viewerspic3 = "";
                            } else {
                                viewerspic1 = "";
                                viewerspic2 = "";
                                viewerspic3 = "";
                            }
                        }
                    }

                    if (allviewerspics.isEmpty()) {

                    } else {
                        for (String viewing4 : allviewerspics) {
                            ConnectConfig.log.info("YESSSS Number1:" + viewing4);
                        }
                    }

                    allviewerspics.clear();

                    String broaddiscription = incomingshareddata.getName();
                    if (broaddiscription.equals("")) {
                        broaddiscription = "Brightwave stream";
                    } else {
                    }

                    String streamstatus = "offline";
                    // A true hidden flag is mapped to "online".
                    if (incomingshareddata.getHidden()) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }
                    int liveornot = 0;
                    if (streamstatus.equals("online")) {
                        liveornot = 1;
                    } else {
                    }

                    String orgintye = "CALAudio";
                    // Origin precedence: a non-empty subtitle means Group, otherwise a non-empty
                    // label means Channel, otherwise CALAudio.
                    if (!incomingshareddata.getSubtitle().equals("")) {
                        orgintye = "Group";
                    } else if (!incomingshareddata.getLabel().equals("")) {
                        orgintye = "Channel";
                    } else {
                        orgintye = "CALAudio";
                    }

                    String displayname = "";
                    String orgincreatorname = "";
                    // The picture comes from the alias text and is queued for download right away.
                    // The Channel branch below replaces it with the stored channel picture for the
                    // database row only.
                    String striminfoprofilepic = incomingshareddata.getAlias().getText();
                    if (!striminfoprofilepic.equals("")) {
                        imageFetcher.enqueueDownload(striminfoprofilepic);
                    } else {
                    }
                    if (!viewerspic1.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic1);
                    } else {
                    }
                    if (!viewerspic2.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic2);
                    } else {
                    }
                    if (!viewerspic3.equals("")) {
                        imageFetcher.enqueueDownload(viewerspic3);
                    } else {
                    }
                    CoreManager stringDAO = new CoreManager();

                    TlsConnection requestSocket1 = new TlsConnection();
                    // The share is acknowledged before the origin is resolved.
                    requestSocket1.sendRequest(packetBuilder.buildUserSharedStreamResponse(incomingshareddata.getCodecName(), "location"));

                    if (orgintye.equals("CALAudio")) {
                        String creatorNumber = incomingshareddata.getTag();

                        // For CALAudio, the creator stays "" when the tag is empty or no contact
                        // name is stored. There is no fallback to the number here.
                        if (creatorNumber.equals("")) {

                        } else {
                            Cursor streminfoprofilname = LiveDataStore.queryContactsByField("contact_number", creatorNumber);
                            if (streminfoprofilname.getCount() > 0) {
                                streminfoprofilname.moveToNext();
                                displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("contact_name"));
                            } else {
                            }
                            streminfoprofilname.close();
                            if (displayname.equals("")) {

                            } else {
                                orgincreatorname = displayname;
                            }
                        }

                    } else if (orgintye.equals("Group")) {
                        String groupid = incomingshareddata.getSubtitle();

                        Cursor streminfoprofilname = LiveDataStore.queryGroupsByField("group_id", groupid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("group_name"));
                        } else {
                        }
                        streminfoprofilname.close();
                        if (displayname.equals("")) {
                            orgincreatorname = groupid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else if (orgintye.equals("Channel")) {
                        String channelid = incomingshareddata.getLabel();

                        Cursor streminfoprofilname = LiveDataStore.queryUserChannelById(channelid);

                        if (streminfoprofilname.getCount() > 0) {
                            streminfoprofilname.moveToNext();
                            displayname = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelName"));
                            striminfoprofilepic = streminfoprofilname.getString(streminfoprofilname.getColumnIndexOrThrow("ChannelPicURL"));
                        } else {
                        }
                        streminfoprofilname.close();

                        String streamid = incomingshareddata.getCodecName();
                        LiveDataStore.updateUserChannelField(channelid, "LiveChannel", String.valueOf(liveornot));
                        LiveDataStore.updateUserChannelField(channelid, "channelstreamid", streamid);
                        if (displayname.equals("")) {
                            orgincreatorname = channelid;
                        } else {
                            orgincreatorname = displayname;
                        }
                    } else {

                    }

                    // The row is stored with "shared" semantics. The intent below marks
                    // streamstartedorshared as "shared".
                    LiveDataStore.insertStreamViewers(incomingshareddata.getCodecName(), striminfoprofilepic, viewerscount, viewerspic1, viewerspic2, viewerspic3, broaddiscription, streamstatus, orgincreatorname, String.valueOf(incomingshareddata.getDurationMillis()), "", orgintye);

                    Intent intent2 = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClassName(CSExplicitEvents.CSStreamReceiver)))
                            .setAction(CSExplicitEvents.CSStreamReceiver);
                    intent2.putExtra("streamid", incomingshareddata.getCodecName());
                    intent2.putExtra("description", broaddiscription);
                    intent2.putExtra("orgintype", orgintye);
                    intent2.putExtra("creator", orgincreatorname);
                    intent2.putExtra("streamstartedorshared", "shared");
                    intent2.putExtra("liveornot", liveornot);
                    CACommonService.appContext.sendBroadcast(intent2);
                } else if (messageType.getNumber() == 97) {
                    CacheEntry10 getstreamviewers = receivedMessage.getAltData().getStreamViewersNotice();
                    ConnectConfig.log.info("sendStreamViewersCountNotificationReq..");

                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(packetBuilder.buildSendStreamViewersCountNotificationResponse(getstreamviewers.getName()));

                    ConnectConfig.log.info("getSTotalViewersCount:" + getstreamviewers.getCount());
                    Intent intentat = new Intent(SocketEvents.streamViewersCountNotification);
                    intentat.putExtra("streamid", getstreamviewers.getName());
                    // The viewer count extra comes from getIndex, while the log line above prints
                    // getCount.
                    intentat.putExtra("viewercount", getstreamviewers.getIndex());
                    intentat.putExtra("userid", getstreamviewers.getRecord().getUserId());
                    intentat.putExtra("username", getstreamviewers.getRecord().getUserName());
                    intentat.putExtra("description", getstreamviewers.getRecord().getStatusMessage());
                    intentat.putExtra("picid", getstreamviewers.getRecord().getProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                } else if (messageType.getNumber() == 12) {

                    OperationResult startviewingbroadresp = receivedMessage.getAltData().getStreamStartViewingResult();
                    ConnectConfig.log.info("Return code:" + startviewingbroadresp.getReturnCode());

                    if (startviewingbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || startviewingbroadresp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("userStreamStartViewingRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        // The failure path marks the stream offline using the stream id from the
                        // message field.
                        LiveDataStore.updateStreamViewersField(startviewingbroadresp.getMessage(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersField(startviewingbroadresp.getMessage(), "streamviewers_stoptime", String.valueOf(ConnectConfig.timeSync.now()));

                        Intent intentat = new Intent("userStreamStartViewingResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 13) {

                    StatusReply2 joinroomrspsdp = receivedMessage.getAltData().getJoinRoomAnswerResult();
                    if (joinroomrspsdp.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || joinroomrspsdp.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("joinRoomAnswerSdpReqssuccess");
                        intentat.putExtra("streamid", joinroomrspsdp.getMessage());
                        intentat.putExtra("sdp", joinroomrspsdp.getDetail());
                        intentat.putExtra("number", ConnectConfig.currentUserId);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("joinRoomAnswerSdpReqfailure");
                        intentat.putExtra("streamid", joinroomrspsdp.getMessage());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }

                } else if (messageType.getNumber() == 79) {
                    CacheReply2 streamStatusRes = receivedMessage.getAltData().getStreamStatusResult();
                    ConnectConfig.log.info("Status:" + streamStatusRes.getCode());
                    TlsConnection requestSocket = new TlsConnection();
                    // The status notice is always acknowledged. The comparison below triggers no
                    // action in either case.
                    requestSocket.sendRequest(packetBuilder.buildStreamStartViewingStatusResponse(streamStatusRes.getMessage()));

                    if (streamStatusRes.getCode().equals("E_200_OK")) {

                    } else {
                    }
                } else if (messageType.getNumber() == 91) {
                    ConnectConfig.log.info("sendIceCandidatesInStreamReqsuccess is receieved");
                    SendRequest sendIceCandidates = receivedMessage.getAltData().getSendIceCandidatesNotice();
                    TlsConnection requestSocket = new TlsConnection();
                    requestSocket.sendRequest(packetBuilder.buildSendIceCandidatesInStreamResponse(sendIceCandidates.getName()));

                    // The tags are copied into an ArrayList because putStringArrayListExtra
                    // accepts only ArrayList.
                    ArrayList<String> IceCandidatesList = new ArrayList<String>(sendIceCandidates.getTagsList());
                    Intent intentat = new Intent("sendIceCandidatesInStreamReqsuccess");
                    intentat.putExtra("StreamID", sendIceCandidates.getName());
                    intentat.putStringArrayListExtra("IceCandidates", IceCandidatesList);
                    ConnectConfig.log.info("sendIceCandidatesInStreamReqsuccess is receieved1");
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                } else if (messageType.getNumber() == 92) {
                    CacheResult3 sendIceCandidatesRes = receivedMessage.getAltData().getSendIceCandidatesResult();
                    ConnectConfig.log.info("Return code:" + sendIceCandidatesRes.getCode());
                    // A failed ICE candidate result sends no broadcast.
                    if (sendIceCandidatesRes.getCode() == StatusCodes.ReturnCode.E_200_OK || sendIceCandidatesRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        ConnectConfig.log.info("getStreamID:" + sendIceCandidatesRes.getDetail());

                        Intent intentat = new Intent("sendIceCandidatesInStreamRessuccess");
                        intentat.putExtra("StreamID", sendIceCandidatesRes.getDetail());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    } else {
                    }
                } else if (messageType.getNumber() == 28) {
                    Reply broadcastchannelNameRes = receivedMessage.getAltData().getBroadcastChannelNameResult();
                    ConnectConfig.log.info("Return code:" + broadcastchannelNameRes.getCode());
                    if (broadcastchannelNameRes.getCode() == StatusCodes.ReturnCode.E_200_OK || broadcastchannelNameRes.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent("broadcastChannelNameAvailabilityRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent("broadcastChannelNameAvailabilityResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 26) {
                    ResultMessage2 channelNameRes = receivedMessage.getAltData().getChannelNameAvailabilityResult();
                    ConnectConfig.log.info("Return code:" + channelNameRes.getReturnCode());
                    if (channelNameRes.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || channelNameRes.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.channelUserNameAvailabilityResponse);
                        intentat.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    } else {
                        Intent intentat = new Intent(SocketEvents.channelUserNameAvailabilityResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 30) {
                    Response2 createuserchannel = receivedMessage.getAltData().getCreateUserChannelResult();
                    ConnectConfig.log.info("Return code:" + createuserchannel.getReturnCode());
                    if (createuserchannel.getReturnCode() == StatusCodes.ReturnCode.E_200_OK || createuserchannel.getReturnCode() == StatusCodes.ReturnCode.E_202_OK) {
                        Intent intentat = new Intent(SocketEvents.createUserChannelResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("channelid", createuserchannel.getPageUrl());
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                        TlsConnection requestSocket = new TlsConnection();
                        // Info for the new channel is requested right away, so the type 56 branch
                        // stores it locally.
                        requestSocket.sendRequest(packetBuilder.buildGetChannelInfoRequest(createuserchannel.getPageUrl()));
                    } else {
                        Intent intentat = new Intent(SocketEvents.createUserChannelResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 56) {
                    PageReply channelInfo = receivedMessage.getAltData().getChannelInfoResult();
                    ConnectConfig.log.info("Return code:" + channelInfo.getCode());
                    if (channelInfo.getCode() == StatusCodes.ReturnCode.E_200_OK || channelInfo.getCode() == StatusCodes.ReturnCode.E_202_OK) {
                        int liveChannel;
                        String channelPicId = "";
                        String susertype = null;

                        if (channelInfo.getPage().getEnabled()) {
                            liveChannel = 1;
                        } else {
                            liveChannel = 0;
                        }
                        // This upserts into the user channel table. The stored picture id is read
                        // before the update so the picture bookkeeping below compares against the
                        // old value.
                        Cursor curuserChannel = LiveDataStore.queryUserChannelById(channelInfo.getPage().getId());
                        ConnectConfig.log.info("channel count in getchannel:" + curuserChannel.getCount());
                        if (curuserChannel.getCount() > 0) {
                            curuserChannel.moveToNext();
                            channelPicId = curuserChannel.getString((curuserChannel.getColumnIndexOrThrow("ChannelPicURL")));
                            ContentValues initialValues = new ContentValues();
                            initialValues.put("ChannelName", channelInfo.getPage().getUrl());
                            initialValues.put("ChannelDescription", channelInfo.getPage().getTitle());
                            initialValues.put("ChannelPicURL", channelInfo.getPage().getSubtitle());
                            initialValues.put("LiveChannel", liveChannel);
                            initialValues.put("subscribercount", channelInfo.getPage().getCount());
                            initialValues.put("Location", "");
                            initialValues.put("ChannelCategory", channelInfo.getPage().getCategory().getNumber());
                            initialValues.put("ChannelType", channelInfo.getPage().getType().getNumber());
                            initialValues.put("AverageRating", channelInfo.getPage().getRatio());
                            initialValues.put("Numberoflikes", channelInfo.getPage().getRank());
                            initialValues.put("Time", (ConnectConfig.timeSync.now()));
                            // Only the update path stores channelstreamid. Inserts pass "" in the
                            // last argument.
                            initialValues.put("channelstreamid", channelInfo.getPage().getFooter().getStreamId());
                            LiveDataStore.updateUserChannel(channelInfo.getPage().getId(), initialValues);
                        } else {
                            ConnectConfig.log.info("inserting as PUBLIC:");
                            LiveDataStore.insertUserChannel("public", channelInfo.getPage().getId(), channelInfo.getPage().getUrl(), channelInfo.getPage().getTitle(), channelInfo.getPage().getSubtitle(), liveChannel, channelInfo.getPage().getCount(), channelInfo.getPage().getSummary(), channelInfo.getPage().getCategory().getNumber(), channelInfo.getPage().getType().getNumber(), channelInfo.getPage().getRatio(), channelInfo.getPage().getRank(), CoreManager.getUniqueId(), "");
                        }
                        curuserChannel.close();
                        String cChannelAdminId1 = channelInfo.getPage().getScope().getUserId();
                        String cChannelAdminIds = LiveDataStore.getMyProfileField("sUserId");
                        // The role rule is the same as for search results, but the role is written
                        // to the user channel table.
                        if (cChannelAdminId1.equals(cChannelAdminIds)) {
                            susertype = "Admin";
                            LiveDataStore.updateUserChannelField(channelInfo.getPage().getId(), "usertype", susertype);
                        } else {
                            susertype = "CommenUser";
                        }
                        if (!cChannelAdminId1.equals(cChannelAdminIds)) {
                            for (Key pagesFound : channelInfo.getPage().getPagesList()) {
                                String userId = pagesFound.getUserId();
                                if (cChannelAdminIds.equals(userId)) {
                                    susertype = "SubAdmin";
                                    LiveDataStore.updateUserChannelField(channelInfo.getPage().getId(), "usertype", susertype);
                                    break;
                                }
                            }
                        }
                        for (Key pagesFound : channelInfo.getPage().getPagesList()) {
                            Cursor currentChannelAdmin = LiveDataStore.queryChannelAdmin(channelInfo.getPage().getId(), pagesFound.getUserId());
                            if (currentChannelAdmin.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(channelInfo.getPage().getId(), channelInfo.getPage().getUrl(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(channelInfo.getPage().getId(), channelInfo.getPage().getUrl(), pagesFound.getUserId(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            }
                            currentChannelAdmin.close();
                        }
                        String picidsPresent = channelInfo.getPage().getSubtitle();
                        // An empty picture id deletes the old image rows. A changed id moves the
                        // image row to the new id when an old id existed.
                        if (picidsPresent.equals("")) {
                            ConnectConfig.log.info("Removing profile image info");
                            LiveDataStore.deleteImageByField("imageid", channelPicId);
                        } else {
                            if (!picidsPresent.equals(channelPicId) && !channelPicId.equals("")) {
                                ConnectConfig.log.info("updating profile image info");
                                LiveDataStore.updateImageField(channelPicId, "imageid", picidsPresent);
                            }
                        }
                        if (!picidsPresent.equals("")) {
                            imageFetcher.enqueueDownload(channelInfo.getPage().getSubtitle());
                        }

                        CacheStatus Channeldetails = channelInfo.getPage();
                        ConnectConfig.log.info("getSChannelID:" + Channeldetails.getId());
                        ConnectConfig.log.info("getSChannelName:" + Channeldetails.getUrl());
                        ConnectConfig.log.info("getSChannelDescription:" + Channeldetails.getTitle());
                        ConnectConfig.log.info("getSChannelType:" + Channeldetails.getType());
                        ConnectConfig.log.info("getSChannelpic:" + Channeldetails.getSubtitle());
                        ConnectConfig.log.info("getSIsLiveChannel:" + Channeldetails.getEnabled());
                        ConnectConfig.log.info("getSSubscribersCount:" + Channeldetails.getCount());
                        ConnectConfig.log.info("getSLocation:" + Channeldetails.getSummary());
                        ConnectConfig.log.info("getSOverAllRating:" + Channeldetails.getRatio());
                        ConnectConfig.log.info("getSNumberOfLikes:" + Channeldetails.getRank());
                        ConnectConfig.log.info("getSStreamID:" + Channeldetails.getFooter().getStreamId());
                        ConnectConfig.log.info("getSViewersCount:" + channelInfo.getPage().getFooter().getViewerCount());
                        ConnectConfig.log.info("getSUserId:" + Channeldetails.getScope().getUserId());
                        ConnectConfig.log.info("getSUserName:" + Channeldetails.getScope().getUserName());
                        ConnectConfig.log.info("getSPresenceStatusMsg:" + Channeldetails.getScope().getStatusMessage());
                        ConnectConfig.log.info("getSProfilePicId:" + Channeldetails.getScope().getProfilePicId());
                        List<Key> subsList = Channeldetails.getPagesList();
                        for (int z = 0; z < subsList.size(); z++) {
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSUserId:" + subsList.get(z).getUserId());
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSUserName:" + subsList.get(z).getUserName());
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + subsList.get(z).getStatusMessage());
                            ConnectConfig.log.info("getSChannelAdminProfilesList getSProfilePicId:" + subsList.get(z).getProfilePicId());
                        }

                        long cViewersCount = channelInfo.getPage().getFooter().getViewerCount();

                        Intent intentat = new Intent(SocketEvents.getChannelInfoResponse);
                        intentat.putExtra("RESULT", "success");
                        intentat.putExtra("channelid", channelInfo.getPage().getId());
                        intentat.putExtra("channelstreamid", channelInfo.getPage().getFooter().getStreamId());
                        // The viewer count is sent as a long extra, so receivers must read it with
                        // getLongExtra.
                        intentat.putExtra("viewercount", cViewersCount);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);

                    } else {
                        Intent intentat = new Intent(SocketEvents.getChannelInfoResponse);
                        intentat.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                    }
                } else if (messageType.getNumber() == 37) {
                    CacheItem shareChInfo = receivedMessage.getAltData().getFriendSharedChannelInfo();

                    CoreManager stringDAO = new CoreManager();
                    TlsConnection requestSocket = new TlsConnection();
                    // The share is acknowledged before anything is stored.
                    requestSocket.sendRequest(packetBuilder.buildFriendSharedChannelInfoResponse(true, shareChInfo.getRange().getId()));

                    int liveChannel;
                    if (shareChInfo.getRange().getEnabled()) {
                        liveChannel = 1;
                    } else {
                        liveChannel = 0;
                    }
                    // This upsert does not read the old picture id, so no image rows are deleted
                    // or moved here.
                    Cursor curuserChannel = LiveDataStore.queryUserChannelById(shareChInfo.getRange().getId());
                    if (curuserChannel.getCount() > 0) {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("ChannelName", shareChInfo.getRange().getUrl());
                        initialValues.put("ChannelDescription", shareChInfo.getRange().getTitle());
                        initialValues.put("ChannelPicURL", shareChInfo.getRange().getSubtitle());
                        initialValues.put("LiveChannel", liveChannel);
                        initialValues.put("subscribercount", shareChInfo.getRange().getCount());
                        initialValues.put("Location", "");
                        initialValues.put("ChannelCategory", shareChInfo.getRange().getCategory().getNumber());
                        initialValues.put("ChannelType", shareChInfo.getRange().getType().getNumber());
                        initialValues.put("AverageRating", shareChInfo.getRange().getRatio());
                        initialValues.put("Numberoflikes", shareChInfo.getRange().getRank());
                        initialValues.put("Time", (ConnectConfig.timeSync.now()));
                        initialValues.put("channelstreamid", shareChInfo.getRange().getFooter().getStreamId());
                        LiveDataStore.updateUserChannel(shareChInfo.getRange().getId(), initialValues);
                    } else {
                        LiveDataStore.insertUserChannel("public", shareChInfo.getRange().getId(), shareChInfo.getRange().getUrl(), shareChInfo.getRange().getTitle(), shareChInfo.getRange().getSubtitle(), liveChannel, shareChInfo.getRange().getCount(), shareChInfo.getRange().getSummary(), shareChInfo.getRange().getCategory().getNumber(), shareChInfo.getRange().getType().getNumber(), shareChInfo.getRange().getRatio(), shareChInfo.getRange().getRank(), CoreManager.getUniqueId(), "");
                    }
                    curuserChannel.close();

                    String cChannelAdminId1 = shareChInfo.getRange().getScope().getUserId();
                    String cChannelAdminIds = LiveDataStore.getMyProfileField("sUserId");
                    // Admin rows are synced only when the user is not the channel owner. The owner
                    // only gets usertype set to "Admin".
                    if (!cChannelAdminId1.equals(cChannelAdminIds)) {

                        for (Key pagesFound : shareChInfo.getRange().getPagesList()) {
                            String userId = pagesFound.getUserId();
                            if (cChannelAdminIds.equals(userId)) {
                                String susertype = "SubAdmin";
                                LiveDataStore.updateUserChannelField(shareChInfo.getRange().getId(), "usertype", susertype);
                                break;
                            }
                        }

                        for (Key pagesFound : shareChInfo.getRange().getPagesList()) {
                            Cursor currentChannelAdmin = LiveDataStore.queryChannelAdmin(shareChInfo.getRange().getId(), pagesFound.getUserId());
                            if (currentChannelAdmin.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(shareChInfo.getRange().getId(), shareChInfo.getRange().getUrl(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(shareChInfo.getRange().getId(), shareChInfo.getRange().getUrl(), pagesFound.getUserId(), pagesFound.getUserName(), pagesFound.getStatusMessage(), pagesFound.getProfilePicId());
                            }
                            // The channel picture is queued once for every admin entry in the
                            // list.
                            imageFetcher.enqueueDownload(shareChInfo.getRange().getSubtitle());
                            currentChannelAdmin.close();
                        }
                    } else {
                        String susertype = "Admin";
                        LiveDataStore.updateUserChannelField(shareChInfo.getRange().getId(), "usertype", susertype);
                    }

                    Intent intentat = new Intent(SocketEvents.friendSharedChannelInfo);
                    intentat.putExtra("channelid", shareChInfo.getRange().getId());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intentat);
                } else {
                    ConnectConfig.log.info("Nothing");
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
