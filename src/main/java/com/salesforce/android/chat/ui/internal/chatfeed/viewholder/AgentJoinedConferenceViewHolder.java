/*
 * Renders a chat-feed row saying that an agent joined a conference. bind reads the agent name and
 * timestamp from an AgentJoinedConferenceMessage, fills a localized sentence and the initials
 * text, and colors the message container with a background that the shared AvatarState picks for
 * that agent. The holder's constructor is private, so rows are made through the nested factory.
 * The factory takes a view and an AvatarState, and build wraps the view in a holder and then
 * clears it, so each setView call feeds a single build.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.AgentJoinedConferenceMessage;
import com.salesforce.android.chat.ui.internal.state.AvatarState;
import com.salesforce.android.chat.ui.internal.util.AgentNameUtils;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AgentJoinedConferenceViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {

    private TextView conferenceTextView;
    private TextView avatarText;
    private AvatarState state;
    private View messageContainer;

    @Override
    public void bind(Object object) {
        // Objects of any other type are ignored, and the views keep whatever was bound before.
        if (object instanceof AgentJoinedConferenceMessage) {
            Resources resources = conferenceTextView.getResources();
            AgentJoinedConferenceMessage model = (AgentJoinedConferenceMessage) object;
            //Get the agent name
            String name = AgentNameUtils.getDisplayName(model.getAgentName());
            // The raw agent name, not the display name, is the key for the background lookup in
            // AvatarState.
            String identity = model.getAgentName();
            //Format the message time
            String currentTime = new SimpleDateFormat("HH:mm a", Locale.getDefault()).format(model.getTimestamp());
            //Get the text for the avatar
            String avatarString = AgentNameUtils.getInitials(model.getAgentName());
            //Get the string from the resources
            String chatMessage = resources.getString(R.string.agent_has_joined_conference_message, name, currentTime);
            // This needs a non-null state, so the factory's setState must be called before build
            // for this holder to bind.
            applyAvatarBackground(identity);
            avatarText.setText(avatarString);
            conferenceTextView.setText(chatMessage);
        }
    }

    private void applyAvatarBackground(final String identity) {
        // The drawable is chosen per identity and set on the whole message container, not on the
        // avatar text view.
        Drawable backgroundDrawable = state.getAgentBackground(identity);
        messageContainer.setBackground(backgroundDrawable);
    }

    private AgentJoinedConferenceViewHolder(View itemView, AvatarState state) {
        super(itemView);
        conferenceTextView = itemView.findViewById(R.id.agent_joined_conference_textview);
        avatarText = itemView.findViewById(R.id.agent_joined_avatar_text);
        messageContainer = itemView.findViewById(R.id.agent_joined_conference_message_container);
        this.state = state;
    }

    /**
     * Responsible for building our {@link AgentJoinedConferenceViewHolder} objects.
     */
    public static class AgentJoinedConferenceFactory implements ViewHolderFactory<AgentJoinedConferenceViewHolder> {
        private View view;
        private AvatarState state;

        @Override
        public int getLayoutId() {
            return R.layout.chat_agent_joined_conference;
        }

        public AgentJoinedConferenceFactory setState(AvatarState state) {
            this.state = state;
            return this;
        }

        @Override
        public ViewHolderFactory<AgentJoinedConferenceViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public AgentJoinedConferenceViewHolder build() {
            // Arguments.checkNotNull rejects a build with no view set. The state is not checked
            // here.
            Arguments.checkNotNull(view);
            AgentJoinedConferenceViewHolder viewHolder = new AgentJoinedConferenceViewHolder(view, state);
            // Clearing the view means a second build without a new setView fails the check, rather
            // than wrapping the same view in two holders.
            view = null;
            return viewHolder;
        }

        @Override
        public int getKey() {
            // This is a fixed key. Each factory in this package that shows a getKey body returns a
            // different number.
            return 14;
        }
    }
}
