/*
 * Value type for a button menu: each Option pairs its position with the label shown, both fixed at
 * construction.
 */
package com.salesforce.android.chat.core.model;

/**
 * A menu offered as buttons.
 */
public class ChatButtonMenu {
    /**
     * Immutable; ChatFeedExample uses the option's place in its array as the index.
     */
    public static class Option {
        private final int index;
        private final String label;

        public Option(int index, String label) {
            this.index = index;
            this.label = label;
        }

        public int getIndex() {
            return index;
        }

        public String getLabel() {
            return label;
        }
    }
}
