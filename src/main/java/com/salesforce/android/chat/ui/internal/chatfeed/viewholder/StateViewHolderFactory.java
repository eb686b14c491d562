package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.internal.state.AvatarState;

/**
 * A {@link ViewHolderFactory} that also receives the avatar state.
 *
 * @param <VH> The ViewHolder that should be built.
 */
public interface StateViewHolderFactory<VH extends RecyclerView.ViewHolder> extends ViewHolderFactory<VH> {
    /**
     * Sets the {@link AvatarState} passed to the built view holder.
     *
     * @param state The state model
     * @return The ViewholderFactory itself, for chaining
     */
    StateViewHolderFactory setState(AvatarState state);
}
