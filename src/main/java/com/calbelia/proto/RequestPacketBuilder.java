/*
 * Turns app actions into framed binary protobuf packets that the caller writes to the server
 * connection. These actions include signup, login, calls, chats, groups, channels and live
 * streams. Most request builders fill a common header (ConnectConfig.currentUserId, a fixed client
 * string and a CoreManager.randomId() request ID), wrap the typed message in a version-1
 * UserMessage or CacheMessage, and pass it to encodeUserPacket or encodeChannelPacket, which add a
 * 10-byte prefix. Response builders skip the header and set request ID, user ID and return code on
 * the message itself. Several builders also read or write shared state: LiveDataStore settings and
 * app details, ConnectConfig flags, the chat sequence counter and the local chat table.
 */
package com.calbelia.proto;

import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.ca.wrapper.CSClient;
import com.calbelia.messaging.CoreManager;
import com.calbelia.config.CommonUtils;
import com.calbelia.config.ConnectConfig;
import com.calbelia.config.StatusCodes;
import com.calbelia.database.IAmLiveDataProvider;
import com.calbelia.database.LiveDataStore;
import com.calbelia.services.CACommonService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no instance fields, so one object can build any number of packets in any order, and each
 * result is a new ByteArrayOutputStream owned by the caller. Builders that read
 * ConnectConfig.currentUserId need it set beforehand. Standard protobuf Java setters throw
 * NullPointerException on a null string, so a null argument or an unset current user fails at the
 * setter, not at send time.
 */
public class RequestPacketBuilder {

    /**
     * Builds the signup packet. The password hash is the SHA-256 hex of brandPassword followed by
     * brandPin, and the same brandPassword argument also fills the header's user ID. Customer ID,
     * update flag and Android OS go on the request. App details from the first stored row are
     * attached under the any-field-non-empty rule, and the wrapper is framed as E_SIGNUP_RQT with
     * protocol 0.
     */
    public ByteArrayOutputStream buildSignupRequest(String brandPin, String brandPassword, String customerId, boolean updatePassword) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(brandPassword);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        String connectType = "authorization";
        // Concatenation order matters. Password "abc" with PIN "1234" hashes the string "abc1234",
        // while the reverse order hashes "1234abc" and gives a different hex digest.
        String passwordhash = CommonUtils.sha256Hex(brandPassword + brandPin);

        UserProto.SignupRequest.Builder signRequest = UserProto.SignupRequest.newBuilder();
        signRequest.setHeader(header.build());
        signRequest.setPasswordHash(passwordhash);
        signRequest.setConnectType(connectType);
        signRequest.setUpdatePassword(updatePassword);
        signRequest.setCustomerId(customerId);
        signRequest.setOs(BaseProto.MediaContentType.E_ANDROID);

