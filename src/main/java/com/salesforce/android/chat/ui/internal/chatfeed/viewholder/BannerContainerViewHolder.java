/*
 * Hosts a banner in a chat-feed row. The row's root view is itself the container, and bind
 * inflates into it the layout resource that a ChatBannerMessage names. The factory wraps one
 * supplied view per build and clears it afterwards.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatBannerMessage;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class BannerContainerViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {

    private ViewGroup container;

    BannerContainerViewHolder(View itemView) {
        super(itemView);
        // The cast requires the root of the supplied view to be a ViewGroup; any other view makes
        // it throw a ClassCastException.
        container = (ViewGroup) itemView;
    }

    @Override
    public void bind(Object object) {
        if (object instanceof ChatBannerMessage) {
            ChatBannerMessage model = (ChatBannerMessage) object;
            // Inflating with the container as parent gives the child its layout params.
            // attachToRoot is false, so the child joins only after the old children are removed.
            View child = LayoutInflater.from(itemView.getContext()).inflate(model.getLayoutResId(), container, false);
            // The new banner replaces the one before, so a rebound recycled holder shows its
            // message's banner alone.
            container.removeAllViews();
            container.addView(child);
        }
    }

    public static class BannerContainerFactory implements ViewHolderFactory<BannerContainerViewHolder> {

        private View view;

        @Override
        public int getLayoutId() {
            return R.layout.chat_banner_container;
        }

        @Override
        public ViewHolderFactory<BannerContainerViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public BannerContainerViewHolder build() {
            // A build without a view set fails here. The view is then cleared, so each setView
            // feeds one holder.
            Arguments.checkNotNull(view);
            BannerContainerViewHolder viewHolder = new BannerContainerViewHolder(view);
            view = null;
            return viewHolder;
        }

        @Override
        public int getKey() {
            // This key, 8, is distinct among the factories shown.
            return 8;
        }
    }
}
