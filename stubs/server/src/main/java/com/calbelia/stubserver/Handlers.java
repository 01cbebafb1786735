// Stand-in for the product's signalling server, which cannot be had. It is written from the client
// code (TlsConnection, RequestPacketBuilder, MessageDecoder, ResponseHandler) and serves the tests
// and the example; it is not part of the SDK.
package com.calbelia.stubserver;

import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state (kept in memory) and one handler per request type. Every reply is computed
 * from the request and that state. A handler is added with {@link #on} in the constructor; it
 * replies with {@link #send}, and reaches another user with {@link #deliver}, which holds the
 * message for the pending-notifications round while that user is offline.
 */
class Handlers {

    interface Handler {
        void handle(SignallingServer.Conn c, UserMessage m) throws IOException;
    }

    /** A signed-up number. */
    static class User {
        final String number;
        String passwordHash;
        boolean activated;
        /** The connection the user is logged in on, null while offline. */
        SignallingServer.Conn conn;
        long lastSeen;
        /** Messages for the user held until it asks for its pending notifications. */
        final List<Notice> pending = new ArrayList<Notice>();

        User(String number) {
            this.number = number;
        }
    }

    static class Notice {
        final UserMessageType type;
        final UserMessage message;

        Notice(UserMessageType type, UserMessage message) {
            this.type = type;
            this.message = message;
        }
    }

    /**
     * There is no SMS here: the code the stand-in accepts is the one the SDK itself sends when it
     * activates right after signup.
     */
    static final String ACTIVATION_CODE = "1234";
    /** Login reply values that the client uses as its S3 access key, secret, bucket and region. */
    static final String S3_ACCESS_KEY = "local-identity";
    static final String S3_SECRET_KEY = "local-credential";
    static final String S3_BUCKET = "calbelia";
    static final String S3_REGION = "us-east-1";
    static final String S3_CHAT_PREFIX = "chatfiles";
    static final String S3_PICTURE_PREFIX = "pictures";
    static final String TURN_PASSWORD = "local-turn";
    /** The URL names ResponseHandler reads from the brand-pin URL reply. */
    static final String[] BRAND_URL_NAMES = {"url_balancetransfer", "url_voucherrecharge", "url_paypalverifypayment",
            "url_paypalgetclientid", "url_getpackages", "url_getmypackages", "url_subscribepackage", "url_balance",
            "url_callrates", "url_transactionhistory"};

    private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
    final Map<String, User> users = new HashMap<String, User>();
    /** The telephone gateway's part, which a test can also ask to hang up. */
    final PstnHandlers pstn;

    Handlers() {
        on(UserMessageType.E_SIGNUP_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                signUp(c, m.getSignupRequest());
            }
        });
        on(UserMessageType.E_ACTIVATE_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                activate(c, m.getActivateRequest());
            }
        });
        on(UserMessageType.E_RESEND_ACTIVATION_CODE_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                resendActivationCode(c, m.getResendActivationCodeRequest());
            }
        });
        on(UserMessageType.E_LOGIN_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                login(c, m.getLoginRequest());
            }
        });
        on(UserMessageType.E_UPDATE_PASSWORD_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                updatePassword(c, m.getUpdatePasswordRequest());
            }
        });
        on(UserMessageType.E_GET_BRAND_PIN_URLS_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                brandPinUrls(c, m.getGetBrandPinUrlsRequest());
            }
        });
        on(UserMessageType.E_GET_STUN_TURN_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                stunTurn(c);
            }
        });
        on(UserMessageType.E_GET_MY_PENDING_NOTIFICATIONS_RQT, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                myPendingNotifications(c);
            }
        });
        // The client's acknowledgement of the pending-notifications indication needs no reply.
        on(UserMessageType.E_USER_PENDING_NOTIFICATIONS_RSP, new Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) {
            }
        });
        ChatHandlers.register(this);
        pstn = PstnHandlers.register(this);
        CallHandlers.register(this);
        GroupHandlers.register(this);
        ProfileContactHandlers.register(this);
    }

    void on(UserMessageType type, Handler handler) {
        handlers.put(type.getNumber(), handler);
    }

    /** One frame from a connection. Frames are handled one at a time, so the state needs no other lock. */
    synchronized void handle(SignallingServer.Conn c, int protocol, int type, byte[] payload) {
        try {
            if (protocol != 0) {
                log("<- protocol " + protocol + " type " + type + " from '" + c.user + "': no handler");
                return;
            }
            UserMessage m = UserMessage.parseFrom(payload);
            Handler h = handlers.get(type);
            log("<- " + type + " " + UserMessageType.forNumber(type) + " from '" + c.user + "'" + (h == null ? ": no handler" : ""));
            if (h != null) {
                h.handle(c, m);
            }
        } catch (Exception e) {
            log("handling type " + type + " failed: " + e);
            e.printStackTrace();
        }
    }

    synchronized void disconnected(SignallingServer.Conn c) {
        User u = users.get(c.user);
        if (u != null && u.conn == c) {
            u.conn = null;
            u.lastSeen = System.currentTimeMillis();
        }
    }

    void send(SignallingServer.Conn c, UserMessageType type, UserMessage.Builder m) throws IOException {
        log("-> " + type.getNumber() + " " + type + " to '" + c.user + "'");
        c.send(0, type.getNumber(), m.setVersion(1).build().toByteArray());
    }

    /** Sends to a user that is online; keeps it for the user's pending notifications otherwise. */
    void deliver(User u, UserMessageType type, UserMessage.Builder m) throws IOException {
        if (u.conn != null) {
            send(u.conn, type, m);
        } else {
            u.pending.add(new Notice(type, m.setVersion(1).build()));
        }
    }

    /** The user logged in on this connection, or null. */
    User loggedIn(SignallingServer.Conn c) {
        User u = users.get(c.user);
        return u != null && u.conn == c ? u : null;
    }

    static ReturnCode ok(boolean success, ReturnCode failure) {
        return success ? ReturnCode.E_200_OK : failure;
    }

    // ---- account ----

    /** Registers the number (header user id) with its password hash; signing up again replaces them. */
    private void signUp(SignallingServer.Conn c, UserProto.SignupRequest r) throws IOException {
        String number = r.getHeader().getUserId();
        boolean valid = !number.isEmpty() && !r.getPasswordHash().isEmpty();
        if (valid) {
            User u = users.get(number);
            if (u == null) {
                u = new User(number);
                users.put(number, u);
            }
            u.passwordHash = r.getPasswordHash();
            u.activated = false;
        }
        send(c, UserMessageType.E_SIGNUP_RSP, UserMessage.newBuilder().setSignupRes(
                MediaContentType.SignupRes.newBuilder().setReturnCode(ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY))));
    }

    private void activate(SignallingServer.Conn c, UserProto.ActivateRequest r) throws IOException {
        User u = users.get(r.getHeader().getUserId());
        ReturnCode code = u == null ? ReturnCode.E_403_FORBIDDEN
                : ok(ACTIVATION_CODE.equals(r.getActivationCode()), ReturnCode.E_702_WRONG_OPCODE);
        if (code == ReturnCode.E_200_OK) {
            u.activated = true;
        }
        send(c, UserMessageType.E_ACTIVATE_RSP, UserMessage.newBuilder().setActivationRes(
                MediaContentType.ActivationRes.newBuilder().setReturnCode(code)));
    }

    /** The code is "sent again" to a signed-up number whose password hash matches. */
    private void resendActivationCode(SignallingServer.Conn c, UserProto.ResendActivationCodeRequest r) throws IOException {
        User u = users.get(r.getHeader().getUserId());
        ReturnCode code = u == null ? ReturnCode.E_403_FORBIDDEN
                : ok(u.passwordHash.equals(r.getPasswordHash()), ReturnCode.E_401_UNAUTHORIZED);
        send(c, UserMessageType.E_RESEND_ACTIVATION_CODE_RSP, UserMessage.newBuilder().setResendActivationRes(
                MediaContentType.ResendActivationRes.newBuilder().setReturnCode(code)));
    }

    /**
     * Logs in a signed-up number whose password hash matches and attaches it to this connection;
     * then tells it how many notifications are waiting (the client asks for them in reply).
     */
    private void login(SignallingServer.Conn c, UserProto.LoginRequest r) throws IOException {
        User u = users.get(r.getHeader().getUserId());
        ReturnCode code = u == null ? ReturnCode.E_403_FORBIDDEN
                : ok(u.passwordHash.equals(r.getPasswordHash()), ReturnCode.E_401_UNAUTHORIZED);
        MediaContentType.LoginRes.Builder res = MediaContentType.LoginRes.newBuilder().setReturnCode(code);
        if (code == ReturnCode.E_200_OK) {
            User previous = loggedIn(c);
            if (previous != null && previous != u) {
                disconnected(c);
            }
            if (u.conn != null && u.conn != c) {
                u.conn.user = "";
            }
            u.conn = c;
            c.user = u.number;
            res.setSessionToken(S3_ACCESS_KEY).setSipUserName(S3_SECRET_KEY).setBasePath(S3_BUCKET)
                    .setRegion(S3_REGION).setSipPassword(S3_CHAT_PREFIX).setSipDomain(S3_PICTURE_PREFIX)
                    .setDeviceName(r.getDeviceId());
        }
        send(c, UserMessageType.E_LOGIN_RSP, UserMessage.newBuilder().setLoginRes(res));
        if (code == ReturnCode.E_200_OK) {
            send(c, UserMessageType.E_USER_PENDING_NOTIFICATIONS_RQT, UserMessage.newBuilder().setPendingNotificationsReq(
                    MediaContentType.PendingNotificationsReq.newBuilder()
                            .setSUserJoinedReqCount(count(u, UserMessageType.E_USER_JOINED_RQT))
                            .setSUserAddedToGroupReqCount(count(u, UserMessageType.E_USER_ADDED_TO_GROUP_RQT))
                            .setSUserDeletedToGroupReqCount(count(u, UserMessageType.E_USER_DELETED_TO_GROUP_RQT))
                            .setSChatReqCount(count(u, UserMessageType.E_CHAT_RQT))
                            .setSChatDeliveryReqCount(count(u, UserMessageType.E_CHAT_DELIVERY_RQT))
                            .setSChatReadReqCount(count(u, UserMessageType.E_CHAT_READ_RQT))
                            .setSGroupChatReqCount(count(u, UserMessageType.E_GROUP_CHAT_RQT))
                            .setSGroupChatDeliveryReqCount(count(u, UserMessageType.E_GROUP_CHAT_DELIVERY_RQT))
                            .setSGroupChatReadReqCount(count(u, UserMessageType.E_GROUP_CHAT_READ_RQT))
                            .setSAdminAddedToGroupReqCount(count(u, UserMessageType.E_ADMIN_ADDED_TO_GROUP_RQT))
                            .setSAdminDeletedToGroupReqCount(count(u, UserMessageType.E_ADMIN_DELETED_TO_GROUP_RQT))
                            .setSGroupDeletedToGroupReqCount(count(u, UserMessageType.E_GROUP_DELETED_TO_GROUP_RQT))
                            .setSUserExitedToGroupReqCount(count(u, UserMessageType.E_USER_EXITED_TO_GROUP_RQT))
                            .setSUpdatedInfoToGroupReqCount(count(u, UserMessageType.E_UPDATED_INFO_TO_GROUP_RQT))
                            .setSUserProfileChangedReqCount(count(u, UserMessageType.E_USER_PROFILE_CHANGED_RQT))));
        }
    }

    private static int count(User u, UserMessageType type) {
        int n = 0;
        for (Notice p : u.pending) {
            if (p.type == type) {
                n++;
            }
        }
        return n;
    }

    /** The new password hash replaces the stored one for the user logged in on this connection. */
    private void updatePassword(SignallingServer.Conn c, UserProto.UpdatePasswordRequest r) throws IOException {
        User u = loggedIn(c);
        boolean valid = u != null && u.number.equals(r.getHeader().getUserId()) && !r.getPassword().isEmpty();
        if (valid) {
            u.passwordHash = r.getPassword();
        }
        send(c, UserMessageType.E_UPDATE_PASSWORD_RSP, UserMessage.newBuilder().setUpdatePasswordRes(
                MediaContentType.UpdatePasswordRes.newBuilder().setReturnCode(ok(valid, ReturnCode.E_401_UNAUTHORIZED))));
    }

    // ---- what the client asks for right after login ----

    void registerSipUser(SignallingServer.Conn c, UserProto.RegisterSipUserRequest r) throws IOException {
        User u = loggedIn(c);
        boolean valid = u != null && u.number.equals(r.getUsername());
        MediaContentType.RegisterSipUserRes.Builder res = MediaContentType.RegisterSipUserRes.newBuilder()
                .setReturnCode(ok(valid, ReturnCode.E_401_UNAUTHORIZED)).setTransactionId(r.getHeader().getRequestId());
        if (valid) {
            res.setBalanceUrl(brandUrl(r.getBrandPin(), "url_balance"));
        }
        send(c, UserMessageType.E_REGISTER_SIP_USER_RSP, UserMessage.newBuilder().setRegisterSipUserRes(res));
    }

    private static String brandUrl(String brandPin, String name) {
        return "https://localhost/" + brandPin + "/" + name.substring("url_".length());
    }

    private void brandPinUrls(SignallingServer.Conn c, UserProto.GetBrandPinUrlsRequest r) throws IOException {
        String pin = r.getBrandPin();
        MediaContentType.BrandPinUrlsRes.Builder res = MediaContentType.BrandPinUrlsRes.newBuilder()
                .setReturnCode(ok(!pin.isEmpty(), ReturnCode.E_422_UNPROCESSABLE_ENTITY)).setBrandPin(pin);
        if (!pin.isEmpty()) {
            for (String name : BRAND_URL_NAMES) {
                res.addUrls(MediaContentType.BrandPinUrl.newBuilder().setName(name).setUrl(brandUrl(pin, name)));
            }
        }
        send(c, UserMessageType.E_GET_BRAND_PIN_URLS_RSP, UserMessage.newBuilder().setBrandPinUrlsRes(res));
    }

    /** One STUN/TURN entry on this machine, with the logged-in user as the TURN user name. */
    private void stunTurn(SignallingServer.Conn c) throws IOException {
        User u = loggedIn(c);
        MediaContentType.TurnServersRes.Builder res = MediaContentType.TurnServersRes.newBuilder()
                .setReturnCode(ok(u != null, ReturnCode.E_401_UNAUTHORIZED));
        if (u != null) {
            res.addTurnServers(MediaContentType.TurnServer.newBuilder().setSStunURL("localhost").setSStunPort("3478")
                    .setSTurnURL("localhost").setSTurnPort("3478").setETxType(MediaContentType.TransportType.E_TRANSPORT_UDP)
                    .setSTurnUserName(u.number).setSTurnPassword(TURN_PASSWORD));
        }
        send(c, UserMessageType.E_GET_STUN_TURN_RSP, UserMessage.newBuilder().setTurnServersRes(res));
    }

    /** Replies, then sends the held messages, each as its own frame. */
    private void myPendingNotifications(SignallingServer.Conn c) throws IOException {
        User u = loggedIn(c);
        send(c, UserMessageType.E_GET_MY_PENDING_NOTIFICATIONS_RSP, UserMessage.newBuilder().setMyPendingNotificationsRes(
                MediaContentType.MyPendingNotificationsRes.newBuilder().setReturnCode(ok(u != null, ReturnCode.E_401_UNAUTHORIZED))));
        if (u != null) {
            for (Notice p : u.pending) {
                send(c, p.type, p.message.toBuilder());
            }
            u.pending.clear();
        }
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }
}
