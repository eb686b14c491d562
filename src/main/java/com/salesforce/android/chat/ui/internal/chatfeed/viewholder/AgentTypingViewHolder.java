/*
 * Shows the avatar for an agent-is-typing row, using the shared AvatarState to choose between
 * initials text and an avatar image. bind first asks for initials by agent name. If there are
 * initials, the text view shows them on the agent's background and the image is hidden; otherwise
 * the image shows the avatar looked up by agent id. hideAvatar and showAvatar come from
 * AvatarViewHolder and toggle the whole avatar container, separately from bind. The factory stores
 * a view and a state and builds the holder from them.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.AgentIsTypingMessage;
import com.salesforce.android.chat.ui.internal.state.AvatarState;
import com.salesforce.android.service.common.ui.internal.messaging.AvatarViewHolder;
import com.salesforce.android.service.common.ui.views.SalesforceTextView;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class AgentTypingViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder, AvatarViewHolder {
    private AvatarState state;
    private View avatarContainer;
    private ImageView avatarImage;
    private SalesforceTextView initialsText;

    AgentTypingViewHolder(View view, AvatarState state) {
        super(view);
        this.state = state;
        avatarContainer = view.findViewById(R.id.salesforce_agent_avatar_container);
        avatarImage = view.findViewById(R.id.salesforce_agent_avatar);
        initialsText = view.findViewById(R.id.agent_initial_avatar_textview);
    }

    @Override
    public void bind(Object object) {
        if (object instanceof AgentIsTypingMessage) {
            AgentIsTypingMessage chatTyping = (AgentIsTypingMessage) object;
            String agentName = chatTyping.getAgentName();

            // With no AvatarState, bind changes nothing, so the views keep their layout defaults
            // or whatever was bound last.
            if (state != null) {
                // A non-null initials result for the agent name picks this branch. The lookup is
                // repeated on the next line for the text.
                if (state.getInitials(agentName) != null) {
                    initialsText.setText(state.getInitials(agentName));
                    avatarImage.setVisibility(View.GONE);
                    initialsText.setVisibility(View.VISIBLE);
                    // Each branch sets both visibilities, so a recycled holder that switches
                    // branches never shows the image and the initials together.
                    initialsText.setBackground(state.getAgentBackground(agentName));
                } else {
                    // In this branch the avatar lookup is keyed by agent id, not agent name. The
                    // image view shows that avatar in place of the initials.
                    avatarImage.setImageDrawable(state.getAvatar(chatTyping.getAgentId()));
                    avatarImage.setVisibility(View.VISIBLE);
                    initialsText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void hideAvatar() {
        // INVISIBLE, unlike GONE, keeps the container's space, so the row does not shift when its
        // avatar is hidden.
        avatarContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAvatar() {
        avatarContainer.setVisibility(View.VISIBLE);
    }

    public static class AgentTypingFactory implements StateViewHolderFactory<AgentTypingViewHolder> {
        private View view;
        private AvatarState state;

        @Override
        public int getLayoutId() {
            return R.layout.salesforce_message_agent_is_typing;
        }

        @Override
        public ViewHolderFactory<AgentTypingViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public AgentTypingViewHolder build() {
            Arguments.checkNotNull(view);
            // The holder gets whatever state was last set, which may be null; bind then leaves the
            // avatar views alone.
            return new AgentTypingViewHolder(view, state);
        }

        @Override
        public StateViewHolderFactory setState(AvatarState state) {
            this.state = state;
            return this;
        }

        @Override
        public int getKey() {
            // This key, 12, differs from the other factories' keys shown here.
            return 12;
        }
    }
}
