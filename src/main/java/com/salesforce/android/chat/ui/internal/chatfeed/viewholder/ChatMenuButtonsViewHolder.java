/*
 * Lays out one button for each option of a ChatButtonMenuMessage in a flexbox that runs in reverse
 * row order, and reports the chosen option back to the bound message. bind stores the message in
 * menuModel and rebuilds the buttons. Each click listener reads menuModel at click time, so it
 * reports to whichever message was bound most recently. Touch listeners swap the pressed and
 * normal colors, and a flag for each button lets it select its option once. The factory's build
 * does not clear its stored view.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.salesforce.android.chat.core.model.ChatButtonMenu;
import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatButtonMenuMessage;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChatMenuButtonsViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder {
    private FlexboxLayout buttonHolder;
    private Context context;

    private ChatButtonMenuMessage menuModel;

    ChatMenuButtonsViewHolder(View itemView) {
        super(itemView);
        buttonHolder = itemView.findViewById(R.id.chat_menu_button_holder);
        // In a left-to-right layout, ROW_REVERSE places the first option at the right end, with
        // each later option to its left.
        buttonHolder.setFlexDirection(FlexDirection.ROW_REVERSE);
        context = itemView.getContext();
    }

    @Override
    public void bind(Object object) {
        if (object instanceof ChatButtonMenuMessage) {
            menuModel = (ChatButtonMenuMessage) object;
            // Old buttons are removed so a recycled holder does not keep the previous message's
            // options.
            buttonHolder.removeAllViews();
            for (ChatButtonMenu.Option option : menuModel.getOptions()) {
                final View button = createButton(option);
                buttonHolder.addView(button);
            }
        }
    }

    private View createButton(final ChatButtonMenu.Option option) {
        // The ServiceChatButton style is passed as defStyleRes, with defStyleAttr 0, so that style
        // supplies the button's default look.
        final Button button = new Button(context, null, 0, R.style.ServiceChatButton);
        bindClickListeners(button, option);
        button.setText(option.getLabel());
        button.setClickable(true);
        return button;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners(final Button button, final ChatButtonMenu.Option option) {
        // Each button only reports its first click
        final AtomicBoolean clicked = new AtomicBoolean(false);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press and a cancel change the colors. A lift leaves the look as it was
                // set on press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setButtonState(button, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setButtonState(button, false);
                        break;
                }
                // Returning false lets the event go on to the button's own handling, so the click
                // listener still fires.
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked.getAndSet(true)) {
                    // menuModel is read when the click happens, not when the listener is made.
                    menuModel.selectOption(option);
                }
            }
        });
    }

    private void setButtonState(Button button, boolean isPressed) {
        if (isPressed) {
            // The pressed look uses the inverted secondary text color and the pressed drawable.
            // The else branch restores the normal pair.
            button.setTextColor(context.getResources().getColor(R.color.salesforce_brand_secondary_inverted));
            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.chat_button_pressed));
        } else {
            button.setTextColor(context.getResources().getColor(R.color.salesforce_brand_secondary));
            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.chat_button));
        }
    }

    public static class ChatMenuButtonsFactory implements ViewHolderFactory<ChatMenuButtonsViewHolder> {
        private View view;

        @Override
        public int getLayoutId() {
            return R.layout.chat_button_menu;
        }

        @Override
        public ViewHolderFactory<ChatMenuButtonsViewHolder> setView(View view) {
            this.view = view;
            return this;
        }

        @Override
        public ChatMenuButtonsViewHolder build() {
            // A build without a view set fails here.
            Arguments.checkNotNull(view);
            return new ChatMenuButtonsViewHolder(view);
        }

        @Override
        public int getKey() {
            // This key, 7, is distinct among the factories shown.
            return 7;
        }
    }
}
