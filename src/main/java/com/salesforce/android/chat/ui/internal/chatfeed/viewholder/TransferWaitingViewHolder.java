/*
 * Shows the waiting indicator while a chatbot transfer is in progress, with a notice text and a
 * cancel button. bind sets the notice from a string resource and points the cancel button at the
 * bound ChatBotTransferWaitingMessage, so a click cancels that message's transfer. The private
 * constructor finds the views, and the factory wraps one view per build and clears it.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatBotTransferWaitingMessage;
import com.salesforce.android.service.common.ui.views.SalesforceTextView;
import com.salesforce.android.service.common.utilities.validation.Arguments;

public class TransferWaitingViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {

    private Button cancelButton;
    private SalesforceTextView noticeText;
    private Context context;

    @Override
    public void bind(final Object object) {
        if (object instanceof ChatBotTransferWaitingMessage) {
            // Each bind replaces any earlier listener, so a recycled holder cancels only the
            // message bound last.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatBotTransferWaitingMessage) object).cancelTransfer();
                }
            });
            // The notice is the same resource string for every message; only the listener depends
            // on the bound object.
            noticeText.setText(context.getResources().getString(R.string.chatbot_transferring_connecting_message));
        }
    }

    private TransferWaitingViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        cancelButton = itemView.findViewById(R.id.chatbot_transfer_cancel_button);
        noticeText = itemView.findViewById(R.id.salesforce_notice_text);
    }

    /**
     * Responsible for building our {@link TransferWaitingViewHolder} objects.
     */
    public static class TransferWaitingFactory implements ViewHolderFactory<TransferWaitingViewHolder> {

        private View view;

        @Override
        public int getLayoutId() {
            return R.layout.chatbot_transfer_waiting_indicator;
        }

        @Override
        public ViewHolderFactory<TransferWaitingViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public TransferWaitingViewHolder build() {
            // A build without a view set fails here. The view is then cleared, so each setView
            // feeds one holder.
            Arguments.checkNotNull(view);
            TransferWaitingViewHolder viewHolder = new TransferWaitingViewHolder(view);
            view = null;
            return viewHolder;
        }

        @Override
        public int getKey() {
            // This key, 9, is distinct among the factories shown.
            return 9;
        }
    }
}
