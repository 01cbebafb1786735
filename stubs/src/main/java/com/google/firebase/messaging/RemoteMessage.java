// Stand-in for Firebase Cloud Messaging's RemoteMessage: the registry does not serve Firebase.
// Written from the SDK's callers: only the members they use. A host or test builds the message.
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: who sent it, its id and its data. */
public class RemoteMessage {
    private final String from;
    private final String messageId;
    private final Map<String, String> data;

    public RemoteMessage(String from, String messageId, Map<String, String> data) {
        this.from = from;
        this.messageId = messageId;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }
}
