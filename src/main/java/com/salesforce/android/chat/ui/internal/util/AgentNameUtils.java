/*
 * Static helpers for agent names; getInitials works on getDisplayName's output, so both treat null
 * as empty and ignore surrounding spaces.
 */
package com.salesforce.android.chat.ui.internal.util;

import java.util.Locale;

public final class AgentNameUtils {
    private AgentNameUtils() {
    }

    /**
     * The name as shown in the feed: trimmed, and empty for no name.
     */
    public static String getDisplayName(String agentName) {
        return agentName == null ? "" : agentName.trim();
    }

    /**
     * The upper-case first letters of the first and the last word: "Jane van Doe" gives "JD".
     */
    public static String getInitials(String agentName) {
        String[] words = getDisplayName(agentName).split("\\s+");
        String first = words[0];
        String last = words[words.length - 1];
        // A null or blank name splits into a single empty word, so the result is an empty string
        // instead of a failed substring.
        String initials = first.isEmpty() ? "" : first.substring(0, 1);
        if (words.length > 1) {
            initials += last.substring(0, 1);
        }
        return initials.toUpperCase(Locale.getDefault());
    }
}
