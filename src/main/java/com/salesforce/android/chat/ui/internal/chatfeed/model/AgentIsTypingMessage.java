/*
 * An immutable pair of agent id and name for the typing indicator; both values are stored exactly
 * as given, null included, with no checks.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

/**
 * The agent is typing.
 */
public class AgentIsTypingMessage {
    private final String agentId;
    private final String agentName;

    public AgentIsTypingMessage(String agentId, String agentName) {
        this.agentId = agentId;
        this.agentName = agentName;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }
}
