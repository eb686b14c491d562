/*
 * Holds an id, header text and menu items for the view to read, plus an enabled flag that starts
 * true and is the only field that can change. selectItem does not consult enabled, so the flag is
 * only reported through isEnabled and never blocks a choice here.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.model;

import com.salesforce.android.chat.core.model.ChatMenu;

/**
 * A menu with an optional header; the chosen item goes to the listener that the feed passed in.
 */
public class ChatMenuMessage {
    public interface Listener {
        void onItemSelected(ChatMenu.Item item);
    }

    private final String id;
    private final String headerText;
    private final ChatMenu.Item[] menuItems;
    private final Listener listener;
    private boolean enabled = true;

    public ChatMenuMessage(String id, String headerText, Listener listener, ChatMenu.Item... menuItems) {
        this.id = id;
        this.headerText = headerText;
        this.listener = listener;
        // The varargs array is stored as passed, so getMenuItems returns that same array.
        this.menuItems = menuItems;
    }

    public String getId() {
        return id;
    }

    public String getHeaderText() {
        return headerText;
    }

    public ChatMenu.Item[] getMenuItems() {
        return menuItems;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void selectItem(ChatMenu.Item item) {
        listener.onItemSelected(item);
    }
}
