/*
 * Turns app-level actions into server requests: signup and login, direct and SIP calls, one-to-one
 * and group chat, receipts, groups, channels, live streams and number blocking. Most methods
 * follow one pattern: map int codes to protocol enums, have the RequestPacketBuilder build a
 * packet, hand it to the TlsConnection, and return the boolean that sendRequest reports. Any
 * exception becomes a false return, sometimes logged through CoreManager.logException and
 * sometimes not. A few methods first write shared state (ConnectConfig statics, LiveDataStore
 * settings and rows, ResponseHandler statics, the block and unblock maps), and they do it before
 * sending, so that state stays changed even when the send fails. Some calls rely on earlier ones:
 * login reads a stored "setings_fcmid" token, and updatePassword needs the "setings_randomid" and
 * "setings_phoneNumber" values that signUp or login saved.
 */
package com.calbelia.messaging;

import android.database.Cursor;

import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.proto.CacheProto;
import com.calbelia.proto.CallMedia;
import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.RequestPacketBuilder;
import com.calbelia.proto.StatusCodes;
import com.calbelia.state.SharedStatusRecord;
import com.calbelia.state.StatusRecord;
import com.calbelia.tls.TlsConnection;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.List;
import java.util.UUID;

public class MessageService {

    /**
     * Every request from this instance goes out through this one connection, which is created
     * together with the service, so two MessageService objects do not share a transport.
     */
    TlsConnection transport = new TlsConnection();
    /**
     * Packet layout lives entirely in this builder; the methods here only choose which builder
     * call to make and in what argument order.
     */
    RequestPacketBuilder requestBuilder = new RequestPacketBuilder();
    SharedStatusRecord groupRequests = new SharedStatusRecord();
    StatusRecord mediaRequests = new StatusRecord();

