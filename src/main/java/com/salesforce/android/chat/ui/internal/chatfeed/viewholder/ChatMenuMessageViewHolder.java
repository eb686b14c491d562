/*
 * Renders a chat menu: optional header text above a container of item buttons. bind sets the
 * avatar image from AvatarState, shows or hides the header, and rebuilds one SalesforceButton for
 * each ChatMenu.Item, with each button's click calling back to menu.selectItem. createMenuItem
 * picks a style from whether there is a header, the item's index and the item count. It then wires
 * touch, click and hover listeners, and updateItemState applies the enabled and hovered colors
 * from menu.isEnabled(). hideAvatar and showAvatar toggle the avatar container and the footer
 * space together. The factory holds a view and a state for one build and clears both afterwards.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.core.model.ChatMenu;
import com.salesforce.android.chat.ui.R;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatMenuMessage;
import com.salesforce.android.chat.ui.internal.state.AvatarState;
import com.salesforce.android.service.common.ui.internal.messaging.AvatarViewHolder;
import com.salesforce.android.service.common.ui.views.SalesforceButton;
import com.salesforce.android.service.common.utilities.validation.Arguments;

class ChatMenuMessageViewHolder extends RecyclerView.ViewHolder implements BindableViewHolder, AvatarViewHolder {
    /**
     * This may be null, since the factory does not check it; bind then skips the avatar image.
     */
    private final AvatarState state;

    private TextView headerText;
    private ViewGroup itemContainer;

    private View avatarContainer;
    private ImageView avatarImage;
    private Space footerSpace;

    private Context context;

    private ChatMenuMessageViewHolder(View itemView, AvatarState state) {
        super(itemView);

        this.state = state;

        headerText = itemView.findViewById(R.id.chat_menu_header_text);
        itemContainer = itemView.findViewById(R.id.chat_menu_item_container);
        avatarContainer = itemView.findViewById(R.id.salesforce_agent_avatar_container);
        avatarImage = itemView.findViewById(R.id.salesforce_agent_avatar);
        footerSpace = itemView.findViewById(R.id.chat_menu_footer_space);

        context = itemView.getContext();

        // The footer space starts visible, matching the shown-avatar state.
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object object) {
        if (object instanceof ChatMenuMessage) {
            final ChatMenuMessage menu = (ChatMenuMessage) object;

            if (state != null) {
                // The avatar is looked up by the menu's id.
                avatarImage.setImageDrawable(state.getAvatar(menu.getId()));
            }
            // A null header is hidden with GONE, so it takes no space. The same null check also
            // drives the style choice in createMenuItem.
            if (menu.getHeaderText() != null) {
                headerText.setText(menu.getHeaderText());
                headerText.setVisibility(View.VISIBLE);
            } else {
                headerText.setVisibility(View.GONE);
            }

            // Items are cleared before adding, so a recycled holder shows only the current menu's
            // items.
            itemContainer.removeAllViews();
            for (final ChatMenu.Item menuItem : menu.getMenuItems()) {
                final SalesforceButton button = createMenuItem(menu, menuItem);
                itemContainer.addView(button);
            }
        }
    }

    @Override
    public void hideAvatar() {
        avatarContainer.setVisibility(View.INVISIBLE);
        // The footer spacing follows the avatar: GONE here drops its space along with the hidden
        // avatar.
        footerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showAvatar() {
        avatarContainer.setVisibility(View.VISIBLE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    private SalesforceButton createMenuItem(final ChatMenuMessage menu, final ChatMenu.Item menuItem) {

        // Example with no header and 1 item: Solo. With no header and 3 items: index 0 is Top,
        // index 1 keeps the default and index 2 is Bottom. With a header and 3 items: index 0
        // keeps the default and index 2 is Bottom. With a header and 1 item: index 0 equals count
        // minus 1, so it is Bottom.
        int styleId = R.style.ServiceChatMenuItem;
        int itemCount = menu.getMenuItems().length;
        if (menu.getHeaderText() == null && itemCount == 1) {
            styleId = R.style.ServiceChatMenuItem_Solo;
        } else if (menu.getHeaderText() == null && menuItem.getIndex() == 0 && itemCount > 1) {
            styleId = R.style.ServiceChatMenuItem_Top;
        } else if (menuItem.getIndex() == itemCount - 1) {
            styleId = R.style.ServiceChatMenuItem_Bottom;
        }

        // The style is applied both through the theme wrapper and as defStyleRes, so its
        // attributes reach the button.
        final SalesforceButton button = new SalesforceButton(new ContextThemeWrapper(itemView.getContext(), styleId), null, styleId);

        button.setText(menuItem.getLabel());

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // A move keeps the item dimmed. A lift or a cancel restores full alpha.
                        button.getBackground().setAlpha(77); // 30% alpha
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        button.getBackground().setAlpha(255); // full alpha
                        break;
                }
                // Returning false lets the event continue, so clicks are still delivered.
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click calls selectItem, and nothing here limits it to one. A disabled menu
                // blocks clicks through updateItemState.
                menu.selectItem(menuItem);
            }
        });

        button.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        // menu.isEnabled() is read at each hover event, so the colors follow the
                        // menu's state at that moment.
                        updateItemState(view, true, menu.isEnabled());
                        break;
                    case MotionEvent.ACTION_HOVER_MOVE:
                        // do nothing
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                    case MotionEvent.ACTION_CANCEL:
                        updateItemState(view, false, menu.isEnabled());
                        break;
                }
                return false;
            }
        });

        // New buttons start unhovered, with the menu's enabled state as of creation.
        updateItemState(button, false, menu.isEnabled());

        return button;
    }

    private void updateItemState(View view, boolean hovered, boolean enabled) {
        // The base color comes from the view's context, while the hover color uses the holder's
        // context.
        int color = view.getContext().getResources().getColor(R.color.salesforce_brand_secondary);
        if (enabled) {
            view.setClickable(true);
            view.setEnabled(true);
            if (hovered) {
                color = context.getResources().getColor(R.color.salesforce_contrast_inverted);
            }
        } else {
            // A disabled item is neither clickable nor enabled. Its text is the secondary color
            // with alpha set to 179 of 255.
            view.setClickable(false);
            view.setEnabled(false);
            color = ColorUtils.setAlphaComponent(color, 179); // 70% alpha
        }
        // Only a SalesforceButton gets the text color; any other view gets just the clickable and
        // enabled flags.
        if (view instanceof SalesforceButton) {
            ((SalesforceButton) view).setTextColor(color);
        }
    }

    public static class ChatMenuMessageFactory implements StateViewHolderFactory<ChatMenuMessageViewHolder> {
        private View view;
        private AvatarState state;

        @Override
        public StateViewHolderFactory setState(AvatarState state) {
            // This delegates to assignState, which returns the concrete factory type for chaining.
            return this.assignState(state);
        }

        @Override
        public int getLayoutId() {
            return R.layout.chat_menu_message;
        }

        @Override
        public ViewHolderFactory setView(View view) {
            return assignView(view);
        }

        public ChatMenuMessageFactory assignView(View view) {
            this.view = view;
            return this;
        }

        public ChatMenuMessageFactory assignState(AvatarState state) {
            this.state = state;
            return this;
        }

        @Override
        public ChatMenuMessageViewHolder build() {
            // Both fields are copied to locals and then cleared, so every build needs a new view,
            // and the state must be set again or it will be null.
            Arguments.checkNotNull(this.view);
            View view = this.view;
            AvatarState state = this.state;
            this.view = null;
            this.state = null;
            return new ChatMenuMessageViewHolder(view, state);
        }

        @Override
        public int getKey() {
            // This key, 6, is distinct among the factories shown.
            return 6;
        }
    }
}
