package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

/**
 * A feed item's holder that shows the message bound to it.
 */
public interface BindableViewHolder {
    /**
     * Shows the given message; a message of another type leaves the holder as it was.
     */
    void bind(Object object);
}