    /**
     * Records the phone number as currentUserId and randomId as currentUserName, derives the
     * default region from the number, saves all three as settings, and only then sends the signup
     * request. Any exception, including one thrown while sending, gives false.
     */
    public boolean signUp(String randomId, String phoneNumber, String pin, boolean isAdmin) {
        try {
            ConnectConfig.currentUserId = phoneNumber;
            ConnectConfig.currentUserName = randomId;
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber numberProto = null;
            // country code used when the number has no international prefix
            int number = 91;
            // The number is parsed only when it contains '+'. A failed parse prints the stack
            // trace and keeps the code 91. For example, "+44…" parses to country code 44, while a
            // number without '+' never reaches the parser and keeps 91.
            try
            {
                if (phoneNumber.contains("+")) {
                    numberProto = phoneUtil.parse(phoneNumber, "");
                    number = numberProto.getCountryCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The calling code comes from the parsed number or from the 91 fallback. The library
            // maps it to a two-letter region, for example 44 to "GB" and 91 to "IN", or to "ZZ"
            // when no region has that code.
            String isoCode = phoneUtil.getRegionCodeForCountryCode(number);
            ConnectConfig.defaultRegion = isoCode;
            ConnectConfig.log.info("DEFAULT REGION:" + ConnectConfig.defaultRegion);
            // These keys are read back later: updatePassword reads "setings_randomid" and
            // "setings_phoneNumber". The writes happen before the network call, so they persist
            // even if signup fails.
            LiveDataStore.updateSettingString("setings_phoneNumber", ConnectConfig.currentUserId);
            LiveDataStore.updateSettingString("setings_randomid", ConnectConfig.currentUserName);
            LiveDataStore.updateSettingString("setings_region", ConnectConfig.defaultRegion);
            return transport.sendRequest(requestBuilder.buildSignupRequest(randomId, phoneNumber, pin, isAdmin));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Saves randomId, phone number and pin as settings and sets the current user statics, then
     * sends a login request. Unlike signUp, it leaves ConnectConfig.defaultRegion untouched.
     */
    public boolean login(String randomId, String phoneNumber, String pin) {
        try {
            LiveDataStore.updateSettingString("setings_randomid", randomId);
            LiveDataStore.updateSettingString("setings_phoneNumber", phoneNumber);

            LiveDataStore.updateSettingString("setings_brandpin", pin);
            ConnectConfig.currentUserId = phoneNumber;
            ConnectConfig.currentUserName = randomId;
            // The push token is whatever an earlier step stored under "setings_fcmid"; login
            // itself never writes it.
            String token = LiveDataStore.getSettingString("setings_fcmid");
            return transport.sendRequest(requestBuilder.buildLoginRequest(randomId, phoneNumber, token, pin));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Thin wrapper. Failures return false and are not logged.
     */
    public boolean requestVerification(String randomId, String phoneNumber, String pin) {
        try {
            return this.transport.sendRequest(this.requestBuilder.buildActivateRequest(randomId, phoneNumber, pin));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The online flag is passed through unchanged to the resend request.
     */
    public boolean resendActivation(boolean online) {
        try {
            return transport.sendRequest(requestBuilder.buildResendActivationRequest(online));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean sendDtmf(String callId, String destination, String dtmf) {
        try {
            return transport.sendRequest(requestBuilder.buildSendDtmfRequest(callId, destination, dtmf));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Maps the int direction to a protocol direction: 0 gives unknown, 1 to server, 2 from server,
     * and any other value, such as 5 or -1, keeps the default E_TO_SERVER.
     */
    public boolean sendIceCandidatesInCall(String callId, List<String> ice, int direction) {
        try {
            StatusCodes.MessageDirection dir = StatusCodes.MessageDirection.E_TO_SERVER;
            if (direction == 0) {
                dir = StatusCodes.MessageDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (direction == 1) {
                dir = StatusCodes.MessageDirection.E_TO_SERVER;
            } else if (direction == 2) {
                dir = StatusCodes.MessageDirection.E_FROM_SERVER;
            }
            return transport.sendRequest(requestBuilder.buildSendIceCandidatesInCallRequest(callId, ice, dir));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * The flags argument picks the message direction. The builder receives its arguments in a
     * different order than this signature: destination, ice, direction, updateSdp, then
     * fingerprints last.
     */
    public boolean sendIceCandidatesInDirectCall(String destination, List<String> fingerprints, int flags, String updateSdp, List<String> ice) {
        try {
            StatusCodes.MessageDirection dir = StatusCodes.MessageDirection.E_TO_SERVER;
            // Same mapping as sendIceCandidatesInCall: 0 unknown, 1 to server, 2 from server,
            // anything else to server.
            if (flags == 0) {
                dir = StatusCodes.MessageDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (flags == 1) {
                dir = StatusCodes.MessageDirection.E_TO_SERVER;
            } else if (flags == 2) {
                dir = StatusCodes.MessageDirection.E_FROM_SERVER;
            }
            // Argument order here must match the builder signature, not this method's own
            // parameter order.
            return transport.sendRequest(requestBuilder.buildSendIceCandidatesInDirectAvCallRequest(destination, ice, dir, updateSdp, fingerprints));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * The mode value goes to the builder unchanged; no mapping happens here.
     */
    public boolean addNumbers(List<String> contacts, int mode) {
        try {
            return transport.sendRequest(requestBuilder.buildAddNumbersRequest(contacts, mode));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean checkAppContacts(List<String> numbers) {
        try {
            return transport.sendRequest(requestBuilder.buildIsAppContactRequest(numbers));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean removeContact(String id) {
        try {
            return transport.sendRequest(requestBuilder.buildDeleteNumberRequest(id));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Generates a transaction id and stamps it on the local profile row for this number, then
     * sends the profile request with that same id, so the reply can be tied to the row.
     */
    public boolean getProfile(String id) {
        try {
            // The id is stored as a decimal string and later turned back with Long.valueOf, so the
            // stored and sent values are the same number.
            String currentMs =String.valueOf(CoreManager.randomId());
            Cursor cursor = LiveDataStore.queryAllProfileByField("allsmobilenumber", id);
            // An existing row for the number only gets its "allstrxnid" field replaced. With no
            // row, a new one is created holding just the id and number, with the four other fields
            // empty.
            if (cursor.getCount() > 0) {

                LiveDataStore.updateAllProfileByNumber(id, "allstrxnid", currentMs);
            }
            else
            {
                LiveDataStore.insertOrUpdateAllProfile(currentMs,id,"","","","");
            }cursor.close();
            return transport.sendRequest(requestBuilder.buildGetProfileRequest(id, Long.valueOf(currentMs)));

        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Caches the new name, status text and avatar id in ResponseHandler statics before sending, so
     * they hold the new values even when the request fails or returns false.
     */
    public boolean setProfile(String name, String information, String avatar) {
        try {
            ResponseHandler.myUserName = name;
            ResponseHandler.myStatusMessage = information;
            ResponseHandler.myProfilePicId = avatar;
            return transport.sendRequest(requestBuilder.buildSetProfileRequest(name, information, avatar));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Sends a call start request whose call type is always E_VOICECALL.
     */
    public boolean startVoiceCall(String destination, int direction, String callId, String sdp, String extra) {
        try {
            CallMedia.CallType dir = CallMedia.CallType.E_VOICECALL;
            return transport.sendRequest(requestBuilder.buildCallStartRequest(destination, dir, callId, sdp, extra));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean endVoiceCall(String destination, String callId, String sdp) {
        try {
            return transport.sendRequest(requestBuilder.buildCallEndRequest(destination, callId, sdp));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * The port arrives as text. "5060" parses to 5060, while a non-numeric value or null makes
     * parseInt throw, and the silent catch leaves 8050.
     */
    public boolean registerSipUser(String username, String password, String server, String port, String brandPin, long timestamp) {
        try {
            int value = 8050;
            try {
                value = Integer.parseInt(port);
            } catch (Exception e) {
            }
            return transport.sendRequest(requestBuilder.buildRegisterSipUserRequest(username, password, server, value, brandPin, timestamp));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * callType 1 means voice and 2 means video; any other value falls back to voice. The timestamp
     * and invite-link flag pass through unchanged.
     */
    public boolean startCall(String destination, int callType, String callId, String sdp, boolean isCall, long timeStamp, boolean isFromInviteLink) {
        try {
            CallMedia.CallType dir = CallMedia.CallType.E_VOICECALL;
            if (callType == 1) {
                dir = CallMedia.CallType.E_VOICECALL;
            } else if (callType == 2) {
                dir = CallMedia.CallType.E_VIDEOCALL;
            }
            return transport.sendRequest(requestBuilder.buildDirectAudioVideoCallStartRequest(destination, dir, callId, sdp, isCall, timeStamp, isFromInviteLink));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Same call-type mapping as startCall: 1 voice, 2 video, anything else voice.
     */
    public boolean answerCall(String destination, int callType, String callId, String sdp, long answerTime, boolean isMute) {
        try {
            CallMedia.CallType dir = CallMedia.CallType.E_VOICECALL;
            if (callType == 1) {
                dir = CallMedia.CallType.E_VOICECALL;
            } else if (callType == 2) {
                dir = CallMedia.CallType.E_VIDEOCALL;
            }
            return transport.sendRequest(requestBuilder.buildDirectAudioVideoCallAnswerRequest(destination, dir, callId, sdp, answerTime, isMute));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Ends a direct audio or video call, using the same 1 voice / 2 video mapping. The file id,
     * timestamp, ending reason and description are passed through.
     */
    public boolean sendCallMessage(String call_id, int direction, String file_id, long time_stamp, int ending_reason, String description) {
        try {
            CallMedia.CallType dir = CallMedia.CallType.E_VOICECALL;
            if (direction == 1) {
                dir = CallMedia.CallType.E_VOICECALL;
            } else if (direction == 2) {
                dir = CallMedia.CallType.E_VIDEOCALL;
            }
            // The shared pending-upload collection is emptied before the end request is sent, so
            // it is cleared even if the send then fails.
            ConnectConfig.pendingUploads.clear();
            return transport.sendRequest(requestBuilder.buildDirectAudioVideoCallEndRequest(call_id, dir, file_id, time_stamp, ending_reason, description));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean setCallRecordingFileName(String callId, String filename) {
        try {
            return transport.sendRequest(requestBuilder.buildSetCallRecordingFileNameRequest(callId, filename));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Maps chatType 0–8 to a chat type: 0 unknown, 1 plain text, 2 HTML, 3 location, 4 image, 5
     * video, 6 contact, 7 document, 8 audio. Any other value, for example 9, keeps E_TEXTPLAIN.
     */
    public boolean sendTypedMessage(String group_id, String message_id, int chatType) {
        try {
            MediaContentType.ChatType dir = MediaContentType.ChatType.E_TEXTPLAIN;
            if (chatType == 0) {
                dir = MediaContentType.ChatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatType == 1) {
                dir = MediaContentType.ChatType.E_TEXTPLAIN;
            } else if (chatType == 2) {
                dir = MediaContentType.ChatType.E_TEXTHTML;
            } else if (chatType == 3) {
                dir = MediaContentType.ChatType.E_LOCATION;
            } else if (chatType == 4) {
                dir = MediaContentType.ChatType.E_IMAGE;
            } else if (chatType == 5) {
                dir = MediaContentType.ChatType.E_VIDEO;
            } else if (chatType == 6) {
                dir = MediaContentType.ChatType.E_CONTACT;
            } else if (chatType == 7) {
                dir = MediaContentType.ChatType.E_DOCUMENT;
            } else if (chatType == 8) {
                dir = MediaContentType.ChatType.E_AUDIO;
            }
            // Compared with sendMessageOfType, every argument sits one position later: a fresh
            // random UUID fills the first slot, group_id and message_id follow, and the four
            // trailing strings are empty. The timestamp is read from timeSync at send time.
            return transport.sendRequest(requestBuilder.buildChatRequest(UUID.randomUUID().toString(), group_id, message_id, ConnectConfig.timeSync.getCurrentTime(), dir, "", "", "", ""));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses the same 0–8 chat-type mapping as sendTypedMessage and passes every caller field
     * straight through to buildChatRequest, stamped with the current synced time.
     */
    public boolean sendMessageOfType(String group_id, String message_id, String paths, int chatType, String isAttachment, String name, String description, String parent) {
        try {
            MediaContentType.ChatType dir = MediaContentType.ChatType.E_TEXTPLAIN;
            if (chatType == 0) {
                dir = MediaContentType.ChatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatType == 1) {
                dir = MediaContentType.ChatType.E_TEXTPLAIN;
            } else if (chatType == 2) {
                dir = MediaContentType.ChatType.E_TEXTHTML;
            } else if (chatType == 3) {
                dir = MediaContentType.ChatType.E_LOCATION;
            } else if (chatType == 4) {
                dir = MediaContentType.ChatType.E_IMAGE;
            } else if (chatType == 5) {
                dir = MediaContentType.ChatType.E_VIDEO;
            } else if (chatType == 6) {
                dir = MediaContentType.ChatType.E_CONTACT;
            } else if (chatType == 7) {
                dir = MediaContentType.ChatType.E_DOCUMENT;
            } else if (chatType == 8) {
                dir = MediaContentType.ChatType.E_AUDIO;
            }
            return transport.sendRequest(requestBuilder.buildChatRequest(group_id, message_id, paths, ConnectConfig.timeSync.getCurrentTime(), dir, isAttachment, name, description, parent));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Group-chat counterpart of sendTypedMessage: same chat-type mapping and same slot layout
     * (random UUID first, empty trailing strings), but built with buildGroupChatRequest.
     */
    public boolean sendUuidTypedMessage(String group_id, String message_id, int chatType) {
        try {
            MediaContentType.ChatType dir = MediaContentType.ChatType.E_TEXTPLAIN;
            if (chatType == 0) {
                dir = MediaContentType.ChatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatType == 1) {
                dir = MediaContentType.ChatType.E_TEXTPLAIN;
            } else if (chatType == 2) {
                dir = MediaContentType.ChatType.E_TEXTHTML;
            } else if (chatType == 3) {
                dir = MediaContentType.ChatType.E_LOCATION;
            } else if (chatType == 4) {
                dir = MediaContentType.ChatType.E_IMAGE;
            } else if (chatType == 5) {
                dir = MediaContentType.ChatType.E_VIDEO;
            } else if (chatType == 6) {
                dir = MediaContentType.ChatType.E_CONTACT;
            } else if (chatType == 7) {
                dir = MediaContentType.ChatType.E_DOCUMENT;
            } else if (chatType == 8) {
                dir = MediaContentType.ChatType.E_AUDIO;
            }
            return transport.sendRequest(requestBuilder.buildGroupChatRequest(UUID.randomUUID().toString(), group_id, message_id, ConnectConfig.timeSync.getCurrentTime(), dir, "", "", "", ""));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Group chat send with the same chat-type mapping. The trailing strings are passed as name,
     * description, options, isAttachment, an order that differs from sendMessageOfType, where
     * isAttachment comes first.
     */
    public boolean sendGroupTypedMessage(String group_id, String message_id, String message, int chatType, String name, String description, String options, String isAttachment) {
        try {
            MediaContentType.ChatType dir = MediaContentType.ChatType.E_TEXTPLAIN;
            if (chatType == 0) {
                dir = MediaContentType.ChatType.E_UNKNOWN_CHAT_TYPE;
            } else if (chatType == 1) {
                dir = MediaContentType.ChatType.E_TEXTPLAIN;
            } else if (chatType == 2) {
                dir = MediaContentType.ChatType.E_TEXTHTML;
            } else if (chatType == 3) {
                dir = MediaContentType.ChatType.E_LOCATION;
            } else if (chatType == 4) {
                dir = MediaContentType.ChatType.E_IMAGE;
            } else if (chatType == 5) {
                dir = MediaContentType.ChatType.E_VIDEO;
            } else if (chatType == 6) {
                dir = MediaContentType.ChatType.E_CONTACT;
            } else if (chatType == 7) {
                dir = MediaContentType.ChatType.E_DOCUMENT;
            } else if (chatType == 8) {
                dir = MediaContentType.ChatType.E_AUDIO;
            } else if (chatType == 8) {
                dir = MediaContentType.ChatType.E_AUDIO;
            }
            return transport.sendRequest(requestBuilder.buildGroupChatRequest(group_id, message_id, message, ConnectConfig.timeSync.getCurrentTime(), dir, name, description, options, isAttachment));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Looks up the local chat row whose chat_id equals the message argument. When that row is an
     * incoming message (isSender 0) with status below 3, a delivery receipt goes out first. A read
     * receipt is then always sent, and only its result is returned. For example, status 2 sends
     * both receipts; status 3 or an outgoing row sends only the read receipt.
     */
    public boolean notifyChatStatus(String chat_id, String message) {
        try {
            Cursor cursor = LiveDataStore.queryChatByField("chat_id", message);
            if (cursor.getCount() > 0) {
                // Only the first matching row is examined.
                cursor.moveToNext();
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int senderVal = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));

                if (status < 3 && senderVal == 0) {

                    // The delivery receipt takes its own timestamp, so it and the later read
                    // receipt can carry slightly different times.
                    long currentTime = ConnectConfig.timeSync.getCurrentTime();

                    // The delivery send's result is ignored; a failure there does not stop the
                    // read receipt.
                    transport.sendRequest(requestBuilder.buildChatDeliveryRequest(chat_id, message, currentTime));
                    ConnectConfig.log.info("TEST IGNORING SENDING OWN");
                }
            }
            cursor.close();

            return transport.sendRequest(requestBuilder.buildChatReadRequest(chat_id, message, ConnectConfig.timeSync.getCurrentTime()));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Group version of notifyChatStatus. The delivery receipt is built from the stored row (its
     * group id, chat id, stored time and group sender), not from the arguments or the current
     * time. The read receipt uses the paths argument and the current time.
     */
    public boolean notifyGroupChatStatus(String paths, String message) {
        try {
            Cursor cursor = LiveDataStore.queryChatByField("chat_id", message);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int senderVal = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                String destiination_groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
                String chat_id = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                long epochTimeInMillis = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                String sender = cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender"));
                // Same gate as the one-to-one case: only incoming rows (isSender 0) with status
                // below 3 trigger a delivery receipt.
                if (status < 3 && senderVal == 0) {

                    transport.sendRequest(requestBuilder.buildGroupChatDeliveryRequest(destiination_groupid, chat_id, epochTimeInMillis, sender));
                    ConnectConfig.log.info("TEST IGNORING SENDING OWN");
                }
            }
            cursor.close();
            // When no row matches, the read receipt carries an empty sender id.
            String senderUserID = "";
            // A second query with the same field and value fetches the group sender for the read
            // receipt, which is needed when the first branch did not run.
            Cursor cursor1 = LiveDataStore.queryChatByField("chat_id", message);
            if (cursor1.getCount() > 0) {
                cursor1.moveToNext();

                senderUserID = cursor1.getString(cursor1.getColumnIndexOrThrow("groupchatsender"));
            }
            cursor1.close();
            return transport.sendRequest(requestBuilder.buildGroupChatReadRequest(paths, message, ConnectConfig.timeSync.getCurrentTime(), senderUserID));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Hold or resume is chosen by the hold flag. The result of the transport send is returned.
     */
    public boolean holdUnholdCall(String callId, String destination, boolean hold) {
        try {
            return transport.sendRequest(requestBuilder.buildCallHoldUnholdRequest(callId, destination, hold));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * The list of user ids goes to the builder as given. Failures here are not logged.
     */
    public boolean getPresence(List<String> users) {
        try {
            return transport.sendRequest(requestBuilder.buildGetPresenceRequest(users));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * This group-management block (block through exit) returns false on any exception without
     * logging it, unlike the methods after it.
     */
    public boolean blockGroup(String id) {
        try {
            return transport.sendRequest(requestBuilder.buildBlockGroupRequest(id));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean unblockGroup(String groupId) {
        try {
            return transport.sendRequest(requestBuilder.buildUnblockGroupRequest(groupId));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean createGroup(String groupName, String groupId, String description) {
        try {
            return transport.sendRequest(requestBuilder.buildCreateGroupRequest(groupName, groupId, description));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean addGroupMembers(String groupId, List<String> members) {
        try {
            ConnectConfig.log.info("here4");
            return transport.sendRequest(requestBuilder.buildAddUsersToGroupRequest(groupId, members));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean updateGroupInfo(String groupId, String name, String description, String avatar) {
        try {
            return transport.sendRequest(requestBuilder.buildUpdateGroupInfoRequest(groupId, name, description, avatar));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean deleteGroupMember(String groupId, String member) {
        try {
            return transport.sendRequest(requestBuilder.buildDelUsersToGroupRequest(groupId, member));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean deleteGroup(String groupId) {
        try {
            return transport.sendRequest(requestBuilder.buildDeleteGroupRequest(groupId));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean exitGroup(String groupId) {
        try {
            return transport.sendRequest(requestBuilder.buildExitFromGroupRequest(groupId));
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * From here on, failures are passed to CoreManager.logException before returning false.
     */
    public boolean fetchGroupInfo(String id) {
        try {
            return transport.sendRequest(requestBuilder.buildPullMyGroupDetailsRequest(id));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean addGroupAdmins(String groupId, List<String> admins) {
        try {
            return transport.sendRequest(requestBuilder.buildAddAdminsToGroupRequest(groupId, admins));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean deleteGroupAdmin(String groupId, String admin) {
        try {
            return transport.sendRequest(requestBuilder.buildDelAdminsToGroupRequest(groupId, admin));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean pullGroupList() {
        try {
            return transport.sendRequest(requestBuilder.buildPullMyGroupListRequest());
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean checkChannelNameAvailability(String channelName) {
        try {
            return transport.sendRequest(requestBuilder.buildUserChannelNameAvailabilityRequest(channelName));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * The channel type enum and category string are passed through without mapping.
     */
    public boolean createChannel(String name, String description, String photo, CacheProto.ChannelType channelType, String category) {
        try {
            return transport.sendRequest(requestBuilder.buildCreateUserChannelRequest(name, description, photo, channelType, category));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean getChannelInfo(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildGetChannelInfoRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean updateChannelInfo(String channelId, String name, String description, CacheProto.ChannelType channelType, String category) {
        try {
            return transport.sendRequest(requestBuilder.buildUpdateChannelInfoRequest(channelId, name, description, channelType, category));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean acceptChannelAdmin(String channel_id, String name, boolean presence) {
        try {
            return transport.sendRequest(requestBuilder.buildAcceptAdminToChannelRequest(channel_id, name, presence));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean shareChannelInfo(String channel_id, String limit, List<String> itemMaps, List<String> languages) {
        try {
            return transport.sendRequest(requestBuilder.buildShareChannelInfoToFriendsRequest(channel_id, limit, itemMaps, languages));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean addChannelAdmins(String channelId, String direction, List<String> tags, CacheProto.CacheStatus link) {
        try {
            return transport.sendRequest(requestBuilder.buildAddAdminsToChannelRequest(channelId, direction, tags, link));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean deleteChannelAdmin(String channel_id, String name, String information) {
        try {
            return transport.sendRequest(requestBuilder.buildDelAdminsToChannelRequest(channel_id, name, information));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean blockChannelUser(String channel_id, String name) {
        try {
            return transport.sendRequest(requestBuilder.buildBlockUserToChannelRequest(channel_id, name));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean unblockChannelUser(String channel_id, String name) {
        try {
            return transport.sendRequest(requestBuilder.buildUnblockUserToChannelRequest(channel_id, name));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean likeChannel(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildLikeChannelRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Converts the star count with parseRating before sending. For example, 3 becomes three stars
     * and 7 becomes one star.
     */
    public boolean rateChannel(String channelId, int stars, String comments, long timestamp) {
        try {
            return transport.sendRequest(requestBuilder.buildGiveRatingToChannelRequest(channelId, parseRating(stars), comments, timestamp));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Maps 0 to the unknown rating and 1–5 to the matching star rating. Anything else, whether
     * negative or above 5, becomes one star. The result is never null, because the variable starts
     * at the unknown rating.
     */
    public CacheProto.ChannelRating parseRating(int stars) {
        CacheProto.ChannelRating rating = CacheProto.ChannelRating.E_UNKNOWN_CHANNEL_RATING;
        try {
            switch (stars) {
                case 0:
                    rating = CacheProto.ChannelRating.E_UNKNOWN_CHANNEL_RATING;
                    break;
                case 1:
                    rating = CacheProto.ChannelRating.E_ONE_STAR_CHANNEL_RATING;
                    break;
                case 2:
                    rating = CacheProto.ChannelRating.E_TWO_STAR_CHANNEL_RATING;
                    break;
                case 3:
                    rating = CacheProto.ChannelRating.E_THREE_STAR_CHANNEL_RATING;
                    break;
                case 4:
                    rating = CacheProto.ChannelRating.E_FOUR_STAR_CHANNEL_RATING;
                    break;
                case 5:
                    rating = CacheProto.ChannelRating.E_FIVE_STAR_CHANNEL_RATING;
                    break;
                default:
                    rating = CacheProto.ChannelRating.E_ONE_STAR_CHANNEL_RATING;
            }
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return rating;
    }

    public boolean getChannelRatingDetails(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildGetRatingDetailsOfChannelRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * The rating filter goes through parseRating too, so 0 asks for the unknown rating and
     * out-of-range values ask for one star. start and limit are passed unchanged for paging.
     */
    public boolean getChannelRatingComments(String channelId, int rating, int start, int limit) {
        try {
            return transport.sendRequest(requestBuilder.buildGetRatingCommentsOfChannelRequest(channelId, parseRating(rating), start, limit));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean getChannelSubscriberCount(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildGetMyChannelNumberOfSubscribersRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * start and limit page through the subscriber list and are passed unchanged.
     */
    public boolean getChannelSubscribers(String channelId, int start, int limit) {
        try {
            return transport.sendRequest(requestBuilder.buildGetMyChannelSubscribersRequest(channelId, start, limit));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean reportChannelAsSpam(String channelId, String message, long timestamp) {
        try {
            return transport.sendRequest(requestBuilder.buildReportChannelAsSpamRequest(channelId, message, timestamp));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean reportChannelAsIllegal(String channelId, String message, long timestamp) {
        try {
            return transport.sendRequest(requestBuilder.buildReportChannelAsIllegalRequest(channelId, message, timestamp));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * All thirteen search criteria are forwarded in the same order the builder expects.
     */
    public boolean searchChannels(String key, boolean byName, boolean byId, boolean byCategory, boolean nearby, String id, int age, CacheProto.ChannelCategory category,CacheProto.ChannelType channelType, boolean male, boolean female, int start, int limit) {
        try {
            return transport.sendRequest(requestBuilder.buildSearchChannelRequest(key, byName, byId, byCategory, nearby, id, age, category,channelType, male, female, start, limit));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean deleteChannel(String id) {
        try {
            return transport.sendRequest(requestBuilder.buildDeleteChannelRequest(id));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean exitChannelAdmin(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildExitAdminFromChannelRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean stopViewingStream(String userId, String stream_id) {
        try {
            return transport.sendRequest(requestBuilder.buildUserStreamStopViewingRequest(userId, stream_id));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean getStreamViewingUsers(String streamId, int start, int limit) {
        try {
            return transport.sendRequest(requestBuilder.buildStreamViewingUsersRequest(streamId, start, limit));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean sendChatInStream(StatusCodes.Key.Builder profile, String streamId, String message) {
        try {
            return transport.sendRequest(requestBuilder.buildSendChatInStreamRequest(profile, streamId, message));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean subscribeToChannel(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildSubscribeToChannelRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean unsubscribeFromChannel(String channelId) {
        try {
            return transport.sendRequest(requestBuilder.buildUnsubscribeToChannelRequest(channelId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean getStreamViewersCount(String streamId) {
        try {
            return transport.sendRequest(requestBuilder.buildGetStreamViewersCountRequest(streamId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Marks the local stream row offline and stores the stop time before telling the server. The
     * stored string and the sent value come from one reading of timeSync, so they match.
     */
    public boolean setStreamOffline(String stream_id) {
        try
        {
            ConnectConfig.log.info("Setting offline");
            LiveDataStore.updateStreamViewersField(stream_id, "streamviewers_streamstatus", "offline");
            ConnectConfig.log.info("Setting offline1");
            // The time is read once and reused, so the local record and the request cannot
            // disagree.
            long stoptime = ConnectConfig.timeSync.getCurrentTime();
            LiveDataStore.updateStreamViewersField(stream_id, "streamviewers_stoptime", String.valueOf(stoptime));
            return transport.sendRequest(requestBuilder.buildUserStreamStopRequest(stream_id, stoptime));
        }
        catch (Exception e)
        {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Every stream option is forwarded unchanged. Failures return false without logging.
     */
    public boolean startStreamSession(String streamId, CacheProto.StreamType streamType, List<String> users, List<String> groups, List<String> channels, boolean isPublic, boolean isChatEnabled, boolean isRecordingEnabled, String title, String description, long startTime) {
        try {
            return transport.sendRequest(requestBuilder.buildUserStreamStartRequest( streamId,  streamType,  users,  groups,  channels,  isPublic,  isChatEnabled,  isRecordingEnabled,  title,  description,  startTime));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds the packet with the builder's stream answer-SDP response method, keyed only by stream
     * id.
     */
    public boolean sendStreamAnswerSdp(String stream_id) {
        try {
            return transport.sendRequest(requestBuilder.buildStreamAnswerSdpToUserResponse(stream_id));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean startViewingStream(String stream_id) {
        try {
            return transport.sendRequest(requestBuilder.buildUserStreamStartViewingRequest(stream_id));
        } catch (Exception e) {
        }
        return false;
    }

    public boolean sendJoinStreamOfferSdp(String userId, String streamId, String sdp) {
        try {
            return transport.sendRequest(requestBuilder.buildJoinStreamOfferSdpToUserResponse(userId, streamId, sdp));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Unlike the call variants, the direction arrives here already as a protocol enum, with no int
     * mapping.
     */
    public boolean sendIceCandidatesInStream(String streamId, List<String> ice, StatusCodes.MessageDirection dir) {
        try {
            return transport.sendRequest(requestBuilder.buildSendIceCandidatesInStreamRequest(streamId, ice, dir));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Sends the ICE-candidate response for the stream, keyed only by its id.
     */
    public boolean ackIceCandidatesInStream(String streamId) {
        try {
            return transport.sendRequest(requestBuilder.buildSendIceCandidatesInStreamResponse(streamId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean blockNumber(String to) {
        try {
            // The random transaction id maps to the number in blockRequests, so the response
            // can be matched to it. The entry is added before sending and stays there even if the
            // send fails.
            long randomTxnId = CoreManager.randomId();
            ConnectConfig.blockRequests.put(String.valueOf(randomTxnId), to);
            // The same long id is sent, and its decimal text is the map key; for example, id 12345
            // is stored under "12345".
            return transport.sendRequest(requestBuilder.buildBlockNumberRequest(to, randomTxnId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    public boolean unblockNumber(String to) {
        try {
            // Same pattern as blockNumber, using unblockRequests for unblock
            // requests.
            long randomTxnId = CoreManager.randomId();
            ConnectConfig.unblockRequests.put(String.valueOf(randomTxnId), to);
            // The map entry is written before sending, so it exists even when the send returns
            // false.
            return transport.sendRequest(requestBuilder.buildUnblockNumberRequest(to, randomTxnId));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Ringing notice with the same call-type mapping: 1 voice, 2 video, anything else voice. The
     * mute flag is passed through.
     */
    public boolean sendRinging(String destination, int callType, String callId, boolean isMute) {
        try {
            CallMedia.CallType dir = CallMedia.CallType.E_VOICECALL;
            if (callType == 1) {
                dir = CallMedia.CallType.E_VOICECALL;
            }
            else if (callType == 2) {
                dir = CallMedia.CallType.E_VIDEOCALL;
            }
            return transport.sendRequest(requestBuilder.buildDirectAudioVideoCall180RingingRequest(destination, dir, callId, isMute));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Either destination or groupId names the target; both are forwarded and the builder decides
     * how they are used.
     */
    public boolean sendTyping(String destination, String groupId, boolean isTyping) {
        try {
            return transport.sendRequest(requestBuilder.buildIsTypingRequest(destination, groupId, isTyping));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Returns false without sending when randomId does not equal the stored "setings_randomid" or
     * when pin is empty. A null pin throws and also ends in false.
     */
    public boolean updatePassword(String randomId, String pin) {
        try {
            String randomid = LiveDataStore.getSettingString("setings_randomid");
            if (!randomid.equals(randomId)) {
                return false;
            }
            if (pin.equals("")) {
                return false;
            }
            String phone = LiveDataStore.getSettingString("setings_phoneNumber");
            // The token is the SHA-256 hex of the stored phone text followed by the pin. For a
            // stored number P and pin "1234", the hashed input is P followed by "1234".
            String auth_token = CommonUtils.sha256Hex(phone + pin);
            // The raw pin, not the hash, is kept in ConnectConfig.authToken; only the hash goes
            // into the request.
            ConnectConfig.authToken = pin;
            return transport.sendRequest(requestBuilder.buildUpdatePasswordRequest(auth_token));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Hold or resume signal for a direct call. The call type arrives already as an enum.
     */
    public boolean sendCallSignal(String destination, CallMedia.CallType callType, String callId, boolean hold) {
        try {
            return transport.sendRequest(requestBuilder.buildDirectAvCallHoldUnholdRequest(destination, callType, callId, hold));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

    /**
     * Same arguments as sendCallSignal, but it sends the acknowledgement packet for a hold or
     * resume.
     */
    public boolean sendCallSignalAck(String destination, CallMedia.CallType callType, String callId, boolean hold) {
        try {
            return transport.sendRequest(requestBuilder.buildDirectAvCallHoldUnholdAckRequest(destination, callType, callId, hold));
        } catch (Exception e) {
            CoreManager.logException(e);
        }
        return false;
    }

}
