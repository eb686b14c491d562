/*
 * Shows a fixed "no agents available" row. bind ignores its argument, so every row of this type
 * looks the same as when it was inflated. The factory wraps one view per build and clears it.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class NoAgentsAvailableViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {

    NoAgentsAvailableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object object) {
        // Do nothing.
    }

    public static class NoAgentsAvailableFactory implements ViewHolderFactory<NoAgentsAvailableViewHolder> {

        private View view;

        @Override
        public int getLayoutId() {
            return R.layout.chat_bot_transfer_no_agents_available_message;
        }

        @Override
        public ViewHolderFactory<NoAgentsAvailableViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public NoAgentsAvailableViewHolder build() {
            // A build without a view set fails here. The field is cleared afterwards, so each
            // setView feeds one holder.
            Arguments.checkNotNull(view);
            NoAgentsAvailableViewHolder viewHolder = new NoAgentsAvailableViewHolder(view);
            view = null;
            return viewHolder;
        }

        @Override
        public int getKey() {
            // This key, 10, is distinct among the factories shown.
            return 10;
        }
    }
}
