// Stand-in for the product's signalling server, which cannot be had: its profile, contact and
// blocking part. It is written from the client code (RequestPacketBuilder, ResponseHandler) and
// serves the tests and the example; it is not part of the SDK.
package com.calbelia.stubserver;

import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each user's profile, contact numbers and blocked numbers. The set-profile writer Key carries the
 * user name in firstName, the status message in lastName and the picture key in status. Replies
 * that the client matches to its request (66, 28, 30) carry the request id as transaction id.
 */
class ProfileContactHandlers {

    private final Handlers h;
    private final Map<String, MediaContentType.Profile> profiles = new HashMap<String, MediaContentType.Profile>();
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();

    private ProfileContactHandlers(Handlers h) {
        this.h = h;
    }

    static void register(final Handlers h) {
        final ProfileContactHandlers p = new ProfileContactHandlers(h);
        h.on(UserMessageType.E_SET_PROFILE_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                p.setProfile(c, m.getSetProfileRequest());
            }
        });
        h.on(UserMessageType.E_GET_PROFILE_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                p.getProfile(c, m.getGetProfileRequest());
            }
        });
        h.on(UserMessageType.E_ADD_NUM_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                p.addNumbers(c, m.getAddNumRequest());
            }
        });
        h.on(UserMessageType.E_IS_APP_CONTACT_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                p.isAppContact(c, m.getIsAppContactRequest());
            }
        });
        h.on(UserMessageType.E_DELETE_NUM_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                // removing a number the user does not have is no error (a delete made offline may follow)
                Set<String> mine = p.contacts.get(c.user);
                if (mine != null) {
                    mine.remove(m.getDeleteNumRequest().getNumber());
                }
                h.send(c, UserMessageType.E_DELETE_NUM_RSP, UserMessage.newBuilder().setDeleteContactsRes(
                        MediaContentType.DeleteContactsRes.newBuilder().setReturnCode(Handlers.ok(h.loggedIn(c) != null, ReturnCode.E_401_UNAUTHORIZED))));
            }
        });
        h.on(UserMessageType.E_BLOCK_NUM_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                UserProto.BlockNumRequest r = m.getBlockNumRequest();
                boolean done = p.block(c, r.getNumber(), true);
                h.send(c, UserMessageType.E_BLOCK_NUM_RSP, UserMessage.newBuilder().setBlockNumberRes(
                        MediaContentType.BlockNumberRes.newBuilder().setReturnCode(Handlers.ok(done, ReturnCode.E_422_UNPROCESSABLE_ENTITY))
                                .setTransactionId(r.getHeader().getRequestId())));
            }
        });
        h.on(UserMessageType.E_UNBLOCK_NUM_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                UserProto.UnblockNumRequest r = m.getUnblockNumRequest();
                boolean done = p.block(c, r.getNumber(), false);
                h.send(c, UserMessageType.E_UNBLOCK_NUM_RSP, UserMessage.newBuilder().setUnblockNumberRes(
                        MediaContentType.UnblockNumberRes.newBuilder().setReturnCode(Handlers.ok(done, ReturnCode.E_422_UNPROCESSABLE_ENTITY))
                                .setTransactionId(r.getHeader().getRequestId())));
            }
        });
    }

    private void setProfile(SignallingServer.Conn c, UserProto.SetProfileRequest r) throws IOException {
        Handlers.User u = h.loggedIn(c);
        if (u != null) {
            profiles.put(u.number, MediaContentType.Profile.newBuilder().setUserId(u.number).setUserName(r.getProfile().getFirstName())
                    .setPresenceStatusMsg(r.getProfile().getLastName()).setProfilePicId(r.getProfile().getStatus()).build());
        }
        h.send(c, UserMessageType.E_SET_PROFILE_RSP, UserMessage.newBuilder().setSetProfileRes(
                MediaContentType.SetProfileRes.newBuilder().setReturnCode(Handlers.ok(u != null, ReturnCode.E_401_UNAUTHORIZED))));
    }

    /** The target's stored profile; a signed-up number that never set one has an empty profile. */
    private void getProfile(SignallingServer.Conn c, UserProto.GetProfileRequest r) throws IOException {
        Handlers.User target = h.users.get(r.getTarget());
        boolean valid = h.loggedIn(c) != null && target != null && target.activated;
        MediaContentType.ProfileRes.Builder res = MediaContentType.ProfileRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY)).setTransactionId(r.getHeader().getRequestId());
        if (valid) {
            MediaContentType.Profile stored = profiles.get(target.number);
            res.setProfile(stored != null ? stored : MediaContentType.Profile.newBuilder().setUserId(target.number).build());
        }
        h.send(c, UserMessageType.E_GET_PROFILE_RSP, UserMessage.newBuilder().setProfileRes(res));
    }

    private void addNumbers(SignallingServer.Conn c, UserProto.AddNumRequest r) throws IOException {
        Handlers.User u = h.loggedIn(c);
        if (u != null) {
            if (!contacts.containsKey(u.number)) {
                contacts.put(u.number, new HashSet<String>());
            }
            contacts.get(u.number).addAll(r.getNumbersList());
        }
        h.send(c, UserMessageType.E_ADD_NUM_RSP, UserMessage.newBuilder().setAddContactsRes(
                MediaContentType.AddContactsRes.newBuilder().setReturnCode(Handlers.ok(u != null, ReturnCode.E_401_UNAUTHORIZED))));
    }

    /** The asked numbers that are signed-up, activated users. */
    private void isAppContact(SignallingServer.Conn c, UserProto.IsAppContactRequest r) throws IOException {
        boolean valid = h.loggedIn(c) != null;
        MediaContentType.IsAppContactRes.Builder res = MediaContentType.IsAppContactRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_401_UNAUTHORIZED));
        for (String number : r.getNumbersList()) {
            Handlers.User u = h.users.get(number);
            if (valid && u != null && u.activated) {
                res.addAppContacts(number);
            }
        }
        h.send(c, UserMessageType.E_IS_APP_CONTACT_RSP, UserMessage.newBuilder().setIsAppContactRes(res));
    }

    /** Adds or removes the number in the logged-in user's blocked set; false when that changes nothing. */
    private boolean block(SignallingServer.Conn c, String number, boolean add) {
        Handlers.User u = h.loggedIn(c);
        if (u == null || number.isEmpty()) {
            return false;
        }
        if (!blocked.containsKey(u.number)) {
            blocked.put(u.number, new HashSet<String>());
        }
        return add ? blocked.get(u.number).add(number) : blocked.get(u.number).remove(number);
    }
}
