/*
 * Opens its own TLS socket, writes requests as framed protobuf UserMessages and reads frames until
 * one of a wanted type arrives. signedUp runs sign-up, activation and login in that order, and
 * createGroup then works on a logged-in peer. Every header takes the next request id from one
 * counter kept per peer. Frames of other types read while waiting are dropped, so a message has to
 * be awaited before a later wait for some other type consumes it.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calbelia.proto.CommonProto;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto;
import com.calbelia.proto.UserProto.ActivateRequest;
import com.calbelia.proto.UserProto.LoginRequest;
import com.calbelia.proto.UserProto.SignupRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The other user in a test: a second device that speaks the protocol with the generated classes
 * over its own TLS connection to the signalling server stand-in.
 */
public class PeerClient {
    /**
     * The user id put in every header and the number signed up with.
     */
    public final String number;
    private final SSLSocket socket;
    private final DataInputStream in;
    /**
     * Starts at 1 and grows by one for each header built, so each request on this connection gets
     * its own id.
     */
    private long requestId = 1;

    public PeerClient(int port, String number) throws Exception {
        this.number = number;
        SSLContext context = SSLContext.getInstance("TLS");
        // Null managers make the context use the platform's default key and trust managers.
        context.init(null, null, new SecureRandom());
        socket = (SSLSocket) context.getSocketFactory().createSocket("localhost", port);
        // Handshakes at once, so a connection failure surfaces here rather than on the first send.
        socket.startHandshake();
        in = new DataInputStream(socket.getInputStream());
    }

    /** Signs up, activates and logs in on this connection. */
    public static PeerClient signedUp(int port, String number) throws Exception {
        PeerClient peer = new PeerClient(port, number);
        peer.send(UserMessageType.E_SIGNUP_RQT, UserMessage.newBuilder().setSignupRequest(
                SignupRequest.newBuilder().setHeader(peer.header()).setPasswordHash("peer-secret")));
        assertEquals(ReturnCode.E_200_OK, peer.await(UserMessageType.E_SIGNUP_RSP).getSignupRes().getReturnCode());
        peer.send(UserMessageType.E_ACTIVATE_RQT, UserMessage.newBuilder().setActivateRequest(
                ActivateRequest.newBuilder().setHeader(peer.header()).setActivationCode("1234")));
        // The activation reply is awaited so login comes after it; unlike sign-up and login, its
        // return code is not asserted.
        peer.await(UserMessageType.E_ACTIVATE_RSP);
        peer.send(UserMessageType.E_LOGIN_RQT, UserMessage.newBuilder().setLoginRequest(
                LoginRequest.newBuilder().setHeader(peer.header()).setPasswordHash("peer-secret").setDeviceId("peer")));
        assertEquals(ReturnCode.E_200_OK, peer.await(UserMessageType.E_LOGIN_RSP).getLoginRes().getReturnCode());
        return peer;
    }

    public CommonProto.Header header() {
        // Builds a fresh header with a new request id on every call, so call it once per request.
        return CommonProto.Header.newBuilder().setUserId(number).setClient("peer").setRequestId(requestId++).build();
    }

    /**
     * Synchronized so two threads sending at once cannot interleave the bytes of their frames,
     * each written in a single write.
     */
    public synchronized void send(UserMessageType type, UserMessage.Builder message) throws IOException {
        socket.getOutputStream().write(frame(type, message));
    }

    /** One whole frame as the server sends it: the 10-byte header, then the message. */
    static byte[] frame(UserMessageType type, UserMessage.Builder message) {
        // Sets version 1 on the builder passed in before building it.
        byte[] payload = message.setVersion(1).build().toByteArray();
        // The header is 10 bytes: a 2-byte protocol (0), a 2-byte message type, a 4-byte payload
        // length, then CR and LF. ByteBuffer writes big-endian, so a 5-byte payload gives a
        // 15-byte frame whose length field holds 5.
        ByteBuffer frame = ByteBuffer.allocate(10 + payload.length);
        frame.putShort((short) 0).putShort((short) type.getNumber()).putInt(payload.length).put((byte) '\r').put((byte) '\n').put(payload);
        return frame.array();
    }

    /** Reads frames until one of this type arrives, and returns its message. */
    public UserMessage await(UserMessageType type) throws IOException {
        // The timeout applies to each read, not to the whole wait, so unrelated traffic can
        // stretch the wait past 20 seconds.
        socket.setSoTimeout(20000);
        try {
            while (true) {
                byte[] header = new byte[10];
                in.readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header);
                int protocol = b.getShort();
                // Masking with 0xFFFF turns the signed short into 0..65535, so message types above
                // 32767 still compare correctly.
                int messageType = b.getShort() & 0xFFFF;
                byte[] payload = new byte[b.getInt()];
                in.readFully(payload);
                // Frames of another protocol or type are still read in full before being dropped,
                // which keeps the stream aligned on frame boundaries.
                if (protocol == 0 && messageType == type.getNumber()) {
                    return UserMessage.parseFrom(payload);
                }
            }
        } catch (SocketTimeoutException e) {
            fail("peer " + number + " got no " + type);
            // fail throws an AssertionError, so this return is never reached.
            return null;
        }
    }

    /** Creates a group with this peer as its admin, adds the members, and returns the group id. */
    public String createGroup(String name, String... members) throws IOException {
        send(UserMessageType.E_CREATE_GROUP_RQT, UserMessage.newBuilder().setCreateGroupRequest(
                UserProto.CreateGroupRequest.newBuilder().setHeader(header()).setGroupName(name)));
        // The group id from the create response is used as the signature of the add request.
        String groupId = await(UserMessageType.E_CREATE_GROUP_RSP).getCreateGroupRes().getGroupId();
        send(UserMessageType.E_ADD_USERS_TO_GROUP_RQT, UserMessage.newBuilder().setAddUsersToGroupRequest(
                UserProto.AddUsersToGroupRequest.newBuilder().setHeader(header()).setSignature(groupId).addAllMembers(Arrays.asList(members))));
        assertEquals(ReturnCode.E_200_OK, await(UserMessageType.E_ADD_USERS_TO_GROUP_RSP).getAddUsersToGroupRes().getReturnCode());
        return groupId;
    }

    public void close() throws IOException {
        socket.close();
    }
}
