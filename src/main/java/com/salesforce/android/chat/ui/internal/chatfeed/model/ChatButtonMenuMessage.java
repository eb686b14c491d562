/*
 * Holds the options for the view to draw and a listener for the choice; selectOption forwards
 * whatever option it receives without checking that it is one of these.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

import com.salesforce.android.chat.core.model.ChatButtonMenu;

/**
 * A menu shown as buttons; the chosen option goes to the listener that the feed passed in.
 */
public class ChatButtonMenuMessage {
    public interface Listener {
        void onOptionSelected(ChatButtonMenu.Option option);
    }

    private final Listener listener;
    private final ChatButtonMenu.Option[] options;

    public ChatButtonMenuMessage(Listener listener, ChatButtonMenu.Option... options) {
        this.listener = listener;
        // The varargs array is stored as passed, so getOptions returns that same array.
        this.options = options;
    }

    public ChatButtonMenu.Option[] getOptions() {
        return options;
    }

    public void selectOption(ChatButtonMenu.Option option) {
        listener.onOptionSelected(option);
    }
}
