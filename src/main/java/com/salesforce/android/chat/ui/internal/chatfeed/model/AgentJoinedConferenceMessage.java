/*
 * Records an agent's arrival; it adds nothing to AgentConferenceMessage, so only the class itself
 * tells a join from a leave.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

import java.util.Date;

/**
 * An agent joined the conference at the given time.
 */
public class AgentJoinedConferenceMessage extends AgentConferenceMessage {
    public AgentJoinedConferenceMessage(String agentName, Date timestamp) {
        super(agentName, timestamp);
    }
}
