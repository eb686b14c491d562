/*
 * Renders a chat-feed line saying that an agent left a conference, built from the agent's display
 * name and the message's formatted time. The nested factory keeps one view from setView, wraps it
 * in build and then drops it, so each build needs a fresh setView.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.AgentLeftConferenceMessage;
import com.salesforce.android.chat.ui.internal.util.AgentNameUtils;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AgentLeftConferenceViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {

    private TextView textView;

    public AgentLeftConferenceViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.agent_left_conference_textview);
    }

    @Override
    public void bind(Object object) {
        // Objects of other types leave the text unchanged.
        if (object instanceof AgentLeftConferenceMessage) {
            AgentLeftConferenceMessage model = (AgentLeftConferenceMessage) object;
            // The pattern matches the one in the joined-conference holder: a 09:30 timestamp
            // becomes "09:30 AM" in an English locale.
            String time = new SimpleDateFormat("HH:mm a", Locale.getDefault()).format(model.getTimestamp());
            String name = AgentNameUtils.getDisplayName(model.getAgentName());
            // The format arguments are the display name first, then the time.
            String chatMessage = textView.getResources().getString(R.string.agent_has_left_conference_message, name, time);
            textView.setText(chatMessage);
        }
    }

    public static class AgentLeftConferenceFactory implements ViewHolderFactory<AgentLeftConferenceViewHolder> {
        private View view;

        @Override
        public int getLayoutId() {
            return R.layout.chat_agent_left_conference;
        }

        @Override
        public ViewHolderFactory<AgentLeftConferenceViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public AgentLeftConferenceViewHolder build() {
            // A build without a view set fails here. The view is cleared after wrapping, so it
            // goes into at most one holder.
            Arguments.checkNotNull(view);
            AgentLeftConferenceViewHolder holder = new AgentLeftConferenceViewHolder(view);
            view = null;
            return holder;
        }

        @Override
        public int getKey() {
            // This key, 15, differs from the keys of the other factories in this package.
            return 15;
        }
    }
}
