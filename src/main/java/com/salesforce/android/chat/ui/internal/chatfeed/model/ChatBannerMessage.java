/*
 * Carries only a layout resource id for a banner item; the value is stored unchecked and never
 * changes.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

/**
 * A banner whose layout the feed item inflates.
 */
public class ChatBannerMessage {
    private final int layoutResId;

    public ChatBannerMessage(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}
