/*
 * The leave counterpart of AgentJoinedConferenceMessage; the two differ only in type, and that is
 * how they are told apart.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

import java.util.Date;

/**
 * An agent left the conference at the given time.
 */
public class AgentLeftConferenceMessage extends AgentConferenceMessage {
    public AgentLeftConferenceMessage(String agentName, Date timestamp) {
        super(agentName, timestamp);
    }
}
