/*
 * Bundles the class names of the app's receivers for the SDK's explicit events. Five names are set
 * once by the constructor and only read afterwards. The promotional-message receiver is the one
 * value outside the constructor: only its setter fills it, and it can change at any time.
 */
package com.ca.dao;

/**
 * Fully qualified class names of the app's broadcast receivers, one per CSExplicitEvents key.
 */
public class CSExplicitEventReceivers {
    private String cSUserJoinedReceiver;
    private String cSCallReceiverReceiver;
    private String cSChatReceiverReceiver;
    private String cSGroupNotificationReceiverReceiver;
    private String cSCallMissedReceiver;
    /**
     * Stays null until setCSPromotionalMessage is called, since no constructor argument feeds it.
     */
    private String cSPromotionalMessage;

    /**
     * Each argument is stored as given, with no check, so a null or wrong class name is kept and
     * handed on unchanged.
     */
    public CSExplicitEventReceivers(String cSUserJoinedReceiver, String cSCallReceiverReceiver, String cSChatReceiverReceiver,
                                    String cSGroupNotificationReceiverReceiver, String cSCallMissedReceiver) {
        this.cSUserJoinedReceiver = cSUserJoinedReceiver;
        this.cSCallReceiverReceiver = cSCallReceiverReceiver;
        this.cSChatReceiverReceiver = cSChatReceiverReceiver;
        this.cSGroupNotificationReceiverReceiver = cSGroupNotificationReceiverReceiver;
        this.cSCallMissedReceiver = cSCallMissedReceiver;
    }

    public String getCSUserJoinedReceiver() {
        return cSUserJoinedReceiver;
    }

    public String getCSCallReceiverReceiver() {
        return cSCallReceiverReceiver;
    }

    public String getCSChatReceiverReceiver() {
        return cSChatReceiverReceiver;
    }

    public String getCSGroupNotificationReceiverReceiver() {
        return cSGroupNotificationReceiverReceiver;
    }

    public String getCSCallMissedReceiver() {
        return cSCallMissedReceiver;
    }

    /**
     * Not part of the constructor; null (the default) leaves the stored promotional receiver as
     * it is on registration.
     */
    public String getCSPromotionalMessage() {
        return cSPromotionalMessage;
    }

    /**
     * Whatever is set last is what the getter returns; passing null puts the field back to its
     * default.
     */
    public void setCSPromotionalMessage(String cSPromotionalMessage) {
        this.cSPromotionalMessage = cSPromotionalMessage;
    }
}
