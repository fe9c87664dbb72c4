/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: one event
 * handed to the JXEventListners, with the message it concerns as data.
 */
package com.quavenia.im.chat.manager;

public class JXEventNotifier {
    public enum Event {
        MESSAGE_NEW,
        MESSAGE_OFFLINE,
        MESSAGE_REVOKE,
        MESSAGE_PUSH,
        /** A message of this user was sent and stored. */
        MESSAGE_SENT
    }

    private final Event event;
    private final Object data;

    public JXEventNotifier(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
