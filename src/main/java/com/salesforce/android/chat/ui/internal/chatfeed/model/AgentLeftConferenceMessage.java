package com.salesforce.android.chat.ui.internal.chatfeed.model;

import java.util.Date;

/**
 * An agent left the conference at the given time.
 */
public class AgentLeftConferenceMessage {
    private final String agentName;
    private final Date timestamp;

    public AgentLeftConferenceMessage(String agentName, Date timestamp) {
        this.agentName = agentName;
        this.timestamp = timestamp;
    }

    public String getAgentName() {
        return agentName;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
