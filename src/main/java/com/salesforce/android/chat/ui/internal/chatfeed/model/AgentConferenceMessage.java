/*
 * Base for the joined and left conference messages: both subclasses pass the agent name and time
 * through the protected constructor, and neither value can change afterwards.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

import java.util.Date;

/**
 * Something an agent did in a conference, at the given time.
 */
public abstract class AgentConferenceMessage {
    private final String agentName;
    private final Date timestamp;

    protected AgentConferenceMessage(String agentName, Date timestamp) {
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
