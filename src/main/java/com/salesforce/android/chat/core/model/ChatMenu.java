/*
 * Value type for a list menu: each Item pairs its position with the label shown, both fixed at
 * construction.
 */
package com.salesforce.android.chat.core.model;

/**
 * A menu offered as a list of items.
 */
public class ChatMenu {
    /**
     * Immutable; ChatFeedExample uses the item's place in its array as the index.
     */
    public static class Item {
        private final int index;
        private final String label;

        public Item(int index, String label) {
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
