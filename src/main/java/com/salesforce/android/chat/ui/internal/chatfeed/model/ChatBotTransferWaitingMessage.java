/*
 * Holds the listener given at construction and forwards each cancelTransfer call to it directly on
 * the calling thread, so every call reaches it, repeats included.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

/**
 * A transfer from the bot to an agent is under way; cancelling goes to the listener that the feed
 * passed in.
 */
public class ChatBotTransferWaitingMessage {
    public interface Listener {
        void onTransferCancelled();
    }

    private final Listener listener;

    public ChatBotTransferWaitingMessage(Listener listener) {
        this.listener = listener;
    }

    public void cancelTransfer() {
        listener.onTransferCancelled();
    }
}
