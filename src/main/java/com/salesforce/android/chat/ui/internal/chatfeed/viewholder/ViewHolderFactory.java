/*
 * Factories are told apart by getKey; setView returns the factory itself, so setting the view and
 * calling build fit in one chained expression.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a feed item's holder: the feed inflates getLayoutId(), hands the view to setView, then
 * builds.
 *
 * @param <VH> The ViewHolder that should be built.
 */
public interface ViewHolderFactory<VH extends RecyclerView.ViewHolder> {
    int getLayoutId();

    ViewHolderFactory<VH> setView(View view);

    VH build();

    /**
     * The item type's key in the feed.
     */
    int getKey();
}