        // The cursor is closed after the if block rather than inside it, so it is released whether
        // or not a row was found. An exception thrown between here and close() would skip the
        // close.
        Cursor c = LiveDataStore.getAppDetails();
        if (c.getCount() > 0) {
            // only the first app-details row is used
            c.moveToNext();
            ConnectConfig.log.info("app details available.setting app details in signup");
            // The builder is filled before the emptiness check below, so it exists even when it is
            // not attached. The store is expected to return non-null strings, because a null
            // column would make the equals calls below throw NullPointerException.
            BaseProto.MessageDecoder.Builder appDet = BaseProto.MessageDecoder.newBuilder();
            appDet.setAppName(c.getString(c.getColumnIndexOrThrow("appdetailsappname")));
            appDet.setCustomerId(c.getString(c.getColumnIndexOrThrow("appdetailscustomerid")));
            appDet.setAppId(c.getString(c.getColumnIndexOrThrow("appdetailsappid")));
            appDet.setAppSecret(c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete")));

            String appName = c.getString(c.getColumnIndexOrThrow("appdetailsappname"));
            String custId = c.getString(c.getColumnIndexOrThrow("appdetailscustomerid"));
            String appId = c.getString(c.getColumnIndexOrThrow("appdetailsappid"));
            String appSecrete = c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete"));

            // Details are attached when at least one of the four values is non-empty. Only a row
            // with all four empty is dropped; a row holding just an app ID is still sent.
            if (!appName.equals("")||!appId.equals("")||!custId.equals("")||!appSecrete.equals("")) {
                signRequest.setAppDetails(appDet);
            }
        }
        c.close();
        // Each builder in this class sets version 1 on its wrapper. The version travels inside the
        // protobuf payload, not in the 10-byte frame header.
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSignupRequest(signRequest.build());

        // encodeUserPacket writes protocol 0 and the E_SIGNUP_RQT type number ahead of the
        // serialized wrapper.
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SIGNUP_RQT);
    }


    /**
     * Builds the login packet. Its password hash depends on the stored setting
     * setings_needupdatedpassword. The push token is refreshed from Firebase when possible, and
     * device details are added: OS release, build number, package name, app version, SDK version
     * and Android ID. Building also has side effects: it stores the token under setings_fcmid and
     * sets ConnectConfig.isCallActive, even if the packet is never sent.
     */
    public ByteArrayOutputStream buildLoginRequest(String user, String accessToken, String pushDevToken, String applicationSource) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        // The header's user ID carries the accessToken argument, not ConnectConfig.currentUserId;
        // mode 2 below also mixes the same value into the hash.
        header.setUserId(accessToken);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.LoginRequest.Builder loginRequest = UserProto.LoginRequest.newBuilder();
        // If getToken() returns null, an empty token is sent and stored. If the call throws, the
        // empty catch keeps the caller's pushDevToken and leaves setings_fcmid unchanged, so login
        // still goes ahead with whatever token was passed in.
        try {
            String deviceToken = FirebaseInstanceId.getInstance().getToken();
            pushDevToken = deviceToken == null ? "" : deviceToken;
            // The setting is written with the same value that is later placed in the request, so
            // the stored token and the reported token match.
            LiveDataStore.updateSettingString("setings_fcmid", pushDevToken);
        } catch (Exception e) {
        }
        String passwordhash;
        ConnectConfig.log.info("PushDevToken:"+pushDevToken);
        // Mode 1 sends the SHA-256 hex of user alone. Mode 2 hashes accessToken followed by user,
        // so "u1" and "pw" hash the string "u1pw". Any other value sends user unchanged. The
        // setting is read once per comparison, so it can be read twice.
        if (LiveDataStore.getSettingInt("setings_needupdatedpassword") == 1) {
            passwordhash = CommonUtils.sha256Hex(user);
        } else if (LiveDataStore.getSettingInt("setings_needupdatedpassword") == 2) {
            passwordhash = CommonUtils.sha256Hex(accessToken + user);
        } else {
            passwordhash = user;
        }
        loginRequest.setHeader(header.build());
        loginRequest.setPasswordHash(passwordhash);
        loginRequest.setOs(BaseProto.MediaContentType.E_ANDROID);
        // Build.VERSION.RELEASE is the user-visible Android release string, sent as reported by
        // the device.
        loginRequest.setOsVersion(Build.VERSION.RELEASE);
        loginRequest.setPushToken(pushDevToken);
        // The build number is a constant in code, while the app version below comes from the
        // installed package at run time; the two are set independently.
        loginRequest.setBuildNumber("54054");
        loginRequest.setPackageName(IAmLiveDataProvider.packageName);
        // The package lookup runs twice, once for the log and once for the field. If either call
        // throws, the stack trace is printed and the request goes out without an app version.
        try {
            ConnectConfig.log.info("App Version:" + CACommonService.appContext.getPackageManager().getPackageInfo(CACommonService.appContext.getPackageName(), 0).versionName);
            loginRequest.setAppVersion(CACommonService.appContext.getPackageManager().getPackageInfo(CACommonService.appContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();

        }
        loginRequest.setSdkVersion(CSClient.getVersion());
        // ANDROID_ID comes from Settings.Secure through the app context's content resolver. It is
        // logged and then sent as the device ID, so CACommonService.appContext must be set before
        // login is built.
        String android_id = Settings.Secure.getString(CACommonService.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        ConnectConfig.log.info("uniqueid:" + android_id);
        loginRequest.setDeviceId(android_id);
        ConnectConfig.log.info("isappforeground while login:"+ConnectConfig.isProxyEnabled);
        // When ConnectConfig.isServerBlocked is set, this login reports the app as inactive and
        // clears the global ConnectConfig.isCallActive; otherwise both are true. The global flag
        // is overwritten every time a login packet is built.
        if(ConnectConfig.isServerBlocked) {
            ConnectConfig.isCallActive = false;
            loginRequest.setAppActive(false);
        }else {
            ConnectConfig.isCallActive = true;
            loginRequest.setAppActive(true);
        }
        // Reads the same first row as signup, but the secret placed in the message is empty. The
        // stored secret still counts in the non-empty check, so a row holding only a secret
        // attaches details carrying name, customer ID and app ID.
        Cursor c=LiveDataStore.getAppDetails();
        if(c.getCount()>0){
            c.moveToNext();
            ConnectConfig.log.info("app details available.setting app details in login");
            String appName= c.getString(c.getColumnIndexOrThrow("appdetailsappname"));
            String custId=c.getString(c.getColumnIndexOrThrow("appdetailscustomerid"));
            String appId=c.getString(c.getColumnIndexOrThrow("appdetailsappid"));
            String appSecrete=c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete"));
            BaseProto.MessageDecoder.Builder appDet=BaseProto.MessageDecoder.newBuilder();
            appDet.setAppName(c.getString(c.getColumnIndexOrThrow("appdetailsappname")));
            appDet.setCustomerId(c.getString(c.getColumnIndexOrThrow("appdetailscustomerid")));
            appDet.setAppId(c.getString(c.getColumnIndexOrThrow("appdetailsappid")));
            appDet.setAppSecret("");
            if (!appName.equals("")||!appId.equals("")||!custId.equals("")||!appSecrete.equals("")) {
                loginRequest.setAppDetails(appDet);
            }
        }
        // Closed after the block so that a cursor with no rows is released as well.
        c.close();
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setLoginRequest(loginRequest.build());
        // Framed as E_LOGIN_RQT with protocol 0, like every other UserMessage in this class.
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_LOGIN_RQT);
    }

    /**
     * Builds the activation packet carrying the code and customer ID. The header's user ID is the
     * user argument rather than ConnectConfig.currentUserId. App details, including the stored
     * secret, are attached under the same any-field-non-empty rule as signup.
     */
    public ByteArrayOutputStream buildActivateRequest(String user, String code, String customerId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(user);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.ActivateRequest.Builder activateRequest = UserProto.ActivateRequest.newBuilder();
        activateRequest.setHeader(header.build());
        activateRequest.setActivationCode(code);
        activateRequest.setCustomerId(customerId);
        activateRequest.setOs(BaseProto.MediaContentType.E_ANDROID);
        // Only the first row of the app-details cursor is read; any further rows are ignored.
        Cursor c = LiveDataStore.getAppDetails();
        if (c.getCount() > 0) {
            c.moveToNext();
            ConnectConfig.log.info("app details available.setting app details");
            BaseProto.MessageDecoder.Builder appDet = BaseProto.MessageDecoder.newBuilder();
            appDet.setAppName(c.getString(c.getColumnIndexOrThrow("appdetailsappname")));
            appDet.setCustomerId(c.getString(c.getColumnIndexOrThrow("appdetailscustomerid")));
            appDet.setAppId(c.getString(c.getColumnIndexOrThrow("appdetailsappid")));
            appDet.setAppSecret(c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete")));

            String appName = c.getString(c.getColumnIndexOrThrow("appdetailsappname"));
            String custId = c.getString(c.getColumnIndexOrThrow("appdetailscustomerid"));
            String appId = c.getString(c.getColumnIndexOrThrow("appdetailsappid"));
            String appSecrete = c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete"));

            // One non-empty value among name, app ID, customer ID and secret is enough to attach
            // the details.
            if (!appName.equals("")||!appId.equals("")||!custId.equals("")||!appSecrete.equals("")) {
                activateRequest.setAppDetails(appDet);
            }
        }
        // Closed outside the if block so a cursor with no rows is released too.
        c.close();
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setActivateRequest(activateRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_ACTIVATE_RQT);
    }

    /**
     * Requests the activation code again. The viaCall flag is set from isCallActive, so true asks
     * for delivery by call. The header uses ConnectConfig.currentUserId, and app details are
     * attached under the same rule as signup. The password hash starts from the stored
     * setings_randomid value and goes through the same mode switch as login.
     */
    public ByteArrayOutputStream buildResendActivationRequest(boolean isCallActive) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.ResendActivationCodeRequest.Builder renewActivationRequest = UserProto.ResendActivationCodeRequest.newBuilder();
        renewActivationRequest.setHeader(header.build());
        renewActivationRequest.setViaCall(isCallActive);
        Cursor c = LiveDataStore.getAppDetails();
        if (c.getCount() > 0) {
            c.moveToNext();
            ConnectConfig.log.info("app details available.setting app details");
            BaseProto.MessageDecoder.Builder appDet = BaseProto.MessageDecoder.newBuilder();
            appDet.setAppName(c.getString(c.getColumnIndexOrThrow("appdetailsappname")));
            appDet.setCustomerId(c.getString(c.getColumnIndexOrThrow("appdetailscustomerid")));
            appDet.setAppId(c.getString(c.getColumnIndexOrThrow("appdetailsappid")));
            appDet.setAppSecret(c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete")));

            String appName = c.getString(c.getColumnIndexOrThrow("appdetailsappname"));
            String custId = c.getString(c.getColumnIndexOrThrow("appdetailscustomerid"));
            String appId = c.getString(c.getColumnIndexOrThrow("appdetailsappid"));
            String appSecrete = c.getString(c.getColumnIndexOrThrow("appdetailsappsecrete"));

            if (!appName.equals("")||!appId.equals("")||!custId.equals("")||!appSecrete.equals("")) {
                renewActivationRequest.setAppDetails(appDet);
            }
        }
        c.close();
        // Mode 1 hashes the random ID alone. Mode 2 hashes currentUserId followed by it, so user
        // "u1" and random ID "r9" hash "u1r9". Any other mode sends the stored random ID
        // unchanged.
        String passwordhash = LiveDataStore.getSettingString("setings_randomid");
        if (LiveDataStore.getSettingInt("setings_needupdatedpassword") == 1) {
            passwordhash = CommonUtils.sha256Hex(passwordhash);
        } else if (LiveDataStore.getSettingInt("setings_needupdatedpassword") == 2) {
            passwordhash = CommonUtils.sha256Hex(ConnectConfig.currentUserId + passwordhash);
        }
        renewActivationRequest.setPasswordHash(passwordhash);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setResendActivationCodeRequest(renewActivationRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_RESEND_ACTIVATION_CODE_RQT);
    }


    /**
     * Sends DTMF digits during the call identified by acid to the given destination. The dtmf
     * string is passed through exactly as given, with no check on its characters.
     */
    public ByteArrayOutputStream buildSendDtmfRequest(String acid, String destination, String dtmf) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        UserProto.SendDtmfToneInCallRequest.Builder dtmfRequest = UserProto.SendDtmfToneInCallRequest.newBuilder();
        dtmfRequest.setHeader(header.build());
        dtmfRequest.setCallId(acid);
        dtmfRequest.setDestination(destination);
        dtmfRequest.setDtmf(dtmf);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSendDtmfToneInCallRequest(dtmfRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SEND_DTMF_TONE_IN_CALL_RQT);
    }

    /**
     * Sends ICE candidates for a live stream over the channel protocol. The stream ID goes in the
     * name field, the candidate strings in the tags list, and the direction enum in the media
     * type. The result is framed with protocol 3 as E_SEND_ICE_CANDIDATES_IN_STREAM_RQT.
     */
    public ByteArrayOutputStream buildSendIceCandidatesInStreamRequest(String streamId, List<String> ice, com.calbelia.proto.StatusCodes.MessageDirection calltype) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        CacheProto.SendRequest.Builder req = CacheProto.SendRequest.newBuilder();
        req.setHeader(header.build());
        req.setName(streamId);
        // Candidates are appended in list order; an empty list sends no tags. A null element would
        // make the protobuf builder throw.
        req.addAllTags(ice);
        req.setMediaType(calltype);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSendIceCandidatesInStreamRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SEND_ICE_CANDIDATES_IN_STREAM_RQT);
    }

    /**
     * Carries the same candidate payload as the stream version, but it is keyed by call ID, placed
     * in a UserMessage and framed with protocol 0.
     */
    public ByteArrayOutputStream buildSendIceCandidatesInCallRequest(String acid, List<String> ice, com.calbelia.proto.StatusCodes.MessageDirection calltype) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        UserProto.SendIceCandidatesInCallRequest.Builder req = UserProto.SendIceCandidatesInCallRequest.newBuilder();
        req.setHeader(header.build());
        req.setCallId(acid);
        // The candidates keep the list's order, so the receiver sees them in the order they were
        // gathered.
        req.addAllCandidates(ice);
        req.setMediaType(calltype);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSendIceCandidatesInCallRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SEND_ICE_CANDIDATES_IN_CALL_RQT);
    }

    /**
     * Uploads contact numbers with a parallel list of contact types, one per number, so type i
     * describes number i. Mode 0 marks every number as a phone contact; any other mode marks every
     * number as custom. For example, three numbers with mode 0 give count 3 and three
     * E_PHONE_CONTACT entries.
     */
    public ByteArrayOutputStream buildAddNumbersRequest(List<String> contacts, int mode) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.AddNumRequest.Builder req = UserProto.AddNumRequest.newBuilder();
        req.setHeader(header.build());
        // The count is taken from the list size before the numbers are added. It matches the
        // number list only if the list is not changed in between.
        req.setCount(contacts.size());
        // The numbers pass through IterableList, which exposes only an iterator over the same
        // list.
        req.addAllNumbers(new IterableList<String>(contacts));
        List<UserProto.ContactType> categories = new ArrayList<UserProto.ContactType>();
        // Both branches add one identical type per element. The loop variable is not read and only
        // sets how many entries are added, which keeps the type list the same length as the number
        // list.
        if (mode == 0) {
            for (String s : contacts) categories.add(UserProto.ContactType.E_PHONE_CONTACT);
            req.addAllContactTypes(categories);
        } else {
            for (String s : contacts) categories.add(UserProto.ContactType.E_CUSTOM_CONTACT);
            req.addAllContactTypes(categories);
        }
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setAddNumRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_ADD_NUM_RQT);
    }

    /**
     * Asks which of the given numbers belong to app users. The count is taken from the list size,
     * and the brand PIN is read from the stored setings_brandpin setting rather than from the
     * caller.
     */
    public ByteArrayOutputStream buildIsAppContactRequest(List<String> numbers) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.IsAppContactRequest.Builder req = UserProto.IsAppContactRequest.newBuilder();
        req.setHeader(header.build());
        req.setCount(numbers.size());
        req.addAllNumbers(new IterableList<String>(numbers));
        // If the setting has no stored value, the setter receives whatever LiveDataStore returns
        // for it; a null would throw in the protobuf builder.
        String brandPin = LiveDataStore.getSettingString("setings_brandpin");
        req.setBrandPin(brandPin);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setIsAppContactRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_IS_APP_CONTACT_RQT);
    }

    /**
     * Removes a single number from the uploaded list; to delete several numbers, build one packet
     * per number.
     */
    public ByteArrayOutputStream buildDeleteNumberRequest(String number) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DeleteNumRequest.Builder deleteRequest = UserProto.DeleteNumRequest.newBuilder();
        deleteRequest.setHeader(header.build());
        deleteRequest.setNumber(number);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDeleteNumRequest(deleteRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DELETE_NUM_RQT);
    }

    /**
     * Acknowledges a pending-notifications message with E_200_OK. Like every response builder here
     * it has no Header: request ID, user ID and return code sit on the response itself. The
     * request ID is a fresh random value, not an echo of the incoming one.
     */
    public ByteArrayOutputStream buildUserPendingNotificationsResponse() {
        UserProto.UserPendingNotificationsResponse.Builder req = UserProto.UserPendingNotificationsResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserPendingNotificationsResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_PENDING_NOTIFICATIONS_RSP);
    }

    /**
     * Asks for pending notifications of the given type; the type enum is passed through unchanged.
     */
    public ByteArrayOutputStream buildGetMyPendingNotificationsRequest(MediaContentType.NotificationRequestType types) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GetMyPendingNotificationsRequest.Builder req = UserProto.GetMyPendingNotificationsRequest.newBuilder();
        req.setHeader(header.build());
        req.setNotificationType(types);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGetMyPendingNotificationsRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GET_MY_PENDING_NOTIFICATIONS_RQT);
    }

    /**
     * Sends first name, last name and status as a CommonProto.Key placed in the profile field. The
     * current user ID is logged before it is used in the header.
     */
    public ByteArrayOutputStream buildSetProfileRequest(String firstName, String lastName, String status) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        ConnectConfig.log.info("set profile test:" + ConnectConfig.currentUserId);
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.SetProfileRequest.Builder req = UserProto.SetProfileRequest.newBuilder();
        req.setHeader(header.build());

        CommonProto.Key.Builder key = CommonProto.Key.newBuilder();
        key.setFirstName(firstName);
        key.setLastName(lastName);
        key.setStatus(status);

        // The Key builder is passed as is; the profile fields are whatever was set on it above.
        req.setProfile(key);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSetProfileRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SET_PROFILE_RQT);
    }

    /**
     * Fetches the profile of target. The request ID is the caller's timestamp instead of a random
     * ID, so the caller knows in advance the ID carried by this request.
     */
    public ByteArrayOutputStream buildGetProfileRequest(String target, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(timestamp);
        UserProto.GetProfileRequest.Builder profileRequest = UserProto.GetProfileRequest.newBuilder();
        profileRequest.setHeader(header.build());
        profileRequest.setTarget(target);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGetProfileRequest(profileRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GET_PROFILE_RQT);
    }

    /**
     * Starts a call through the server path with destination, call type, call ID, SDP and an extra
     * string, and marks the OS as Android. The SDP and extra string are passed through untouched.
     */
    public ByteArrayOutputStream buildCallStartRequest(String destination, CallMedia.CallType calltype, String acid, String sdp, String extra) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.CallStartRequest.Builder callStartrequest = UserProto.CallStartRequest.newBuilder();
        callStartrequest.setHeader(header.build());
        callStartrequest.setDestination(destination);
        callStartrequest.setCallType(calltype);
        callStartrequest.setCallId(acid);
        callStartrequest.setSdp(sdp);
        callStartrequest.setExtra(extra);
        callStartrequest.setOs(BaseProto.MediaContentType.E_ANDROID);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallStartRequest(callStartrequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_START_RQT);
    }

    /**
     * Ends the call identified by acid toward destination; an SDP string goes with it, passed
     * through as given.
     */
    public ByteArrayOutputStream buildCallEndRequest(String destination, String acid, String sdp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.CallEndRequest.Builder callEndRequest = UserProto.CallEndRequest.newBuilder();
        callEndRequest.setHeader(header.build());
        callEndRequest.setDestination(destination);
        callEndRequest.setCallId(acid);
        callEndRequest.setSdp(sdp);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallEndRequest(callEndRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_END_RQT);
    }

    /**
     * Builds an E_200_OK CallAnswerResponse with a fresh random request ID and the current user.
     * No call ID is included in it.
     */
    public ByteArrayOutputStream buildCallAnswerResponse() {
        UserProto.CallAnswerResponse.Builder callEndRequest = UserProto.CallAnswerResponse.newBuilder();
        callEndRequest.setRequestId(CoreManager.randomId());
        callEndRequest.setUserId(ConnectConfig.currentUserId);
        callEndRequest.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallAnswerResponse(callEndRequest.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_ANSWER_RSP);
    }

    /**
     * Builds an E_200_OK CallEndedResponse for the current user; like the answer response, it
     * carries no call ID.
     */
    public ByteArrayOutputStream buildCallEndedResponse() {
        UserProto.CallEndedResponse.Builder callendedResponse = UserProto.CallEndedResponse.newBuilder();
        callendedResponse.setRequestId(CoreManager.randomId());
        callendedResponse.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        callendedResponse.setUserId(ConnectConfig.currentUserId);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallEndedResponse(callendedResponse.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_ENDED_RSP);
    }

    /**
     * Builds an E_200_OK CallInfoSyncResponse; unlike the neighbouring call responses, this one
     * carries the call ID it answers.
     */
    public ByteArrayOutputStream buildCallInfoSyncResponse(String callId) {
        UserProto.CallInfoSyncResponse.Builder callendedResponse = UserProto.CallInfoSyncResponse.newBuilder();
        callendedResponse.setRequestId(CoreManager.randomId());
        callendedResponse.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        callendedResponse.setUserId(ConnectConfig.currentUserId);
        callendedResponse.setCallId(callId);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallInfoSyncResponse(callendedResponse.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_INFO_SYNC_RSP);
    }

    /**
     * Builds an OK CallSessionInProgressSdpResponse with a random request ID and the current user.
     * No SDP is included.
     */
    public ByteArrayOutputStream buildCallSessionInProgressResponse() {
        UserProto.CallSessionInProgressSdpResponse.Builder callendedResponse = UserProto.CallSessionInProgressSdpResponse.newBuilder();
        callendedResponse.setRequestId(CoreManager.randomId());
        callendedResponse.setUserId(ConnectConfig.currentUserId);
        callendedResponse.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallSessionInProgressSdpResponse(callendedResponse.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_SESSION_IN_PROGRESS_SDP_RSP);
    }


    /**
     * Registers a SIP account. The password is replaced by the SHA-256 hex of username followed by
     * password only when setings_needupdatedpassword is 2. Mode 1 and all other values send the
     * password as given, unlike login and resend activation, where mode 1 also hashes. The request
     * ID is the caller's timestamp.
     */
    public ByteArrayOutputStream buildRegisterSipUserRequest(String username, String password, String server, int transport, String brandPin, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(timestamp);
        // Username, server and brand PIN are written to the log; the password and its hash are
        // not.
        ConnectConfig.log.info("Username before sending:" + username);
        ConnectConfig.log.info("server before sending:" + server);
        ConnectConfig.log.info("brandpin before sending:" + brandPin);
        String passwordhash = password;
        // For example, username "u1" and password "pw" in mode 2 send the hex of "u1pw" in the
        // password field.
        if (LiveDataStore.getSettingInt("setings_needupdatedpassword") == 2) {
            passwordhash = CommonUtils.sha256Hex(username + password);
        }
        UserProto.RegisterSipUserRequest.Builder req = UserProto.RegisterSipUserRequest.newBuilder();
        req.setHeader(header.build());
        req.setUsername(username);
        req.setPassword(passwordhash);
        req.setServer(server);
        // The transport is an int passed through unchanged; this class does not check its range.
        req.setTransport(transport);
        req.setBrandPin(brandPin);
        req.setOs(BaseProto.MediaContentType.E_ANDROID);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setRegisterSipUserRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_REGISTER_SIP_USER_RQT);
    }

    /**
     * Acknowledges a SIP user event with E_200_OK, a random request ID and the current user; no
     * event details are echoed.
     */
    public ByteArrayOutputStream buildSipUserEventResponse() {
        UserProto.SipUserEventResponse.Builder req = UserProto.SipUserEventResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSipUserEventResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SIP_USER_EVENT_RSP);
    }

    /**
     * Asks for the URLs tied to a brand PIN. Here the PIN comes from the caller, unlike
     * buildIsAppContactRequest, which reads it from settings.
     */
    public ByteArrayOutputStream buildGetBrandPinUrlsRequest(String brandPin) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GetBrandPinUrlsRequest.Builder req = UserProto.GetBrandPinUrlsRequest.newBuilder();
        req.setHeader(header.build());
        req.setBrandPin(brandPin);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGetBrandPinUrlsRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GET_BRAND_PIN_URLS_RQT);
    }

    /**
     * Associates a recording file name with the call identified by acid; the name is sent as
     * given, with no path handling.
     */
    public ByteArrayOutputStream buildSetCallRecordingFileNameRequest(String acid, String filename) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.SetCallRecordingFileNameRequest.Builder req = UserProto.SetCallRecordingFileNameRequest.newBuilder();
        req.setHeader(header.build());
        req.setCallId(acid);
        req.setFileName(filename);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSetCallRecordingFileNameRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SET_CALL_RECORDING_FILE_NAME_RQT);
    }

    /**
     * Starts a peer call with the offer SDP, call type, call ID and the caller's timestamp, plus
     * the isCall and isFromInviteLink flags. The header still gets a random request ID; the
     * timestamp goes in its own field rather than replacing the request ID as in the
     * timestamp-keyed builders.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCallStartRequest(String destination, CallMedia.CallType callType, String acid, String sdp, boolean isCall, long timeStamp, boolean isFromInviteLink) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DirectAudioVideoCallStartRequest.Builder req = UserProto.DirectAudioVideoCallStartRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setCallType(callType);
        req.setCallId(acid);
        req.setSdp(sdp);
        req.setIsCall(isCall);
        req.setTimestamp(timeStamp);
        req.setFromInviteLink(isFromInviteLink);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCallStartRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);
    }

    /**
     * Builds an OK reply to a direct-call start, carrying acid so the reply names the call it
     * answers.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCallStartResponse(String acid) {
        UserProto.DirectAudioVideoCallStartResponse.Builder req = UserProto.DirectAudioVideoCallStartResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setCallId(acid);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCallStartResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);
    }


    /**
     * Answers a peer call with the answer SDP, the answer time and the mute state. Call ID and
     * answer time are logged before framing.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCallAnswerRequest(String destination, CallMedia.CallType callType, String acid, String sdp, long answertime, boolean isMute) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DirectAudioVideoCallAnswerRequest.Builder req = UserProto.DirectAudioVideoCallAnswerRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setCallType(callType);
        req.setCallId(acid);
        req.setSdp(sdp);
        req.setAnswerTime(answertime);
        req.setMute(isMute);

        ConnectConfig.log.info("answertime CallId:"+acid);
        ConnectConfig.log.info("answertime:"+answertime);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCallAnswerRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT);
    }

    /**
     * Builds an OK reply to a direct-call answer, carrying acid as the call ID.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCallAnswerResponse(String acid) {
        UserProto.DirectAudioVideoCallAnswerResponse.Builder req = UserProto.DirectAudioVideoCallAnswerResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setCallId(acid);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCallAnswerResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RSP);
    }

    /**
     * Ends a peer call with end time, an int callback mode and a data-usage string, all passed
     * through as given.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCallEndRequest(String destination, CallMedia.CallType callType, String acid, long endTime, int callBackmode, String dataUsage) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DirectAudioVideoCallEndRequest.Builder req = UserProto.DirectAudioVideoCallEndRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setCallType(callType);
        req.setCallId(acid);
        req.setEndTime(endTime);
        req.setCallbackMode(callBackmode);
        req.setDataUsage(dataUsage);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCallEndRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT);
    }

    /**
     * Builds an OK reply to a direct-call end, carrying acid as the call ID.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCallEndResponse(String acid) {
        UserProto.DirectAudioVideoCallEndResponse.Builder req = UserProto.DirectAudioVideoCallEndResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setCallId(acid);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCallEndResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RSP);
    }

    /**
     * Sends ICE candidates for a peer call along with an updated SDP and a list of fingerprints.
     * It is addressed by destination only, with no call ID. Both lists keep their order, and an
     * empty list adds nothing.
     */
    public ByteArrayOutputStream buildSendIceCandidatesInDirectAvCallRequest(String destination, List<String> ice, com.calbelia.proto.StatusCodes.MessageDirection calltype, String update_sdp, List<String> fingerprints) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.SendIceCandidatesInDirectAvCallRequest.Builder req = UserProto.SendIceCandidatesInDirectAvCallRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.addAllCandidates(ice);
        req.setMediaType(calltype);
        req.setUpdatedSdp(update_sdp);
        req.addAllFingerprints(fingerprints);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSendIceCandidatesInDirectAvCallRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RQT);
    }

    /**
     * Builds an OK reply to incoming direct-call ICE candidates. The request ID is the time
     * argument rather than a random value, and the destination is copied into the reply.
     */
    public ByteArrayOutputStream buildSendIceCandidatesInDirectAvCallResponse(String acid, String destination, long time) {
        UserProto.SendIceCandidatesInDirectAvCallResponse.Builder req = UserProto.SendIceCandidatesInDirectAvCallResponse.newBuilder();
        req.setRequestId(time);
        req.setUserId(ConnectConfig.currentUserId);
        req.setDestination(destination);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSendIceCandidatesInDirectAvCallResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_RSP);
    }

    /**
     * Signals that a peer call is ringing on this side, with call type, call ID and mute state,
     * framed as the 180-ringing request type.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCall180RingingRequest(String destination, CallMedia.CallType callType, String acid, boolean isMute) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DirectAudioVideoCall180RingingRequest.Builder req = UserProto.DirectAudioVideoCall180RingingRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setCallType(callType);
        req.setCallId(acid);
        req.setMute(isMute);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCall180RingingRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT);
    }

    /**
     * Builds an OK reply to a 180-ringing message, carrying acid as the call ID.
     */
    public ByteArrayOutputStream buildDirectAudioVideoCall180RingingResponse(String acid) {
        UserProto.DirectAudioVideoCall180RingingResponse.Builder req = UserProto.DirectAudioVideoCall180RingingResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setCallId(acid);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAudioVideoCall180RingingResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RSP);
    }

    /**
     * Builds an OK reply to a profile-changed notice; the message string is copied back as given.
     */
    public ByteArrayOutputStream buildUserProfileChangedResponse(String message) {
        UserProto.UserProfileChangedResponse.Builder req = UserProto.UserProfileChangedResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserProfileChangedResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_PROFILE_CHANGED_RSP);
    }

    /**
     * Builds an OK reply to a user-joined notice; the message string is copied back as given.
     */
    public ByteArrayOutputStream buildUserJoinedResponse(String message) {
        UserProto.UserJoinedResponse.Builder req = UserProto.UserJoinedResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserJoinedResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_JOINED_RSP);
    }

    /**
     * Builds a one-to-one chat packet and records the message locally. It takes the next value of
     * the shared StatusCodes.maxRetries counter as the sequence number and sets the body length.
     * When mediaUrl names a file, it adds the file's length. It also adds destination to
     * ConnectConfig.chatsSentOnConnection and inserts the message row, all at build time, so
     * building without sending still changes the counter, the collection and the table.
     */
    public ByteArrayOutputStream buildChatRequest(String destination, String signature, String body, long sendTime, MediaContentType.ChatType chatType, String mediaUrl, String mediaName, String thumburl, String fileSize) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.ChatRequest.Builder req = UserProto.ChatRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setDestination(destination);
        // Post-increment: the message carries the current counter value and the counter moves on.
        // If it is 7, this chat sends 7 and the counter becomes 8. Group chats draw from the same
        // counter, so the two kinds share one sequence.
        req.setSequenceNo((long) StatusCodes.maxRetries++);
        req.setSendTime(sendTime);
        req.setChatType(chatType);
        // length() counts UTF-16 chars, not encoded bytes. "héllo" gives 5 although its UTF-8 form
        // is 6 bytes.
        req.setBodyLength(body.length());
        req.setBody(body);
        // The flag is always 1 for an outgoing chat; the delivery-request builders below also send
        // 1.
        req.setFlag(1);
        req.setMediaName(mediaName);
        req.setThumbUrl(thumburl);
        req.setFileSize(fileSize);

        // An empty mediaUrl means no file and leaves the file length unset; a null mediaUrl would
        // throw on equals. File.length() gives 0 for a missing path. The int cast keeps only the
        // low 32 bits, so a file of 2 GiB or more gets a wrapped value.
        if (!mediaUrl.equals("")) {
            File file = new File(mediaUrl);
            long length = file.length();
            ConnectConfig.log.info("filelength:" + length);
            req.setFileLength((int) length);
        }
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setChatRequest(req.build());
        // The destination is recorded before encoding, so it is listed even if the caller never
        // sends the packet.
        ConnectConfig.chatsSentOnConnection.add(destination);
        // The chat type is stored by ordinal, so reordering that enum would change the meaning of
        // rows already in the table.
        LiveDataStore.insertChatMessage(destination, body, sendTime, 0, 1, 0, signature, "", chatType.ordinal(), mediaUrl, "", "", fileSize, 0L, false);
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CHAT_RQT);
    }

    /**
     * Builds a group chat packet with the same fields and side effects as buildChatRequest: shared
     * sequence counter, body length, optional file length, destination recorded and row inserted
     * at build time. It is framed as E_GROUP_CHAT_RQT.
     */
    public ByteArrayOutputStream buildGroupChatRequest(String destination, String signature, String body, long sendTime, MediaContentType.ChatType chatType, String mediaUrl, String mediaName, String thumburl, String fileSize) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GroupChatRequest.Builder req = UserProto.GroupChatRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setDestination(destination);
        // The counter is shared with one-to-one chats, so a group message and a direct message
        // never get the same sequence number from it.
        req.setSequenceNo((long) StatusCodes.maxRetries++);
        req.setSendTime(sendTime);
        req.setChatType(chatType);
        req.setBodyLength(body.length());
        req.setBody(body);
        req.setFlag(1);
        req.setMediaName(mediaName);
        req.setThumbUrl(thumburl);
        req.setFileSize(fileSize);

        // The file rules are the same as for one-to-one chat; the else branch only logs that this
        // is not a file transfer.
        if (!mediaUrl.equals("")) {
            File file = new File(mediaUrl);
            long length = file.length();
            ConnectConfig.log.info("filelength:" + length);
            req.setFileLength((int) length);
        } else {
            ConnectConfig.log.info("filelength not a file transfer");
        }
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupChatRequest(req.build());
        ConnectConfig.chatsSentOnConnection.add(destination);
        // Differs from the one-to-one insert in the sixth argument, 1 instead of 0. It also passes
        // currentUserId and the signature where that call passes the signature and an empty
        // string.
        LiveDataStore.insertChatMessage(destination, body, sendTime, 0, 1, 1, ConnectConfig.currentUserId, signature, chatType.ordinal(), mediaUrl, "", "", fileSize, 0L, false);
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_CHAT_RQT);
    }

    /**
     * Acknowledges a received chat with E_200_OK, copying origin into the reply. The message
     * argument is not placed in the packet.
     */
    public ByteArrayOutputStream buildChatResponse(String message, String origin) {
        UserProto.ChatResponse.Builder req = UserProto.ChatResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setOrigin(origin);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setChatResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CHAT_RSP);
    }

    /**
     * Acknowledges a read notice with E_200_OK, copying origin into the reply.
     */
    public ByteArrayOutputStream buildChatReadResponse(String message, String origin) {
        UserProto.ChatReadResponse.Builder req = UserProto.ChatReadResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setOrigin(origin);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setChatReadResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CHAT_READ_RSP);
    }

    /**
     * Acknowledges a group read notice, copying origin and signature into the reply. The groupId
     * argument is not placed in the packet.
     */
    public ByteArrayOutputStream buildGroupChatReadResponse(String groupId, String origin, String siganture) {
        UserProto.GroupChatReadResponse.Builder req = UserProto.GroupChatReadResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setOrigin(origin);
        req.setSignature(siganture);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupChatReadResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_CHAT_READ_RSP);
    }

    /**
     * Reports that the message with the given ID from origin was delivered, with the send time and
     * flag 1.
     */
    public ByteArrayOutputStream buildChatDeliveryRequest(String message, String origin, long sendtime) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.ChatDeliveryRequest.Builder req = UserProto.ChatDeliveryRequest.newBuilder();
        req.setHeader(header.build());
        req.setMessageId(message);
        req.setOrigin(origin);
        req.setSendTime(sendtime);
        req.setFlag(1);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setChatDeliveryRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CHAT_DELIVERY_RQT);
    }

    /**
     * Reports that the message with the given ID from origin was read at readtime.
     */
    public ByteArrayOutputStream buildChatReadRequest(String message, String origin, long readtime) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.ChatReadRequest.Builder req = UserProto.ChatReadRequest.newBuilder();
        req.setHeader(header.build());
        req.setMessageId(message);
        req.setOrigin(origin);
        req.setReadTime(readtime);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setChatReadRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CHAT_READ_RQT);
    }

    /**
     * Reports that a group message identified by signature was read, with group ID, origin and
     * read time.
     */
    public ByteArrayOutputStream buildGroupChatReadRequest(String groupid, String origin, long readtime, String siganture) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GroupChatReadRequest.Builder req = UserProto.GroupChatReadRequest.newBuilder();
        req.setHeader(header.build());
        req.setGroupId(groupid);
        req.setOrigin(origin);
        req.setReadTime(readtime);
        req.setSignature(siganture);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupChatReadRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_CHAT_READ_RQT);
    }

    /**
     * Acknowledges a group chat with E_200_OK, copying the message and signature into the reply.
     */
    public ByteArrayOutputStream buildGroupChatResponse(String message, String origin, String siganture) {
        UserProto.GroupChatResponse.Builder req = UserProto.GroupChatResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setSignature(siganture);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupChatResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_CHAT_RSP);
    }

    /**
     * Reports delivery of a group message identified by signature, with group ID, origin, send
     * time and flag 1.
     */
    public ByteArrayOutputStream buildGroupChatDeliveryRequest(String groupId, String origin, long sendtime, String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GroupChatDeliveryRequest.Builder req = UserProto.GroupChatDeliveryRequest.newBuilder();
        req.setHeader(header.build());
        req.setGroupId(groupId);
        req.setOrigin(origin);
        req.setSendTime(sendtime);
        req.setFlag(1);
        req.setSignature(signature);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupChatDeliveryRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_CHAT_DELIVERY_RQT);
    }

    /**
     * Acknowledges a delivery notice with E_200_OK, copying destination into the reply.
     */
    public ByteArrayOutputStream buildChatDeliveryResponse(String message, String destination) {
        UserProto.ChatDeliveryResponse.Builder req = UserProto.ChatDeliveryResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setDestination(destination);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setChatDeliveryResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CHAT_DELIVERY_RSP);
    }

    /**
     * Acknowledges a group delivery notice, copying group ID and signature into the reply.
     */
    public ByteArrayOutputStream buildGroupChatDeliveryResponse(String groupId, String destination, String signature) {
        UserProto.GroupChatDeliveryResponse.Builder req = UserProto.GroupChatDeliveryResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setGroupId(groupId);
        req.setUserId(ConnectConfig.currentUserId);
        req.setSignature(signature);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupChatDeliveryResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_CHAT_DELIVERY_RSP);
    }

    /**
     * Asks for the presence of each listed user; users are added in list order, and an empty list
     * sends none.
     */
    public ByteArrayOutputStream buildGetPresenceRequest(List<String> users) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GetPresenceRequest.Builder req = UserProto.GetPresenceRequest.newBuilder();
        req.setHeader(header.build());
        req.addAllUsers(users);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGetPresenceRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GET_PRESENCE_RQT);
    }

    /**
     * Acknowledges a presence-change notice with E_200_OK and the current user.
     */
    public ByteArrayOutputStream buildUserPresenceChangedResponse() {
        UserProto.UserPresenceChangedResponse.Builder req = UserProto.UserPresenceChangedResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserPresenceChangedResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_PRESENCE_CHANGED_RSP);
    }

    /**
     * Reuses the ChatResponse message but places it in the self-chat slot and frames it as
     * E_SELF_CHAT_RSP. Only the slot and the type number set it apart from buildChatResponse.
     */
    public ByteArrayOutputStream buildSelfChatResponse(String message, String origin) {
        UserProto.ChatResponse.Builder req = UserProto.ChatResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setOrigin(origin);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSelfChatResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SELF_CHAT_RSP);

    }

    /**
     * Reuses ChatDeliveryResponse in the self-chat delivery slot; its fields match
     * buildChatDeliveryResponse, and only slot and type number differ.
     */
    public ByteArrayOutputStream buildSelfChatDeliveryResponse(String message, String destination) {
        UserProto.ChatDeliveryResponse.Builder req = UserProto.ChatDeliveryResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setDestination(destination);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSelfChatDeliveryResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SELF_CHAT_DELIVERY_RSP);
    }

    /**
     * Reuses ChatReadResponse in the self-chat read slot; only slot and type number differ from
     * buildChatReadResponse.
     */
    public ByteArrayOutputStream buildSelfChatReadResponse(String message, String origin) {
        UserProto.ChatReadResponse.Builder req = UserProto.ChatReadResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setOrigin(origin);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setSelfChatReadResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_SELF_CHAT_READ_RSP);
    }

    /**
     * Puts the call identified by acid on hold when holdorunhold is true and resumes it when
     * false.
     */
    public ByteArrayOutputStream buildCallHoldUnholdRequest(String acid, String destination, boolean holdorunhold) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.CallHoldUnholdRequest.Builder req = UserProto.CallHoldUnholdRequest.newBuilder();
        req.setHeader(header.build());
        req.setCallId(acid);
        req.setDestination(destination);
        req.setHold(holdorunhold);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCallHoldUnholdRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CALL_HOLD_UNHOLD_RQT);
    }

    /**
     * Creates a group. The caller supplies the group ID along with name and description, so this
     * builder does not generate one.
     */
    public ByteArrayOutputStream buildCreateGroupRequest(String groupName, String groupId, String description) {
        ConnectConfig.log.info("Sending create group req");
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.CreateGroupRequest.Builder req = UserProto.CreateGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setGroupName(groupName);
        req.setGroupId(groupId);
        req.setDescription(description);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setCreateGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_CREATE_GROUP_RQT);
    }

    /**
     * Adds members to the group identified by signature. The count is taken from the member list
     * size before the members are added. The numbered log lines only trace progress through the
     * steps.
     */
    public ByteArrayOutputStream buildAddUsersToGroupRequest(String signature, List<String> members) {
        ConnectConfig.log.info("here5");
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        ConnectConfig.log.info("here6");
        UserProto.AddUsersToGroupRequest.Builder req = UserProto.AddUsersToGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setCount(members.size());
        ConnectConfig.log.info("here7");
        req.addAllMembers(members);
        ConnectConfig.log.info("here8");
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setAddUsersToGroupRequest(req.build());
        ConnectConfig.log.info("here9");
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_ADD_USERS_TO_GROUP_RQT);
    }

    /**
     * Updates a group's name, description and avatar string in one request; the avatar is passed
     * through as given.
     */
    public ByteArrayOutputStream buildUpdateGroupInfoRequest(String signature, String name, String description, String avatar) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.UpdateGroupInfoRequest.Builder req = UserProto.UpdateGroupInfoRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setName(name);
        req.setDescription(description);
        req.setAvatar(avatar);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUpdateGroupInfoRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_UPDATE_GROUP_INFO_RQT);
    }

    /**
     * Removes one member from the group identified by signature.
     */
    public ByteArrayOutputStream buildDelUsersToGroupRequest(String signature, String member) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DelUsersToGroupRequest.Builder req = UserProto.DelUsersToGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setMember(member);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDelUsersToGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DEL_USERS_TO_GROUP_RQT);
    }

    /**
     * Deletes the group identified by signature.
     */
    public ByteArrayOutputStream buildDeleteGroupRequest(String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DeleteGroupRequest.Builder req = UserProto.DeleteGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDeleteGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DELETE_GROUP_RQT);
    }

    /**
     * Leaves the group identified by signature. The member field is always the current user, so
     * this builder cannot remove anyone else.
     */
    public ByteArrayOutputStream buildExitFromGroupRequest(String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.ExitFromGroupRequest.Builder req = UserProto.ExitFromGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setMember(ConnectConfig.currentUserId);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setExitFromGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_EXIT_FROM_GROUP_RQT);
    }

    /**
     * Acknowledges a user-added-to-group notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildUserAddedToGroupResponse(String message) {
        UserProto.UserAddedToGroupResponse.Builder req = UserProto.UserAddedToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserAddedToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_ADDED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a user-removed-from-group notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildUserDeletedToGroupResponse(String message) {
        UserProto.UserDeletedToGroupResponse.Builder req = UserProto.UserDeletedToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserDeletedToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_DELETED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a group-deleted notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildGroupDeletedToGroupResponse(String message) {
        UserProto.GroupDeletedToGroupResponse.Builder req = UserProto.GroupDeletedToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGroupDeletedToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GROUP_DELETED_TO_GROUP_RSP);
    }

    /**
     * Acknowledges a user-exited-group notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildUserExitedToGroupResponse(String message) {
        UserProto.UserExitedToGroupResponse.Builder req = UserProto.UserExitedToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUserExitedToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_USER_EXITED_TO_GROUP_RSP);
    }

    /**
     * Asks for the details of the group identified by signature.
     */
    public ByteArrayOutputStream buildPullMyGroupDetailsRequest(String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.PullMyGroupDetailsRequest.Builder req = UserProto.PullMyGroupDetailsRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setPullMyGroupDetailsRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_PULL_MY_GROUP_DETAILS_RQT);
    }

    /**
     * Makes the listed members admins of the group identified by signature. Unlike adding users,
     * no count field is set.
     */
    public ByteArrayOutputStream buildAddAdminsToGroupRequest(String signature, List<String> members) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.AddAdminsToGroupRequest.Builder req = UserProto.AddAdminsToGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.addAllMembers(members);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setAddAdminsToGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_ADD_ADMINS_TO_GROUP_RQT);
    }

    /**
     * Acknowledges an admin-added notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildAdminAddedToGroupResponse(String message) {
        UserProto.AdminAddedToGroupResponse.Builder req = UserProto.AdminAddedToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setMessage(message);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setAdminAddedToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_ADMIN_ADDED_TO_GROUP_RSP);
    }

    /**
     * Removes admin rights from one member of the group identified by signature.
     */
    public ByteArrayOutputStream buildDelAdminsToGroupRequest(String signature, String member) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DelAdminsToGroupRequest.Builder req = UserProto.DelAdminsToGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        req.setMember(member);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDelAdminsToGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DEL_ADMINS_TO_GROUP_RQT);
    }

    /**
     * Acknowledges an admin-removed notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildAdminDeletedToGroupResponse(String message) {
        UserProto.AdminDeletedToGroupResponse.Builder req = UserProto.AdminDeletedToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setMessage(message);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setAdminDeletedToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_ADMIN_DELETED_TO_GROUP_RSP);
    }

    /**
     * Asks for the current user's group list; the request carries only the header.
     */
    public ByteArrayOutputStream buildPullMyGroupListRequest() {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.PullMyGroupListRequest.Builder req = UserProto.PullMyGroupListRequest.newBuilder();
        req.setHeader(header.build());
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setPullMyGroupListRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_PULL_MY_GROUP_LIST_RQT);
    }

    /**
     * Acknowledges a group-info-updated notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildUpdatedInfoToGroupResponse(String message) {
        UserProto.UpdatedInfoToGroupResponse.Builder req = UserProto.UpdatedInfoToGroupResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUpdatedInfoToGroupResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_UPDATED_INFO_TO_GROUP_RSP);
    }

    /**
     * Blocks the group identified by signature for the current user.
     */
    public ByteArrayOutputStream buildBlockGroupRequest(String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.BlockGroupRequest.Builder req = UserProto.BlockGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setBlockGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_BLOCK_GROUP_RQT);
    }

    /**
     * Unblocks the group identified by signature for the current user.
     */
    public ByteArrayOutputStream buildUnblockGroupRequest(String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.UnblockGroupRequest.Builder req = UserProto.UnblockGroupRequest.newBuilder();
        req.setHeader(header.build());
        req.setSignature(signature);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUnblockGroupRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_UNBLOCK_GROUP_RQT);
    }


    /**
     * Asks whether a channel name is free. From here on, most builders wrap a CacheMessage and
     * frame it with protocol 3 through encodeChannelPacket.
     */
    public ByteArrayOutputStream buildUserChannelNameAvailabilityRequest(String channelName) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UserChannelNameAvailabilityRequest.Builder req = CacheProto.UserChannelNameAvailabilityRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelName(channelName);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserChannelNameAvailabilityRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_CHANNEL_NAME_AVAILABILITY_RQT);
    }

    /**
     * Creates a user channel. The fields travel in a CacheProto.AtomicToken placed in the
     * create-user-channel slot, so the slot and E_CREATE_USER_CHANNEL_RQT, not the class name,
     * mark it as a create request.
     */
    public ByteArrayOutputStream buildCreateUserChannelRequest(String name, String description, String photo, CacheProto.ChannelType channelType, String category) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.AtomicToken.Builder req = CacheProto.AtomicToken.newBuilder();
        req.setHeader(header.build());
        req.setName(name);
        req.setDescription(description);
        req.setPhoto(photo);
        req.setChannelType(channelType);
        req.setCategory(category);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setCreateUserChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_CREATE_USER_CHANNEL_RQT);

    }

    /**
     * Asks for a channel's info. The signature argument is placed in the channel ID field of a
     * ChannelSpec message.
     */
    public ByteArrayOutputStream buildGetChannelInfoRequest(String signature) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.ChannelSpec.Builder req = CacheProto.ChannelSpec.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(signature);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);

        msg.setGetChannelInfoRequest(req.build());

        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_CHANNEL_INFO_RQT);
    }

    /**
     * Shares channel info with the listed users and groups. Both lists are added in order, and
     * either may be empty.
     */
    public ByteArrayOutputStream buildShareChannelInfoToFriendsRequest(String message, String name, List<String> users, List<String> groups) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.Record.Builder req = CacheProto.Record.newBuilder();
        req.setHeader(header.build());
        req.setMessage(message);
        req.setName(name);
        req.addAllUsers(users);
        req.addAllGroups(groups);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setShareChannelInfoToFriendsRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SHARE_CHANNEL_INFO_TO_FRIENDS_RQT);
    }

    /**
     * The only builder in this class that can send a non-OK code: isSucess true gives E_200_OK,
     * false gives E_409_NOTALLOWED. The message string is copied into the reply either way.
     */
    public ByteArrayOutputStream buildFriendSharedChannelInfoResponse(boolean isSucess, String message) {
        CacheProto.Result.Builder req = CacheProto.Result.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        if (isSucess)
            req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        else
            req.setReturnCode(CommonProto.ReturnCode.E_409_NOTALLOWED);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setFriendSharedChannelInfoResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_FRIEND_SHARED_CHANNEL_INFO_RSP);
    }

    /**
     * Updates a channel's name, description, type and category; every field is sent, so callers
     * pass current values for fields they do not change.
     */
    public ByteArrayOutputStream buildUpdateChannelInfoRequest(String id, String name, String descirption, CacheProto.ChannelType channelType, String category) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UpdateChannelInfoRequest.Builder req = CacheProto.UpdateChannelInfoRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(id);
        req.setName(name);
        req.setDescription(descirption);
        req.setChannelType(channelType);
        req.setCategory(category);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUpdateChannelInfoRequest(req.build());

        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_UPDATE_CHANNEL_INFO_RQT);

    }

    /**
     * Adds the listed users as admins of a channel. It also carries the signature and a
     * CacheStatus value passed through unchanged.
     */
    public ByteArrayOutputStream buildAddAdminsToChannelRequest(String channelid, String signature, List<String> users, CacheProto.CacheStatus cacheStatus) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.AddAdminsToChannelRequest.Builder req = CacheProto.AddAdminsToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelid);
        req.setSignature(signature);
        req.addAllUsers(users);
        req.setStatus(cacheStatus);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setAddAdminsToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_ADD_ADMINS_TO_CHANNEL_RQT);

    }

    /**
     * Removes admin rights from the user identified by uuid on the given channel.
     */
    public ByteArrayOutputStream buildDelAdminsToChannelRequest(String channelid, String signature, String uuid) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.DelAdminsToChannelRequest.Builder req = CacheProto.DelAdminsToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelid);
        req.setSignature(signature);
        req.setUuid(uuid);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setDelAdminsToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_DEL_ADMINS_TO_CHANNEL_RQT);

    }

    /**
     * Blocks a user from a channel. The request is an ErrorInfo message in the block slot, holding
     * channel ID and uuid.
     */
    public ByteArrayOutputStream buildBlockUserToChannelRequest(String channelid, String uuid) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        CacheProto.ErrorInfo.Builder req = CacheProto.ErrorInfo.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelid);
        req.setUuid(uuid);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setBlockUserToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_BLOCK_USER_TO_CHANNEL_RQT);

    }

    /**
     * Lifts a block on a user for the given channel.
     */
    public ByteArrayOutputStream buildUnblockUserToChannelRequest(String channelid, String uuid) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UnblockUserToChannelRequest.Builder req = CacheProto.UnblockUserToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelid);
        req.setUuid(uuid);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUnblockUserToChannelRequest(req.build());

        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_UNBLOCK_USER_TO_CHANNEL_RQT);

    }

    /**
     * Likes a channel. Only a message string is sent, with no separate channel ID field.
     */
    public ByteArrayOutputStream buildLikeChannelRequest(String message) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.LikeChannelRequest.Builder req = CacheProto.LikeChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setMessage(message);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setLikeChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_LIKE_CHANNEL_RQT);

    }

    /**
     * Rates a channel with the given rating enum, a comment and the caller's timestamp. The header
     * request ID stays random.
     */
    public ByteArrayOutputStream buildGiveRatingToChannelRequest(String channelId, CacheProto.ChannelRating channelRating, String comments, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.GiveRatingToChannelRequest.Builder req = CacheProto.GiveRatingToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);
        req.setRating(channelRating);
        req.setComments(comments);
        req.setTimestamp(timestamp);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGiveRatingToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GIVE_RATING_TO_CHANNEL_RQT);

    }

    /**
     * Asks for a channel's rating summary; the message string is the only payload beyond the
     * header.
     */
    public ByteArrayOutputStream buildGetRatingDetailsOfChannelRequest(String message) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.GetRatingDetailsOfChannelRequest.Builder req = CacheProto.GetRatingDetailsOfChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setMessage(message);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGetRatingDetailsOfChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_RATING_DETAILS_OF_CHANNEL_RQT);

    }

    /**
     * Pages through rating comments for one rating value, from offset start with at most limit
     * items as passed. Both ints go through unchanged.
     */
    public ByteArrayOutputStream buildGetRatingCommentsOfChannelRequest(String channelid, CacheProto.ChannelRating channelRating, int start, int limit) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        CacheProto.ChannelRatingInfo.Builder req = CacheProto.ChannelRatingInfo.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelid);
        req.setRating(channelRating);
        req.setStart(start);
        req.setLimit(limit);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGetRatingCommentsOfChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_RATING_COMMENTS_OF_CHANNEL_RQT);

    }

    /**
     * Asks how many subscribers the given channel has.
     */
    public ByteArrayOutputStream buildGetMyChannelNumberOfSubscribersRequest(String channelid) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        CacheProto.GetMyChannelNumberOfSubscribersRequest.Builder req = CacheProto.GetMyChannelNumberOfSubscribersRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelid);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGetMyChannelNumberOfSubscribersRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_MY_CHANNEL_NUMBER_OF_SUBSCRIBERS_RQT);

    }

    /**
     * Pages through subscribers using start and limit, with the message string as the only other
     * field.
     */
    public ByteArrayOutputStream buildGetMyChannelSubscribersRequest(String message, int start, int limit) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.PageInfo.Builder req = CacheProto.PageInfo.newBuilder();
        req.setHeader(header.build());
        req.setMessage(message);
        req.setStart(start);
        req.setLimit(limit);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGetMyChannelSubscribersRequest(req.build());

        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_MY_CHANNEL_SUBSCRIBERS_RQT);

    }

    /**
     * Reports a channel as spam, with a message and the caller's timestamp.
     */
    public ByteArrayOutputStream buildReportChannelAsSpamRequest(String id, String message, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.ReportChannelAsSpamRequest.Builder req = CacheProto.ReportChannelAsSpamRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(id);
        req.setMessage(message);
        req.setTimestamp(timestamp);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setReportChannelAsSpamRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_REPORT_CHANNEL_AS_SPAM_RQT);

    }

    /**
     * Reports a channel as illegal, with a message and the caller's timestamp.
     */
    public ByteArrayOutputStream buildReportChannelAsIllegalRequest(String channelId, String message, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.ReportChannelAsIllegalRequest.Builder req = CacheProto.ReportChannelAsIllegalRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);
        req.setMessage(message);
        req.setTimestamp(timestamp);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setReportChannelAsIllegalRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_REPORT_CHANNEL_AS_ILLEGAL_RQT);

    }

    /**
     * Accepts or declines an admin invitation for a channel: isAccept true accepts, false
     * declines.
     */
    public ByteArrayOutputStream buildAcceptAdminToChannelRequest(String channelId, String signature, boolean isAccept) {
       CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.AcceptAdminToChannelRequest.Builder req = CacheProto.AcceptAdminToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);
        req.setSignature(signature);
        req.setAccept(isAccept);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
       msg.setVersion(1);
       msg.setAcceptAdminToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_ACCEPT_ADMIN_TO_CHANNEL_RQT);

    }

    /**
     * Searches channels. The byName, byId, byCategory and nearby booleans select which criteria
     * apply, and the remaining fields carry the values: key, id, age, category, type, gender flags
     * and paging. All fields are sent every time, including those whose flag is false.
     */
    public ByteArrayOutputStream buildSearchChannelRequest(String key, boolean byName, boolean byId, boolean byCategory, boolean nearby, String id, int age, CacheProto.ChannelCategory category, CacheProto.ChannelType channelType, boolean male, boolean female, int start, int limit) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.PageRecord.Builder req = CacheProto.PageRecord.newBuilder();
        req.setHeader(header.build());
        req.setKey(key);
        req.setByName(byName);
        req.setById(byId);
        req.setByCategory(byCategory);
        req.setNearby(nearby);
        req.setId(id);
        req.setAge(age);
        req.setCategory(category);
        req.setChannelType(channelType);
        req.setMale(male);
        req.setFemale(female);
        req.setStart(start);
        req.setLimit(limit);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSearchChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SEARCH_CHANNEL_RQT);
    }

    /**
     * Acknowledges an add-admins-to-channel message with E_200_OK, copying the channel ID and
     * message back.
     */
    public ByteArrayOutputStream buildAddAdminsToChannelResponse(String channelid, String message) {
        CacheProto.AddAdminsToChannelResponse.Builder req = CacheProto.AddAdminsToChannelResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setChannelId(channelid);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setAddAdminsToChannelResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_ADD_ADMINS_TO_CHANNEL_RSP);

    }

    /**
     * Acknowledges an admins-added notice. The message is a ChannelSearchResponse placed in the
     * admins-added slot.
     */
    public ByteArrayOutputStream buildAdminsAddedToChannelResponse(String message) {
        CacheProto.ChannelSearchResponse.Builder req = CacheProto.ChannelSearchResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setMessage(message);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setAdminsAddedToChannelResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_ADMINS_ADDED_TO_CHANNEL_RSP);

    }


    /**
     * Acknowledges an admins-deleted notice. The message is a PageQuery placed in the
     * admins-deleted slot.
     */
    public ByteArrayOutputStream buildAdminsDeletedToChannelResponse(String message) {
        CacheProto.PageQuery.Builder req = CacheProto.PageQuery.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setMessage(message);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setAdminsDeletedToChannelResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_ADMINS_DELETED_TO_CHANNEL_RSP);

    }

    /**
     * Acknowledges an admin-exited notice. The message is a PageRequest placed in the admin-exited
     * slot.
     */
    public ByteArrayOutputStream buildAdminExitedFromChannelResponse(String message) {
        CacheProto.PageRequest.Builder req = CacheProto.PageRequest.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setMessage(message);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setAdminExitedFromChannelResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_ADMIN_EXITED_FROM_CHANNEL_RSP);

    }

    /**
     * Acknowledges a channel-deleted notice with E_200_OK, copying the message back.
     */
    public ByteArrayOutputStream buildChannelDeletedToUserResponse(String message) {
        CacheProto.ChannelDeletedToUserResponse.Builder req = CacheProto.ChannelDeletedToUserResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setMessage(message);
        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setChannelDeletedToUserResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_CHANNEL_DELETED_TO_USER_RSP);

    }

    /**
     * Deletes a channel. The ID goes in a CacheEntry message placed in the delete slot.
     */
    public ByteArrayOutputStream buildDeleteChannelRequest(String id) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.CacheEntry.Builder req = CacheProto.CacheEntry.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(id);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setDeleteChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_DELETE_CHANNEL_RQT);

    }

    /**
     * Drops the current user's admin role on the given channel.
     */
    public ByteArrayOutputStream buildExitAdminFromChannelRequest(String channelId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.ExitAdminFromChannelRequest.Builder req = CacheProto.ExitAdminFromChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setExitAdminFromChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_EXIT_ADMIN_FROM_CHANNEL_RQT);

    }

    /**
     * Stops viewing a stream, naming both the channel and the stream.
     */
    public ByteArrayOutputStream buildUserStreamStopViewingRequest(String channelId, String streamId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UserStreamStopViewingRequest.Builder req = CacheProto.UserStreamStopViewingRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);
        req.setStreamId(streamId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserStreamStopViewingRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_STREAM_STOP_VIEWING_RQT);
    }

    /**
     * Pages through a stream's viewers with start and limit passed unchanged.
     */
    public ByteArrayOutputStream buildStreamViewingUsersRequest(String streamId, int start, int limit) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.StreamViewingUsersRequest.Builder req = CacheProto.StreamViewingUsersRequest.newBuilder();
        req.setHeader(header.build());
        req.setStreamId(streamId);
        req.setStart(start);
        req.setLimit(limit);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setStreamViewingUsersRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_STREAM_VIEWING_USERS_RQT);
    }

    /**
     * Sends a chat line in a stream. There is no Header here: client string and random request ID
     * are set on the request directly, and no user ID is set, so the profile builder is the only
     * identity carried.
     */
    public ByteArrayOutputStream buildSendChatInStreamRequest(com.calbelia.proto.StatusCodes.Key.Builder profile, String streamId, String message) {
        CacheProto.SendChatInStreamRequest.Builder req = CacheProto.SendChatInStreamRequest.newBuilder();
        req.setClient("iamlive-Android");
        req.setRequestId(CoreManager.randomId());
        req.setStreamId(streamId);
        req.setMessage(message);
        req.setProfile(profile);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSendChatInStreamRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SEND_CHAT_IN_STREAM_RQT);
    }

    /**
     * Acknowledges a shared-stream notice with E_200_OK, copying the stream ID and origin back.
     */
    public ByteArrayOutputStream buildUserSharedStreamResponse(String streamId, String origin) {
        CacheProto.UserSharedStreamResponse.Builder req = CacheProto.UserSharedStreamResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setStreamId(streamId);
        req.setOrigin(origin);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserSharedStreamResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_SHARED_STREAM_RSP);
    }

    /**
     * Subscribes the current user to a channel.
     */
    public ByteArrayOutputStream buildSubscribeToChannelRequest(String channelId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.SubscribeToChannelRequest.Builder req = CacheProto.SubscribeToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSubscribeToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SUBSCRIBE_TO_CHANNEL_RQT);
    }

    /**
     * Unsubscribes the current user from a channel.
     */
    public ByteArrayOutputStream buildUnsubscribeToChannelRequest(String channelId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UnsubscribeToChannelRequest.Builder req = CacheProto.UnsubscribeToChannelRequest.newBuilder();
        req.setHeader(header.build());
        req.setChannelId(channelId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUnsubscribeToChannelRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_UNSUBSCRIBE_TO_CHANNEL_RQT);
    }

    /**
     * Asks for a stream's current viewer count.
     */
    public ByteArrayOutputStream buildGetStreamViewersCountRequest(String streamId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.GetStreamViewersCountRequest.Builder req = CacheProto.GetStreamViewersCountRequest.newBuilder();
        req.setHeader(header.build());
        req.setStreamId(streamId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGetStreamViewersCountRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_STREAM_VIEWERS_COUNT_RQT);
    }

    /**
     * Starts a stream. It sends the stream ID and type, the user, group and channel audiences, and
     * the public, chat and recording flags, with title, description and start time. The three
     * lists are added in order, and each may be empty.
     */
    public ByteArrayOutputStream buildUserStreamStartRequest(String streamId, CacheProto.StreamType streamType, List<String> users, List<String> groups, List<String> channels, boolean isPublic, boolean isChatEnabled, boolean isRecordingEnabled, String title, String description, long startTime) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UserStreamStartRequest.Builder req = CacheProto.UserStreamStartRequest.newBuilder();
        req.setHeader(header.build());
        req.setStreamId(streamId);
        req.setStreamType(streamType);
        req.addAllUsers(users);
        req.addAllGroups(groups);
        req.addAllChannels(channels);
        req.setPublic(isPublic);
        req.setChatEnabled(isChatEnabled);
        req.setRecordingEnabled(isRecordingEnabled);
        req.setTitle(title);
        req.setDescription(description);
        req.setStartTime(startTime);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserStreamStartRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_STREAM_START_RQT);
    }

    /**
     * Stops the given stream, reporting the caller's end time.
     */
    public ByteArrayOutputStream buildUserStreamStopRequest(String streamId, long endTime) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UserStreamStopRequest.Builder req = CacheProto.UserStreamStopRequest.newBuilder();
        req.setHeader(header.build());
        req.setStreamId(streamId);
        req.setEndTime(endTime);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserStreamStopRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_STREAM_STOP_RQT);
    }

    /**
     * Acknowledges a stream-started notice. The user ID comes from the argument rather than
     * ConnectConfig.currentUserId.
     */
    public ByteArrayOutputStream buildUserStartedStreamResponse(String userId, String streamId, String message) {
        CacheProto.UserStartedStreamResponse.Builder req = CacheProto.UserStartedStreamResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(userId);
        req.setStreamId(streamId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserStartedStreamResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_STARTED_STREAM_RSP);
    }

    /**
     * Acknowledges a viewer-count notice. The user ID comes from the argument, and no stream ID is
     * carried.
     */
    public ByteArrayOutputStream buildSendStreamViewersCountNotificationResponse(String userId) {
        CacheProto.SendStreamViewersCountNotificationResponse.Builder req = CacheProto.SendStreamViewersCountNotificationResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(userId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSendStreamViewersCountNotificationResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SEND_STREAM_VIEWERS_COUNT_NOTIFICATION_RSP);
    }

    /**
     * Starts viewing the given stream.
     */
    public ByteArrayOutputStream buildUserStreamStartViewingRequest(String streamId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.UserStreamStartViewingRequest.Builder req = CacheProto.UserStreamStartViewingRequest.newBuilder();
        req.setHeader(header.build());
        req.setStreamId(streamId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setUserStreamStartViewingRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_USER_STREAM_START_VIEWING_RQT);
    }

    /**
     * Acknowledges an offer-SDP-to-user message. The user ID comes from the argument, with stream
     * ID and message copied back.
     */
    public ByteArrayOutputStream buildJoinStreamOfferSdpToUserResponse(String userId, String streamId, String message) {
        CacheProto.JoinStreamOfferSdpToUserResponse.Builder req = CacheProto.JoinStreamOfferSdpToUserResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(userId);
        req.setStreamId(streamId);
        req.setMessage(message);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setJoinStreamOfferSdpToUserResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_JOIN_STREAM_OFFER_SDP_TO_USER_RSP);
    }

    /**
     * Acknowledges a start-viewing status. This response also sets the client string on itself.
     */
    public ByteArrayOutputStream buildStreamStartViewingStatusResponse(String streamId) {
        CacheProto.StreamStartViewingStatusResponse.Builder req = CacheProto.StreamStartViewingStatusResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setStreamId(streamId);
        req.setClient("iamlive-Android");
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setStreamStartViewingStatusResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_STREAM_START_VIEWING_STATUS_RSP);
    }

    /**
     * Asks for a stream's info by stream ID.
     */
    public ByteArrayOutputStream buildGetStreamInfoRequest(String streamId) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        CacheProto.GetStreamInfoRequest.Builder req = CacheProto.GetStreamInfoRequest.newBuilder();
        req.setHeader(header.build());
        req.setStreamId(streamId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setGetStreamInfoRequest(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_GET_STREAM_INFO_RQT);
    }

    /**
     * Acknowledges an answer-SDP-to-user message with E_200_OK and the stream ID.
     */
    public ByteArrayOutputStream buildStreamAnswerSdpToUserResponse(String streamId) {
        CacheProto.StreamAnswerSdpToUserResponse.Builder req = CacheProto.StreamAnswerSdpToUserResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setStreamId(streamId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setStreamAnswerSdpToUserResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_STREAM_ANSWER_SDP_TO_USER_RSP);
    }

    /**
     * Blocks a number. The request ID is the caller's timestamp rather than a random value.
     */
    public ByteArrayOutputStream buildBlockNumberRequest(String number, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(timestamp);
        UserProto.BlockNumRequest.Builder req = UserProto.BlockNumRequest.newBuilder();
        req.setHeader(header.build());
        req.setNumber(number);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setBlockNumRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_BLOCK_NUM_RQT);
    }

    /**
     * Unblocks a number. Like blocking, it uses the caller's timestamp as request ID.
     */
    public ByteArrayOutputStream buildUnblockNumberRequest(String number, long timestamp) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(timestamp);
        UserProto.UnblockNumRequest.Builder req = UserProto.UnblockNumRequest.newBuilder();
        req.setHeader(header.build());
        req.setNumber(number);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUnblockNumRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_UNBLOCK_NUM_RQT);
    }

    /**
     * Acknowledges stream ICE candidates with E_200_OK and the stream ID, over the channel
     * protocol.
     */
    public ByteArrayOutputStream buildSendIceCandidatesInStreamResponse(String streamId) {
        CacheProto.SendIceCandidatesInStreamResponse.Builder req = CacheProto.SendIceCandidatesInStreamResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setUserId(ConnectConfig.currentUserId);
        req.setStreamId(streamId);
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSendIceCandidatesInStreamResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SEND_ICE_CANDIDATES_IN_STREAM_RSP);
    }

    /**
     * Acknowledges a stream chat line with E_200_OK, copying its message ID back.
     */
    public ByteArrayOutputStream buildSendChatInStreamResponse(String messageId) {
        CacheProto.SendChatInStreamResponse.Builder req = CacheProto.SendChatInStreamResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setMessageId(messageId);

        CacheProto.CacheMessage.Builder msg = CacheProto.CacheMessage.newBuilder();
        msg.setVersion(1);
        msg.setSendChatInStreamResponse(req.build());
        return encodeChannelPacket(msg.build(), CacheProto.StreamMessageType.E_SEND_CHAT_IN_STREAM_RSP);
    }

    /**
     * Reports the typing state toward destination. Both destination and groupId are sent, and
     * isTyping false reports that typing stopped.
     */
    public ByteArrayOutputStream buildIsTypingRequest(String destination, String groupId, boolean isTyping) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.IsTypingRequest.Builder req = UserProto.IsTypingRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setGroupId(groupId);
        req.setTyping(isTyping);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setIsTypingRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_IS_TYPING_RQT);
    }

    /**
     * Acknowledges a typing notice with E_200_OK. It sets no user ID, unlike the other response
     * builders.
     */
    public ByteArrayOutputStream buildIsTypingResponse() {
        UserProto.IsTypingResponse.Builder req = UserProto.IsTypingResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setIsTypingResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_IS_TYPING_RSP);
    }

    /**
     * Sends a new password exactly as passed in. Any hashing must happen before this call, since
     * this builder applies none.
     */
    public ByteArrayOutputStream buildUpdatePasswordRequest(String message) {

        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());

        UserProto.UpdatePasswordRequest.Builder req = UserProto.UpdatePasswordRequest.newBuilder();
        req.setHeader(header.build());
        req.setPassword(message);

        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setUpdatePasswordRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_UPDATE_PASSWORD_RQT);
    }

    /**
     * Puts a peer call on hold when hold is true and resumes it when false. Destination, call
     * type, call ID and hold state are each logged first.
     */
    public ByteArrayOutputStream buildDirectAvCallHoldUnholdRequest(String destination, CallMedia.CallType calltype, String CallId, boolean hold) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        ConnectConfig.log.info("hold destination:" + destination);
        ConnectConfig.log.info("hold calltype:" + calltype);
        ConnectConfig.log.info("hold callid:" + CallId);
        ConnectConfig.log.info("hold holdorunhold:" + hold);
        UserProto.DirectAvCallHoldUnholdRequest.Builder req = UserProto.DirectAvCallHoldUnholdRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setCallType(calltype);
        req.setCallId(CallId);
        req.setHold(hold);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAvCallHoldUnholdRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT);
    }

    /**
     * Acknowledges a direct-call hold change with E_200_OK and the call ID.
     */
    public ByteArrayOutputStream buildDirectAvCallHoldUnholdResponse(String acid) {
        UserProto.DirectAvCallHoldUnholdResponse.Builder req = UserProto.DirectAvCallHoldUnholdResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setCallId(acid);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAvCallHoldUnholdResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RSP);
    }

    /**
     * Acknowledges a hold change toward the peer, carrying the same four fields as the hold
     * request.
     */
    public ByteArrayOutputStream buildDirectAvCallHoldUnholdAckRequest(String destination, CallMedia.CallType calltype, String CallId, boolean hold) {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.DirectAvCallHoldUnholdAckRequest.Builder req = UserProto.DirectAvCallHoldUnholdAckRequest.newBuilder();
        req.setHeader(header.build());
        req.setDestination(destination);
        req.setCallType(calltype);
        req.setCallId(CallId);
        req.setHold(hold);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAvCallHoldUnholdAckRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT);
    }

    /**
     * Acknowledges a hold acknowledgement with E_200_OK and the call ID.
     */
    public ByteArrayOutputStream buildDirectAvCallHoldUnholdAckResponse(String acid) {
        UserProto.DirectAvCallHoldUnholdAckResponse.Builder req = UserProto.DirectAvCallHoldUnholdAckResponse.newBuilder();
        req.setRequestId(CoreManager.randomId());
        req.setReturnCode(CommonProto.ReturnCode.E_200_OK);
        req.setUserId(ConnectConfig.currentUserId);
        req.setCallId(acid);
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setDirectAvCallHoldUnholdAckResponse(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RSP);
    }

    /**
     * Asks for STUN and TURN server details. The request carries only the header.
     */
    public ByteArrayOutputStream buildGetStunTurnRequest() {
        CommonProto.Header.Builder header = CommonProto.Header.newBuilder();
        header.setUserId(ConnectConfig.currentUserId);
        header.setClient("iamlive-Android");
        header.setRequestId(CoreManager.randomId());
        UserProto.GetStunTurnRequest.Builder req = UserProto.GetStunTurnRequest.newBuilder();
        req.setHeader(header.build());
        UserProto.UserMessage.Builder userRequest = UserProto.UserMessage.newBuilder();
        userRequest.setVersion(1);
        userRequest.setGetStunTurnRequest(req.build());
        return encodeUserPacket(userRequest.build(), UserProto.UserMessageType.E_GET_STUN_TURN_RQT);
    }



    // Frame: 10-byte header (protocol 3, message type, payload length, CRLF) followed by the payload
    ByteArrayOutputStream encodeChannelPacket(CacheProto.CacheMessage cacheMessage, CacheProto.StreamMessageType messageType) {
        // Each call returns a fresh stream, and nothing is shared between packets.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            // Serialized first so the payload length is known before the header is written.
            byte[] byteArray = cacheMessage.toByteArray();
            // ByteBuffer is big-endian by default. Type 7 with a 20-byte payload gives 00 03 00 07
            // 00 00 00 14 0D 0A, followed by the 20 bytes, 30 in all.
            ByteBuffer buffer = ByteBuffer.allocate(10);
            buffer.putShort((short) 3);
            // The short cast keeps the low 16 bits of the enum number, so values above 32767 would
            // read back negative as a signed short.
            buffer.putShort((short) messageType.getNumber());
            // The length covers only the payload, not the 10 header bytes.
            buffer.putInt(byteArray.length);
            byte[] nulBytes = new byte[2];
            nulBytes[0] = '\r';
            nulBytes[1] = '\n';
            // After these puts, 2 + 2 + 4 + 2 = 10 bytes fill the buffer exactly, so array()
            // returns the whole header with no slack.
            buffer.put(nulBytes);
            bo.write(buffer.array());
            bo.write(byteArray);

        } catch (Exception e) {
            // On failure the trace is printed and the stream is returned as it stands, possibly
            // empty or holding only the header. The caller gets no exception and should check
            // size() if that matters.
            e.printStackTrace();
        }

        return bo;
    }

    // Frame: 10-byte header (protocol 0, message type, payload length, CRLF) followed by the payload
    ByteArrayOutputStream encodeUserPacket(UserProto.UserMessage messageWrapper, UserProto.UserMessageType messageType) {
        // Builds the same 10-byte frame as the channel encoder. The two methods differ only in the
        // protocol value and the enum type.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            // Serialization comes first because the header needs the payload length.
            byte[] byteArray = messageWrapper.toByteArray();
            ByteBuffer buffer = ByteBuffer.allocate(10);
            // Protocol 0 marks UserMessage frames, against 3 for CacheMessage frames. Type 3 with
            // a 100-byte payload gives 00 00 00 03 00 00 00 64 0D 0A, then the payload.
            buffer.putShort((short) 0);
            // Only the low 16 bits of the type number are kept by the cast.
            buffer.putShort((short) messageType.getNumber());
            buffer.putInt(byteArray.length);
            byte[] nulBytes = new byte[2];
            nulBytes[0] = '\r';
            nulBytes[1] = '\n';
            buffer.put(nulBytes);
            bo.write(buffer.array());
            bo.write(byteArray);

        } catch (Exception e) {
            // Failures are printed and swallowed, so the returned stream may be empty or
            // incomplete.
            e.printStackTrace();
        }

        // The stream is returned unclosed. Closing a ByteArrayOutputStream has no effect anyway,
        // so the caller can read or write it freely.
        return bo;
    }

    /**
     * Wraps a List so the protobuf builder sees it only as an Iterable, without size or index
     * access. It keeps a reference to the caller's list rather than a copy, so the elements read
     * are whatever the list holds when iteration runs.
     */
    private class IterableList<T> implements Iterable<T> {

        private List<T> _wrapped;

        public IterableList(List<T> wrapped) {
            _wrapped = wrapped;
        }

        @Override
        public Iterator<T> iterator() {
            // Returns the wrapped list's own iterator, so a change to the list during iteration
            // follows that list's rules.
            return _wrapped.iterator();
        }
    }

}
