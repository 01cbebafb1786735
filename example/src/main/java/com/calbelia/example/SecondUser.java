// The example (README, "Example"): the user the app chats with, on a second device.
package com.calbelia.example;

import com.calbelia.proto.CommonProto;
import com.calbelia.proto.MediaContentType.ChatReq;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto.ActivateRequest;
import com.calbelia.proto.UserProto.ChatDeliveryRequest;
import com.calbelia.proto.UserProto.LoginRequest;
import com.calbelia.proto.UserProto.SignupRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLSocketFactory;

/**
 * A second device that speaks the SDK's protocol itself (a 10-byte header: protocol, type, length,
 * CR LF; then the message): it signs up, activates and logs in, then confirms delivery of the
 * first chat message it gets.
 */
class SecondUser extends Thread {
    final String number;
    private final Socket socket;
    private final DataInputStream in;

    SecondUser(int port, String number, String password) throws IOException {
        this.number = number;
        // A daemon thread, so a chat that never arrives does not keep the JVM alive after the test
        // ends.
        setDaemon(true);
        socket = SSLSocketFactory.getDefault().createSocket("localhost", port);
        in = new DataInputStream(socket.getInputStream());
        // Each step waits for its response before the next is sent, so the constructor returns
        // only after login, or throws IOException if the stream ends.
        send(UserMessageType.E_SIGNUP_RQT, UserMessage.newBuilder().setSignupRequest(
                SignupRequest.newBuilder().setHeader(header()).setPasswordHash(password)));
        await(UserMessageType.E_SIGNUP_RSP);
        // the stand-in sends no SMS: it takes the code the SDK itself sends after signup
        send(UserMessageType.E_ACTIVATE_RQT, UserMessage.newBuilder().setActivateRequest(
                ActivateRequest.newBuilder().setHeader(header()).setActivationCode("1234")));
        await(UserMessageType.E_ACTIVATE_RSP);
        send(UserMessageType.E_LOGIN_RQT, UserMessage.newBuilder().setLoginRequest(
                LoginRequest.newBuilder().setHeader(header()).setPasswordHash(password).setDeviceId("second-device")));
        // The return code is only printed; a failed login does not stop the constructor.
        ReturnCode code = await(UserMessageType.E_LOGIN_RSP).getLoginRes().getReturnCode();
        System.out.println("[example] second user " + number + " login: " + code);
    }

    @Override
    public void run() {
        try {
            // Blocks until the first chat request; messages of other types that arrive first are
            // read and dropped.
            ChatReq chat = await(UserMessageType.E_CHAT_RQT).getChatReq();
            System.out.println("[example] second user got '" + chat.getMessage() + "' from " + chat.getHeader().getSourceNumber());
            // The delivery request carries the sender's number as message id and the chat id as
            // origin.
            send(UserMessageType.E_CHAT_DELIVERY_RQT, UserMessage.newBuilder().setChatDeliveryRequest(ChatDeliveryRequest.newBuilder()
                    .setHeader(header()).setMessageId(chat.getHeader().getSourceNumber()).setOrigin(chat.getChatId())
                    .setSendTime(System.currentTimeMillis())));
        } catch (IOException e) {
            // Any read or write error is printed and the thread ends without confirming delivery.
            System.out.println("[example] second user: " + e);
        }
    }

    private CommonProto.Header header() {
        return CommonProto.Header.newBuilder().setUserId(number).setClient("second-device").build();
    }

    private void send(UserMessageType type, UserMessage.Builder message) throws IOException {
        // Every message is sent with version 1.
        byte[] payload = message.setVersion(1).build().toByteArray();
        // Header is big-endian (ByteBuffer's default): 2-byte protocol 0, 2-byte type, 4-byte
        // length, CR, LF. A 25-byte payload gives a 35-byte write with the length bytes 00 00 00
        // 19.
        socket.getOutputStream().write(ByteBuffer.allocate(10 + payload.length).putShort((short) 0)
                .putShort((short) type.getNumber()).putInt(payload.length).put((byte) '\r').put((byte) '\n').put(payload).array());
    }

    /** Reads messages until one of this type comes. */
    private UserMessage await(UserMessageType type) throws IOException {
        // Loops until a matching message comes; the end of the stream ends it with an EOFException
        // from readFully.
        while (true) {
            ByteBuffer header = ByteBuffer.allocate(10);
            in.readFully(header.array());
            // The payload length is the int at offset 4, read big-endian like it is written.
            byte[] payload = new byte[header.getInt(4)];
            in.readFully(payload);
            // The type is masked to 16 bits so numbers above 32767 still match; the CR LF bytes
            // are not checked.
            if (header.getShort(0) == 0 && (header.getShort(2) & 0xFFFF) == type.getNumber()) {
                return UserMessage.parseFrom(payload);
            }
        }
    }
}
