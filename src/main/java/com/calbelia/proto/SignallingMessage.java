/*
 * Wraps one decoded message in one of two shapes: the first constructor fills signal and data, the
 * second fills altSignal and altData, and the pair not set stays null. type records which shape
 * applies, 0 or 3 when built by the decoder.
 */
package com.calbelia.proto;

import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

public class SignallingMessage {

    public SignallingMessage( UserMessageType signal, UserMessage data, int type) {
        this.signal = signal;
        this.data = data;
        this.type = type;
    }

    public UserMessageType getSignal() {
        return signal;
    }

    private UserMessageType signal;
    private UserMessage data;
    private int type=0;
    /**
     * Set only by the cache constructor; null for user messages.
     */
    private CacheProto.StreamMessageType altSignal=null;
    private CacheProto.CacheMessage altData=null;


    public UserMessage getData() {
        return data;
    }
    public int getType() {
        return type;
    }

    public SignallingMessage( CacheProto.StreamMessageType altSignal, CacheProto.CacheMessage altData, int type) {
        this.altSignal = altSignal;
        this.altData = altData;
        this.type = type;
    }
    public CacheProto.StreamMessageType getAltSignal() {
        return altSignal;
    }

    public CacheProto.CacheMessage getAltData() {
        return altData;
    }

    }
