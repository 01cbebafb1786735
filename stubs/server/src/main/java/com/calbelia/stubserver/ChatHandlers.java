// Stand-in for the product's signalling server, which cannot be had: its chat part (1:1 and group
// chat, delivery and read receipts, presence, typing). It is written from the client code
// (RequestPacketBuilder, ResponseHandler) and serves the tests and the example; it is not part of
// the SDK.
package com.calbelia.stubserver;

import com.calbelia.proto.MediaContentType;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sender of a chat or receipt gets its reply (10, 12, 14, 56, 58, 60, 62); the other user gets
 * the message (9, 11, 13, 55, 57, 59, 307) from this connection's user, held while it is offline.
 * The writer fields carry: destination = chat id, signature = peer number or group id (chat);
 * messageId = original sender, origin = chat id (receipts); signature = original sender (group
 * receipts).
 */
class ChatHandlers {

    private final Handlers h;

    private ChatHandlers(Handlers h) {
        this.h = h;
    }

    static void register(final Handlers h) {
        final ChatHandlers chat = new ChatHandlers(h);
        h.on(UserMessageType.E_CHAT_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                chat.chat(c, m.getChatRequest());
            }
        });
        h.on(UserMessageType.E_CHAT_DELIVERY_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                chat.delivery(c, m.getChatDeliveryRequest());
            }
        });
        h.on(UserMessageType.E_CHAT_READ_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                chat.read(c, m.getChatReadRequest());
            }
        });
        h.on(UserMessageType.E_GROUP_CHAT_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                chat.groupChat(c, m.getGroupChatRequest());
            }
        });
        h.on(UserMessageType.E_GROUP_CHAT_DELIVERY_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                UserProto.GroupChatDeliveryRequest r = m.getGroupChatDeliveryRequest();
                chat.groupReceipt(c, r.getGroupId(), r.getOrigin(), r.getSignature(), r.getSendTime(), false);
            }
        });
        h.on(UserMessageType.E_GROUP_CHAT_READ_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                UserProto.GroupChatReadRequest r = m.getGroupChatReadRequest();
                chat.groupReceipt(c, r.getGroupId(), r.getOrigin(), r.getSignature(), r.getReadTime(), true);
            }
        });
        h.on(UserMessageType.E_GET_PRESENCE_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                chat.presence(c, m.getGetPresenceRequest());
            }
        });
        h.on(UserMessageType.E_IS_TYPING_RQT, new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) throws IOException {
                chat.typing(c, m.getIsTypingRequest());
            }
        });
        // The clients' acknowledgements of what was relayed to them need no reply.
        Handlers.Handler ack = new Handlers.Handler() {
            public void handle(SignallingServer.Conn c, UserMessage m) {
            }
        };
        for (UserMessageType type : new UserMessageType[]{UserMessageType.E_CHAT_RSP, UserMessageType.E_CHAT_DELIVERY_RSP,
                UserMessageType.E_CHAT_READ_RSP, UserMessageType.E_GROUP_CHAT_RSP, UserMessageType.E_GROUP_CHAT_DELIVERY_RSP,
                UserMessageType.E_GROUP_CHAT_READ_RSP, UserMessageType.E_USER_PRESENCE_CHANGED_RSP, UserMessageType.E_IS_TYPING_RSP}) {
            h.on(type, ack);
        }
    }

    private static MediaContentType.Header from(Handlers.User u) {
        return MediaContentType.Header.newBuilder().setSourceNumber(u.number).build();
    }

    /** Replies 10 (the reply goes before any receipt for the chat), then relays 9 to the peer. */
    private void chat(SignallingServer.Conn c, UserProto.ChatRequest r) throws IOException {
        Handlers.User sender = h.loggedIn(c);
        Handlers.User peer = h.users.get(r.getSignature());
        boolean valid = sender != null && peer != null && !r.getDestination().isEmpty();
        h.send(c, UserMessageType.E_CHAT_RSP, UserMessage.newBuilder().setChatRes(MediaContentType.ChatRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY)).setChatId(r.getDestination())));
        if (valid) {
            h.deliver(peer, UserMessageType.E_CHAT_RQT, UserMessage.newBuilder().setChatReq(MediaContentType.ChatReq.newBuilder()
                    .setHeader(from(sender)).setChatId(r.getDestination()).setDstNumber(peer.number).setMessage(r.getBody())
                    .setTime(r.getSendTime()).setContentType(r.getChatType()).setThumbnailKey(r.getMediaName())
                    .setMimeType(r.getThumbUrl()).setFileName(r.getFileSize()).setFileSize(r.getFileLength())));
        }
    }

    /** Replies 56, then relays 55 to the group's other members (those that did not block it). */
    private void groupChat(SignallingServer.Conn c, UserProto.GroupChatRequest r) throws IOException {
        Handlers.User sender = h.loggedIn(c);
        List<String> members = GroupHandlers.members(r.getSignature());
        boolean valid = sender != null && members.contains(sender.number) && !r.getDestination().isEmpty();
        h.send(c, UserMessageType.E_GROUP_CHAT_RSP, UserMessage.newBuilder().setGroupChatRes(MediaContentType.GroupChatRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN)).setChatId(r.getDestination())));
        for (String number : valid ? members : new ArrayList<String>()) {
            if (!number.equals(sender.number)) {
                h.deliver(h.users.get(number), UserMessageType.E_GROUP_CHAT_RQT, UserMessage.newBuilder().setGroupChatReq(
                        MediaContentType.GroupChatReq.newBuilder().setHeader(from(sender)).setGroupId(r.getSignature())
                                .setChatId(r.getDestination()).setMessage(r.getBody()).setTime(r.getSendTime())
                                .setContentType(r.getChatType()).setThumbnailKey(r.getMediaName()).setMimeType(r.getThumbUrl())
                                .setFileName(r.getFileSize()).setFileSize(r.getFileLength())));
            }
        }
    }

    /**
     * A member's group delivery (57) or read (59) receipt: replies 58 or 60, and passes the receipt
     * on to the original sender only.
     */
    private void groupReceipt(SignallingServer.Conn c, String groupId, String chatId, String origSender, long time, boolean read)
            throws IOException {
        Handlers.User u = h.loggedIn(c);
        Handlers.User sender = h.users.get(origSender);
        List<String> members = GroupHandlers.members(groupId);
        boolean valid = u != null && sender != null && members.contains(u.number);
        ReturnCode code = Handlers.ok(valid, ReturnCode.E_403_FORBIDDEN);
        MediaContentType.Header from = valid ? from(u) : null;
        if (read) {
            h.send(c, UserMessageType.E_GROUP_CHAT_READ_RSP, UserMessage.newBuilder().setGroupChatReadRes(
                    MediaContentType.GroupChatReadRes.newBuilder().setReturnCode(code).setChatId(chatId)));
            if (valid) {
                h.deliver(sender, UserMessageType.E_GROUP_CHAT_READ_RQT, UserMessage.newBuilder().setGroupChatReadReq(
                        MediaContentType.GroupChatReadReq.newBuilder().setHeader(from).setChatId(chatId).setGroupId(groupId).setReadTime(time)));
            }
        } else {
            h.send(c, UserMessageType.E_GROUP_CHAT_DELIVERY_RSP, UserMessage.newBuilder().setGroupChatDeliveryRes(
                    MediaContentType.GroupChatDeliveryRes.newBuilder().setReturnCode(code).setChatId(chatId)));
            if (valid) {
                h.deliver(sender, UserMessageType.E_GROUP_CHAT_DELIVERY_RQT, UserMessage.newBuilder().setGroupChatDeliveryReq(
                        MediaContentType.GroupChatDeliveryReq.newBuilder().setHeader(from).setChatId(chatId).setGroupId(groupId)
                                .setDeliveredTime(time)));
            }
        }
    }

    /** Replies 12 to the recipient and passes the receipt (11) on to the original sender. */
    private void delivery(SignallingServer.Conn c, UserProto.ChatDeliveryRequest r) throws IOException {
        Handlers.User u = h.loggedIn(c);
        Handlers.User sender = h.users.get(r.getMessageId());
        boolean valid = u != null && sender != null;
        h.send(c, UserMessageType.E_CHAT_DELIVERY_RSP, UserMessage.newBuilder().setChatDeliveryRes(MediaContentType.ChatDeliveryRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY)).setChatId(r.getOrigin())));
        if (valid) {
            h.deliver(sender, UserMessageType.E_CHAT_DELIVERY_RQT, UserMessage.newBuilder().setChatDeliveryReq(
                    MediaContentType.ChatDeliveryReq.newBuilder().setHeader(from(u)).setChatId(r.getOrigin()).setDeliveredTime(r.getSendTime())));
        }
    }

    /** Replies 14 to the reader and passes the receipt (13) on to the original sender. */
    private void read(SignallingServer.Conn c, UserProto.ChatReadRequest r) throws IOException {
        Handlers.User u = h.loggedIn(c);
        Handlers.User sender = h.users.get(r.getMessageId());
        boolean valid = u != null && sender != null;
        h.send(c, UserMessageType.E_CHAT_READ_RSP, UserMessage.newBuilder().setChatReadRes(MediaContentType.ChatReadRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_422_UNPROCESSABLE_ENTITY)).setChatId(r.getOrigin())));
        if (valid) {
            h.deliver(sender, UserMessageType.E_CHAT_READ_RQT, UserMessage.newBuilder().setChatReadReq(
                    MediaContentType.ChatReadReq.newBuilder().setHeader(from(u)).setChatId(r.getOrigin()).setReadTime(r.getReadTime())));
        }
    }

    /** Each asked-for number that is signed up: "online" while logged in, else "offline" with its last-seen time. */
    private void presence(SignallingServer.Conn c, UserProto.GetPresenceRequest r) throws IOException {
        boolean valid = h.loggedIn(c) != null;
        MediaContentType.PresenceRes.Builder res = MediaContentType.PresenceRes.newBuilder()
                .setReturnCode(Handlers.ok(valid, ReturnCode.E_401_UNAUTHORIZED));
        for (String number : r.getUsersList()) {
            Handlers.User u = h.users.get(number);
            if (u != null && valid) {
                res.addPresence(MediaContentType.PresenceInfo.newBuilder().setNumber(number)
                        .setStatus(u.conn != null ? "online" : "offline").setLastSeenTime(u.conn != null ? 0 : u.lastSeen));
            }
        }
        h.send(c, UserMessageType.E_GET_PRESENCE_RSP, UserMessage.newBuilder().setPresenceRes(res));
    }

    /**
     * Passes the typing state (307) on to the destination number, or to the group's other members
     * when a group id is given, if they are online (it is not held); no reply.
     */
    private void typing(SignallingServer.Conn c, UserProto.IsTypingRequest r) throws IOException {
        Handlers.User u = h.loggedIn(c);
        List<String> to = r.getGroupId().isEmpty() ? Collections.singletonList(r.getDestination()) : GroupHandlers.members(r.getGroupId());
        if (u == null || !r.getGroupId().isEmpty() && !to.contains(u.number)) {
            return;
        }
        for (String number : to) {
            Handlers.User peer = h.users.get(number);
            if (peer != null && peer != u && peer.conn != null) {
                h.send(peer.conn, UserMessageType.E_IS_TYPING_RQT, UserMessage.newBuilder().setTypingReq(
                        MediaContentType.TypingReq.newBuilder().setHeader(from(u)).setGroupId(r.getGroupId()).setTyping(r.getTyping())));
            }
        }
    }
}
