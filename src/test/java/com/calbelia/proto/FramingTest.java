/*
 * Round-trips frames through RequestPacketBuilder and MessageDecoder: a user request that decodes
 * as type 0, and a channel message that decodes as type 3. A user frame with byte 1 overwritten
 * must decode to null.
 */
package com.calbelia.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbelia.config.ConnectConfig;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** A request built by RequestPacketBuilder decodes through MessageDecoder into the same message. */
public class FramingTest {

    @Test
    public void userRequestDecodesIntoTheSameTypeAndFields() {
        // The builder takes the header's user id from this static field, and the decoded request
        // must carry it back.
        ConnectConfig.currentUserId = "+15550100";
        ByteArrayOutputStream frame = new RequestPacketBuilder().buildIsTypingRequest("+15550101", "", true);
        byte[] bytes = frame.toByteArray();
        // Bytes 4 to 7 hold the length big-endian, counting all but the first 10 bytes, so a
        // 60-byte frame carries 50. Masking with 0xFF keeps a byte of 0x80 or more from turning
        // negative.
        assertEquals(bytes.length - 10, ((bytes[4] & 0xFF) << 24) | ((bytes[5] & 0xFF) << 16) | ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF));

        SignallingMessage decoded = new MessageDecoder().decode(bytes, bytes.length);
        assertEquals(0, decoded.getType());
        assertEquals(UserProto.UserMessageType.E_IS_TYPING_RQT, decoded.getSignal());
        UserProto.IsTypingRequest request = decoded.getData().getIsTypingRequest();
        assertEquals("+15550100", request.getHeader().getUserId());
        assertEquals("+15550101", request.getDestination());
        assertTrue(request.getTyping());
    }

    @Test
    public void channelFrameDecodesAsProtocolThree() {
        // Version 7 is a marker that must survive the round trip.
        CacheProto.CacheMessage message = CacheProto.CacheMessage.newBuilder().setVersion(7).build();
        byte[] bytes = new RequestPacketBuilder().encodeChannelPacket(message, CacheProto.StreamMessageType.forNumber(2)).toByteArray();

        SignallingMessage decoded = new MessageDecoder().decode(bytes, bytes.length);
        assertEquals(3, decoded.getType());
        assertEquals(2, decoded.getAltSignal().getNumber());
        assertEquals(7, decoded.getAltData().getVersion());
    }

    @Test
    public void framesOfOtherProtocolsAreDropped() {
        byte[] bytes = new RequestPacketBuilder().buildIsTypingRequest("+15550101", "", true).toByteArray();
        // Setting byte 1 to 5 or to 10 makes decode return null instead of a message.
        bytes[1] = 5;
        assertNull(new MessageDecoder().decode(bytes, bytes.length));
        bytes[1] = 10;
        assertNull(new MessageDecoder().decode(bytes, bytes.length));
    }
}
