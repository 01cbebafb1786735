/*
 * Turns one received frame into a SignallingMessage by reading a big-endian header of type,
 * subtype and payload size. It then parses the payload as a user protobuf for type 0 or a cache
 * protobuf for type 3. Any other type, or any exception while decoding, yields null.
 */
package com.calbelia.proto;

import com.calbelia.config.ConnectConfig;
import com.calbelia.messaging.CoreManager;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import java.util.Arrays;

public class MessageDecoder{

        public SignallingMessage decode(byte[] data, int len ){
            try {
                data = Arrays.copyOfRange(data, 0, len);
                // Header layout: bytes 0-1 type, 2-3 subtype, 4-7 payload length; the payload
                // starts at byte 10, so bytes 8-9 are not read.
                byte[] msgType = Arrays.copyOfRange(data, 0, 2);
                byte[] msgSubType = Arrays.copyOfRange(data, 2, 4);
                byte[] msgSize = Arrays.copyOfRange(data, 4, 8);
                int msgSizeInt = readInt(msgSize);

                int type=readShort(msgType);
                int subType=readShort(msgSubType);

                SignallingMessage msg=null;
                if(type<10) {
                    // A length running past the data pads the copy with zeros, while a length with
                    // its top bit set reads as negative and makes copyOfRange throw, which ends in
                    // the catch.
                    byte[] message = Arrays.copyOfRange(data, 10, 10 + msgSizeInt);
                    if (type == 0) {
                        UserMessage um = UserMessage.parseFrom(message);
                        msg = new SignallingMessage(UserMessageType.forNumber(subType), um,type);
                    } else if (type==3) {
                        CacheProto.CacheMessage cm=CacheProto.CacheMessage.parseFrom(message);
                        msg = new SignallingMessage(CacheProto.StreamMessageType.forNumber(subType), cm,type);
                    } else {
                        ConnectConfig.log.info("unknown signalling");
                    }
                }else
                {
                    ConnectConfig.log.info("unknown signalling.Message may be of residual data of previous one");
                }
                return msg;
            }catch (Exception e)
            {
                ConnectConfig.log.info("Exception in decoding");
                CoreManager.logException(e);
                return null;
            }
        }

    private int readShort( byte[] bytes )
    {
        // Big-endian with masking, so bytes 0x01 0x02 give 258 and the result stays in 0 to 65535,
        // never negative.
        return (bytes[1] & 0xFF) | (bytes[0] & 0xFF) << 8;
    }
    private int readInt( byte[] bytes )
    {
        return (bytes[3] & 0xFF) | (bytes[2] & 0xFF) << 8
                | (bytes[1] & 0xFF) << 16 | (bytes[0] & 0xFF) << 24;
    }

}
