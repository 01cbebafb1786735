package com.calbelia.proto;

import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

public class SignallingMessage {

    public SignallingMessage( UserMessageType typ, UserMessage dat, int t1) {
        this.signal = typ;
        this.data = dat;
        this.type = t1;
    }

    public UserMessageType getSignal() {
        return signal;
    }

    private UserMessageType signal;
    private UserMessage data;
    private int type=0;
    private CacheProto.StreamMessageType altSignal=null;
    private CacheProto.CacheMessage altData=null;


    public UserMessage getData() {
        return data;
    }
    public int getType() {
        return type;
    }

    public SignallingMessage( CacheProto.StreamMessageType typ1, CacheProto.CacheMessage dat1, int t) {
        this.altSignal = typ1;
        this.altData = dat1;
        this.type = t;
    }
    public CacheProto.StreamMessageType getAltSignal() {
        return altSignal;
    }

    public CacheProto.CacheMessage getAltData() {
        return altData;
    }

    }
