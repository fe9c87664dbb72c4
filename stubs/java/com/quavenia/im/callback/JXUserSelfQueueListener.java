/*
 * Stand-in for the customer-service SDK core (com.quavenia.im), whose server can't be had: the logged-in
 * user's place in the agents' queue and the state of the session, called on the main thread.
 */
package com.quavenia.im.callback;

public interface JXUserSelfQueueListener {
    /** Waiting in the queue (the UI keeps the queue position). */
    int STATE_QUEUEING = 1;
    /** Being handed to another agent (the UI keeps the queue position). */
    int STATE_TRANSFERRING = 2;
    /** An agent serves the user. */
    int STATE_IN_SERVICE = 3;
    /** The agent invites the user back into the session. */
    int STATE_RECALL = 5;

    void onUserSelfQueueUpdate(String skillsId, int currentPosition);

    void onUserSelfStatus(String channelId, int state, String staffNickname);

    void onEnded(String skillsId, int reasonCode);
}
