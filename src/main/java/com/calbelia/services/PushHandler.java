/*
 * Handles Firebase push messages by reading the payload's "text" code and turning each known code
 * into local records and broadcasts: promotional messages, one-to-one and group chat messages,
 * incoming or missed audio/video calls, call endings and contacts joining. handleMessage stores
 * the context in CACommonService.appContext and then calls processMessage, which does all its work
 * on a new background thread. That thread first restarts the TlsConnection alarm and loads the
 * signed-up state and user id from LiveDataStore settings. It then dispatches on the code, catches
 * any failure in one place and always ends with CoreManager.reconnect().
 */
package com.calbelia.services;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.proto.CallMedia;
import com.calbelia.tls.TlsConnection;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Holds no fields of its own; every step reads and writes static state in ConnectConfig and
 * CACommonService, so a handler instance can be created per message.
 */
public class PushHandler {

    /**
     * Returns right after starting the worker thread, so callers never see parse or database
     * errors; those surface only through CoreManager.logException inside the thread.
     */
    public void processMessage(RemoteMessage message) {
        // A fresh thread per push keeps database queries, contact lookups and broadcasts off the
        // caller's thread; two pushes that arrive close together can run at the same time.
        new Thread(new
                Runnable() {
                    @Override
                    public void run() {
                        // Gives this new thread its own Looper, since Android only lets a thread
                        // create a Handler once it has one; Looper.prepare would throw if called
                        // twice on the same thread, which a new thread avoids.
                        Looper.prepare();
                        try {
                            ConnectConfig.log.info("From: " + message.getFrom());
                            // Cancel comes before schedule so each push replaces any pending alarm
                            // rather than adding a second one.
                            TlsConnection tlsConnection = new TlsConnection();
                            tlsConnection.cancelAlarm();
                            tlsConnection.scheduleAlarm();
                            Cursor cursor = LiveDataStore.getSettings();
                            // The signed-up flag and current user id are set only when the settings
                            // table has rows. With an empty table, both keep whatever values they
                            // had before.
                            if (cursor.getCount() > 0) {
                                if (LiveDataStore.getSettingString("setings_isalreadysignedup").equals("1"))
                                    ConnectConfig.isSignedUp = true;
                                else
                                    ConnectConfig.isSignedUp = false;
                                ConnectConfig.currentUserId = LiveDataStore.getSettingString("setings_phoneNumber");
                            }
                            cursor.close();
                            // Runs after the settings are read, so CommonUtils sees the user id
                            // and signed-up flag for this push.
                            CommonUtils.initialize();
                            // Only "text" chooses the branch; the promotional keys are read up
                            // front but used only for code "253".
                            String message_id = message.getMessageId();
                            String eventType = message.getData().get("text");
                            String Promotionaltype = message.getData().get("promotionaltype");
                            String Promotionalmessage = message.getData().get("promotionalmessage");
                            // Every promotional row is stored as not yet notified, with the flag
                            // as the string "0".
                            String IsUserNotified = "0";
                            ConnectConfig.log.info("MESSAGE SIZE:" + message.getData().size());
                            ConnectConfig.log.info("MESSAGE TYPE:" + eventType);
                            // A payload without "text" skips every branch but still reaches the
                            // reconnect at the end.
                            if (eventType != null) {
                                if (eventType.equals("253")) {//PUSH REQUEST FOR PROMOTION MESSAGE
                                    // Empty strings replace missing fields so the promotional
                                    // insert always gets non-null values; for example, a push
                                    // without "promotionaltype" is stored with type "".
                                    if (message_id == null) {
                                        message_id = "";
                                    }
                                    if (eventType == null) {
                                        eventType = "";
                                    }
                                    if (Promotionaltype == null) {
                                        Promotionaltype = "";
                                    }
                                    if (Promotionalmessage == null) {
                                        Promotionalmessage = "";
                                    }
                                    ConnectConfig.log.info("promotionalmessageid" + message_id);
                                    ConnectConfig.log.info("promotionalmessageapi" + eventType);
                                    ConnectConfig.log.info("promotionalmessagetype" + Promotionaltype);
                                    ConnectConfig.log.info("promotionalmessagemessage" + Promotionalmessage);
                                    ConnectConfig.log.info("promotionalmessageusernotified" + IsUserNotified);
                                    LiveDataStore.insertPromotionalMessage(message_id, eventType, Promotionaltype, Promotionalmessage, IsUserNotified);
                                } else if ((eventType.equals("9")) || (eventType.equals("319"))) {//PUSH REQUEST FOR CHAT MESSAGE
                                    // Codes "9" and "319" share their parsing and padding and
                                    // differ only in the direction, flag and final boolean
                                    // arguments passed to insertChatMessage.
                                    String destinationnumber = message.getData().get("smobnu");
                                    String uchatid = message.getData().get("uchatid");
                                    String sfilename = message.getData().get("sfilename");
                                    int ichatType = 1;
                                    // A missing or non-numeric "stchattype" leaves the chat type
                                    // at 1 instead of aborting the message.
                                    try {
                                        ichatType = Integer.parseInt(message.getData().get("stchattype"));
                                    } catch (Exception e1) {
                                    }

                                    String chatText = message.getData().get("data");
                                    // Unlike the chat type, "usendtime" and "ufilesize" have no
                                    // fallback: if either is missing or not a number, parseLong
                                    // throws, the outer catch logs it, and no chat row is written.
                                    long usendtime = Long.parseLong(message.getData().get("usendtime"));
                                    String sthumnbailurl = message.getData().get("sthumbnailurl");
                                    String scontenttype = message.getData().get("scontenttype");
                                    long ufilesize = Long.parseLong(message.getData().get("ufilesize"));
                                    ConnectConfig.log.info("destinationnumber:" + destinationnumber);
                                    ConnectConfig.log.info("uchatid:" + uchatid);
                                    ConnectConfig.log.info("filename:" + sfilename);
                                    ConnectConfig.log.info("filelength:" + ufilesize);
                                    ConnectConfig.log.info("message:" + chatText);
                                    ConnectConfig.log.info("destinationnumber:" + destinationnumber);
                                    ConnectConfig.log.info("uchatid:" + uchatid);
                                    ConnectConfig.log.info("message:" + chatText);
                                    // Short text of chat type 1 or 2 is padded with spaces up to
                                    // 25 characters, because the loop runs from the current length
                                    // through 24 inclusive; "hi" (length 2) gets 23 spaces. Text
                                    // of 24 or more characters, or any other chat type, is stored
                                    // as received.
                                    if ((chatText.length() < 24) && ichatType <= 2) {
                                        for (int i = chatText.length(); i <= 24; i++) {
                                            chatText = chatText + " ";
                                        }
                                    }
                                    // Code "9" is stored with 2, 0, 0 and false, code "319" with
                                    // 1, 1, 0 and true; the eighth argument is "" in both because
                                    // neither is a group message.
                                    if (eventType.equals("9")) {
                                        LiveDataStore.insertChatMessage(uchatid, chatText, usendtime, 2, 0, 0, destinationnumber, "", ichatType, "", sthumnbailurl, scontenttype, sfilename, ufilesize, false);
                                    } else {
                                        LiveDataStore.insertChatMessage(uchatid, chatText, usendtime, 1, 1, 0, destinationnumber, "", ichatType, "", sthumnbailurl, scontenttype, sfilename, ufilesize, true);
                                    }
                                } else if (eventType.equals("55")) {//PUSH REQUEST FOR GROUP CHAT MESSAGE
                                    String destinationnumber = message.getData().get("smobnu");
                                    String uchatid = message.getData().get("uchatid");
                                    String sfilename = message.getData().get("sfilename");
                                    // The group id is the only extra field over the one-to-one
                                    // path and goes in as the group argument of the insert.
                                    String sgroupid = message.getData().get("sgroupid");
                                    int ichatType = 1;
                                    try {
                                        ichatType = Integer.parseInt(message.getData().get("stchattype"));
                                    } catch (Exception e1) {
                                    }
                                    String chatText = message.getData().get("data");
                                    long usendtime = Long.parseLong(message.getData().get("usendtime"));
                                    String sthumnbailurl = message.getData().get("sthumbnailurl");
                                    String scontenttype = message.getData().get("scontenttype");
                                    long ufilesize = Long.parseLong(message.getData().get("ufilesize"));
                                    ConnectConfig.log.info("destinationnumber:" + destinationnumber);
                                    ConnectConfig.log.info("uchatid:" + uchatid);
                                    ConnectConfig.log.info("message:" + chatText);
                                    ConnectConfig.log.info("filename:" + sfilename);
                                    ConnectConfig.log.info("filelength:" + ufilesize);
                                    ConnectConfig.log.info("destinationnumber:" + destinationnumber);
                                    ConnectConfig.log.info("uchatid:" + uchatid);
                                    ConnectConfig.log.info("message:" + chatText);
                                    if ((chatText.length() < 24) && ichatType <= 2) {
                                        for (int i = chatText.length(); i <= 24; i++) {
                                            chatText = chatText + " ";
                                        }
                                    }
                                    // Group rows use the same values as code "9" except that the
                                    // sixth argument is 1 and sgroupid replaces the empty group
                                    // string.
                                    LiveDataStore.insertChatMessage(uchatid, chatText, usendtime, 2, 0, 1, destinationnumber, sgroupid, ichatType, "", sthumnbailurl, scontenttype, sfilename, ufilesize,
                                            false);
                                } else if (eventType.equals("195")) {//PUSH REQUEST FOR AV CALL SIGNALING
                                    // The call id is recorded under "avcalls" before any checks,
                                    // so it is stored even when the call is later logged as
                                    // missed.
                                    LiveDataStore.insertAppNotification("avcalls", message.getData().get("scallid"), "", "", 0);
                                    ConnectConfig.log.info("TEST CALL FROM PUSH call active:" + Integer.parseInt(message.getData().get("scallactive")));
                                    ConnectConfig.log.info("TEST CALL FROM PUSH present time - call start time:" + (ConnectConfig.timeSync.getCurrentTime() - Long.parseLong(message.getData().get("sstarttime"))) / 1000);
                                    int callActiveStatus = 0;

                                    // callActiveStatus starts at 0 and keeps the pushed
                                    // "scallactive" value only when that parses and
                                    // READ_PHONE_STATE is granted; a parse error leaves it at 0
                                    // through the catch.
                                    try {
                                        callActiveStatus = Integer.parseInt(message.getData().get("scallactive"));
                                        if (ContextCompat.checkSelfPermission(CACommonService.appContext,
                                                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                            TelephonyManager tm = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                                            // If the device's telephony state is ringing or in a
                                            // call, the push is treated as inactive and goes down
                                            // the missed-call path.
                                            if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
                                                callActiveStatus = 0;
                                        } else {
                                            // Without the permission the call can't be judged, so
                                            // it counts as inactive and a
                                            // CSCLIENT_PERMISSION_NEEDED broadcast asks for
                                            // READ_PHONE_STATE.
                                            callActiveStatus = 0;
                                            Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                                            intent.putExtra("neededpermission", "READ_PHONE_STATE");
                                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    //here two cases possible are no call case(ie. call ended before push arrives) or very old call not completed case
                                    //if no call (old push) or call exists for more than 3 min then log it as a missed call
                                    if (callActiveStatus == 1 && ((ConnectConfig.timeSync.getCurrentTime() - Long.parseLong(message.getData().get("sstarttime"))) / 1000) <= 180) {//call is active

                                        ConnectConfig.log.info("TEST CALL FROM PUSH1");
                                        // The receiver class name is looked up in LiveDataStore
                                        // and loaded by reflection to build an explicit broadcast;
                                        // an unknown class name throws and is handled by the outer
                                        // catch, so no call is shown.
                                        Intent callerintent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSCallReceiver))).setAction(CSExplicitEvents.CSCallReceiver);
                                        callerintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The call counts as video only when "stcalltype" equals
                                        // the ordinal of CallType.E_VIDEOCALL; every other number
                                        // is sent as audio.
                                        if (Integer.parseInt(message.getData().get("stcalltype")) == CallMedia.CallType.E_VIDEOCALL.ordinal()) {
                                            callerintent.putExtra("callType", "video");
                                        } else {
                                            callerintent.putExtra("callType", "audio");
                                        }
                                        // This branch is reached only when callActiveStatus is 1,
                                        // which requires "scallactive" to parse to 1, so
                                        // "callactive" is 1 here.
                                        if (Integer.parseInt(message.getData().get("scallactive")) == 1) {
                                            callerintent.putExtra("callactive", 1);
                                        } else {
                                            callerintent.putExtra("callactive", 0);
                                        }
                                        callerintent.putExtra("callid", message.getData().get("scallid"));
                                        callerintent.putExtra("sDstMobNu", message.getData().get("sdstmobnu"));
                                        callerintent.putExtra("srcnumber", message.getData().get("smobnu"));
                                        callerintent.putExtra("callstarttime", Long.parseLong(message.getData().get("sstarttime")));
                                        ConnectConfig.log.info("TEST CALL FROM PUSH2");
                                        CACommonService.appContext.sendBroadcast(callerintent);
                                    } else {
                                        ConnectConfig.log.info("No call is not active");
                                        String caller_name = "";
                                        // Only the first matching contact row supplies the caller
                                        // name.
                                        Cursor fnamecursor = LiveDataStore.queryContactByNumber(message.getData().get("smobnu"));
                                        if (fnamecursor.getCount() > 0) {
                                            fnamecursor.moveToNext();
                                            caller_name = fnamecursor.getString(fnamecursor.getColumnIndexOrThrow("contact_name"));
                                        }
                                        fnamecursor.close();
                                        // Callers who aren't in contacts, or whose stored name is
                                        // empty, are logged as "Unknown".
                                        if (caller_name.equals(""))
                                            caller_name = "Unknown";
                                        // The missed-call entry is stamped with the synced current
                                        // time, not with the pushed "sstarttime"; for a call that
                                        // started 200 s ago (200000 ms, over the 180 s limit), the
                                        // log shows the moment the push was handled.
                                        long MISSED_CALL_TIME = ConnectConfig.timeSync.getCurrentTime();
                                        if (Integer.parseInt(message.getData().get("stcalltype")) == CallMedia.CallType.E_VIDEOCALL.ordinal())
                                            LiveDataStore.insertCallLog(caller_name, message.getData().get("smobnu"), "MISSED VIDEO CALL", MISSED_CALL_TIME, "0", "", message.getData().get("scallid"));
                                        else
                                            LiveDataStore.insertCallLog(caller_name, message.getData().get("smobnu"), "MISSED AUDIO CALL", MISSED_CALL_TIME, "0", "", message.getData().get("scallid"));
                                        // CSCALL_CALLLOGUPDATED is sent only after the row is
                                        // inserted, so listeners that reload the call log see the
                                        // new entry.
                                        Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                                    }
                                } else if (eventType.equals("199")) {//PUSH REQUEST FOR ENDING AV CALL SIGNALING

                                    ConnectConfig.log.info("TEST END CALL FROM PUSH");
                                    LiveDataStore.insertAppNotification("avcalls", message.getData().get("scallid") + 1, "", "", 0);
                                    // The same end event goes out twice: once on
                                    // "directAudioVideoCallEndReq" and once on CSCALL_CALLENDED.
                                    Intent intent = new Intent("directAudioVideoCallEndReq");
                                    // The destination in both end broadcasts is the local user id
                                    // loaded from settings at the start of this run, not a value
                                    // from the payload.
                                    intent.putExtra("dstmumber", ConnectConfig.currentUserId);
                                    intent.putExtra("srcnumber", message.getData().get("smobnu"));
                                    intent.putExtra("callid", message.getData().get("scallid"));
                                    // "uendstatus" must be numeric; otherwise parseInt throws
                                    // before either end broadcast goes out, and the call log is
                                    // not checked.
                                    intent.putExtra("endStatus", Integer.parseInt(message.getData().get("uendstatus")));
                                    intent.putExtra("endReason", message.getData().get("sendreason"));
                                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                                    ConnectConfig.log.info("TEST END CALL FROM PUSH1");
                                    Intent intent1 = new Intent(CSEvents.CSCALL_CALLENDED);
                                    intent1.putExtra("dstmumber", ConnectConfig.currentUserId);
                                    intent1.putExtra("srcnumber", message.getData().get("smobnu"));
                                    intent1.putExtra("callid", message.getData().get("scallid"));
                                    intent1.putExtra("endStatus", Integer.parseInt(message.getData().get("uendstatus")));
                                    intent1.putExtra("endReason", message.getData().get("sendreason"));
                                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
                                    ConnectConfig.log.info("TEST END CALL FROM PUSH2");
                                    // The end push also covers calls that never reached the call
                                    // screen: a call id with no call-log row is logged here as
                                    // missed.
                                    Cursor callLogCursor = LiveDataStore.queryCallLogByField("calllog_callid", message.getData().get("scallid"));
                                    if (callLogCursor.getCount() <= 0) {//call log not found
                                        // The time and name rules match the missed-call path of
                                        // code "195": synced current time, first matching contact,
                                        // "Unknown" otherwise.
                                        long MISSED_CALL_TIME = ConnectConfig.timeSync.getCurrentTime();
                                        String caller_name = "";
                                        Cursor fnamecursor = LiveDataStore.queryContactByNumber(message.getData().get("smobnu"));
                                        if (fnamecursor.getCount() > 0) {
                                            fnamecursor.moveToNext();
                                            caller_name = fnamecursor.getString(fnamecursor.getColumnIndexOrThrow("contact_name"));
                                        }
                                        fnamecursor.close();
                                        if (caller_name.equals(""))
                                            caller_name = "Unknown";
                                        ConnectConfig.log.info("TEST END CALL FROM PUSH3");
                                        if (Integer.parseInt(message.getData().get("stcalltype")) == CallMedia.CallType.E_VIDEOCALL.ordinal())
                                            LiveDataStore.insertCallLog(caller_name, message.getData().get("smobnu"), "MISSED VIDEO CALL", MISSED_CALL_TIME, "0", "", message.getData().get("scallid"));
                                        else
                                            LiveDataStore.insertCallLog(caller_name, message.getData().get("smobnu"), "MISSED AUDIO CALL", MISSED_CALL_TIME, "0", "", message.getData().get("scallid"));
                                        Intent logupdated = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(logupdated);
                                        ConnectConfig.log.info("TEST END CALL FROM PUSH4");
                                    }
                                    // The call-log cursor is closed after either outcome, because
                                    // it stays open across the insert in the missing-log case.
                                    callLogCursor.close();
                                } else if (eventType.equals("5")) {//PUSH REQUEST FOR JOINED CONTACT
                                    ConnectConfig.log.info("TEST USER JOINED PUSH");
                                    // Code "5" reads only "sjoinedusermobnu"; it is stored under
                                    // "userjoined" and sent to the receiver class registered for
                                    // CSUserJoined.
                                    String destinationnumber = message.getData().get("sjoinedusermobnu");
                                    LiveDataStore.insertAppNotification("userjoined", destinationnumber, "", "", 0);
                                    // As with incoming calls, the target class comes from
                                    // LiveDataStore and is loaded by reflection, so an unknown
                                    // class name aborts this push in the outer catch.
                                    Intent callerintent = new Intent(CACommonService.appContext, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSUserJoined))).setAction(CSExplicitEvents.CSUserJoined);
                                    callerintent.putExtra("number", message.getData().get("sjoinedusermobnu"));
                                    String caller_name = "";
                                    Cursor fnamecursor = LiveDataStore.queryContactByNumber(message.getData().get("sjoinedusermobnu"));
                                    if (fnamecursor.getCount() > 0) {
                                        fnamecursor.moveToNext();
                                        caller_name = fnamecursor.getString(fnamecursor.getColumnIndexOrThrow("contact_name"));
                                    }
                                    fnamecursor.close();
                                    // Unlike the call paths there is no "Unknown" fallback here,
                                    // so a number not in contacts is broadcast with an empty name.
                                    callerintent.putExtra("name", caller_name);
                                    CACommonService.appContext.sendBroadcast(callerintent);
                                }
                            }//end of not null
                        } catch (Exception e) {
                            // One catch covers every branch, so any parse error, failed lookup or
                            // missing receiver class ends handling of the whole push; steps
                            // already done, such as inserts and broadcasts sent, remain.
                            CoreManager.logException(e);
                        }
                        // Sits outside the try, so a reconnect is requested after every push,
                        // whether it was handled, ignored for an unknown code, or failed.
                        CoreManager.reconnect();
                    }
                }
        ).start();
    }

    /**
     * Entry point for a received push; the context is stored before processing so that the worker
     * thread's permission checks, system-service lookups and broadcasts all use it.
     */
    public void handleMessage(Context context, RemoteMessage remoteMessage) {
        try {
            // Overwrites the shared static context on every call; work that is still running for
            // an earlier push reads whichever context was stored last.
            CACommonService.appContext = context;
            processMessage(remoteMessage);
        } catch (Exception e) {
        }
    }
}
