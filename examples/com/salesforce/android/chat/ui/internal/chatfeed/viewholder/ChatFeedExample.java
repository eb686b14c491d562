/*
 * Robolectric test that renders each chat feed item on its own. The item helper inflates a
 * factory's layout, builds and binds the holder, and prints the resulting view tree with
 * visibility, background colours and text. showEveryItem gives it one message of each kind, built
 * from system properties. It then clicks the first button, the first menu entry and the cancel
 * button so the callbacks print what they receive.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.salesforce.android.chat.core.model.ChatButtonMenu;
import com.salesforce.android.chat.core.model.ChatMenu;
import com.salesforce.android.chat.ui.internal.chatfeed.model.AgentIsTypingMessage;
import com.salesforce.android.chat.ui.internal.chatfeed.model.AgentJoinedConferenceMessage;
import com.salesforce.android.chat.ui.internal.chatfeed.model.AgentLeftConferenceMessage;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatBannerMessage;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatBotTransferWaitingMessage;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatButtonMenuMessage;
import com.salesforce.android.chat.ui.internal.chatfeed.model.ChatMenuMessage;
import com.salesforce.android.chat.ui.internal.state.AvatarState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Does the chat feed's part for every item under Robolectric: inflates the factory's layout, builds
 * the holder, binds a message made from the input, and prints what the item shows and what a click
 * selects or cancels. Input (system properties): agent, time (HH:mm), header, options
 * (comma-separated), banner (a layout name).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFeedExample {
    /**
     * Robolectric's application, used as the context for inflation and for resource lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The factory decides the layout and the holder type. The message goes to bind unchanged, so
     * its type must match what that holder expects, and a null message is passed through as it is.
     */
    private <VH extends RecyclerView.ViewHolder> VH item(ViewHolderFactory<VH> factory, Object message) {
        ViewGroup parent = new FrameLayout(app);
        // Inflating against a parent without attaching gives the view layout params from
        // FrameLayout while keeping it out of any hierarchy.
        View view = LayoutInflater.from(app).inflate(factory.getLayoutId(), parent, false);
        VH holder = factory.setView(view).build();
        ((BindableViewHolder) holder).bind(message);
        System.out.println("== " + factory.getClass().getSimpleName() + " (key " + factory.getKey() + ")");
        print(holder.itemView, "  ");
        return holder;
    }

    private static String color(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            // Colours print as eight hex digits with alpha first, e.g. opaque red 0xFFFF0000 gives
            // #FFFF0000.
            return String.format("#%08X", ((ColorDrawable) drawable).getColor());
        }
        // A GradientDrawable's colour is a ColorStateList that can be null; only its default
        // colour is printed.
        if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            return String.format("#%08X", ((GradientDrawable) drawable).getColor().getDefaultColor());
        }
        // A null background prints none; any other drawable prints only its class name.
        return drawable == null ? "none" : drawable.getClass().getSimpleName();
    }

    private static void print(View view, String indent) {
        // Visible views get no marker; other views print gone or invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
        String line = indent + view.getClass().getSimpleName() + visibility + " background " + color(view.getBackground());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " text \"" + text.getText() + "\" colour " + String.format("#%08X", text.getCurrentTextColor());
        }
        System.out.println(line);
        // Recurses depth first and adds two spaces of indent per level, so the printed lines
        // follow the shape of the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void showEveryItem() throws Exception {
        String agent = System.getProperty("agent", "Jane Doe");
        // Only hours and minutes are parsed, so the date part is whatever SimpleDateFormat fills
        // in by default.
        Date time = new SimpleDateFormat("HH:mm").parse(System.getProperty("time", "09:30"));
        // An empty header becomes null when the menu message is built below.
        String header = System.getProperty("header", "");
        // The default gives two labels. An empty property still yields one empty label, because
        // split returns a single element.
        String[] labels = System.getProperty("options", "Billing,Support").split(",");
        // Resolved to a layout id below; getIdentifier returns 0 when no layout has that name.
        String banner = System.getProperty("banner", "chat_bot_transfer_no_agents_available_message");
        // One AvatarState is shared by the three factories that take one, so all of them see the
        // same state.
        AvatarState state = new AvatarState();

        item(new AgentJoinedConferenceViewHolder.AgentJoinedConferenceFactory().setState(state),
                new AgentJoinedConferenceMessage(agent, time));
        item(new AgentLeftConferenceViewHolder.AgentLeftConferenceFactory(), new AgentLeftConferenceMessage(agent, time));
        item(new AgentTypingViewHolder.AgentTypingFactory().setState(state), new AgentIsTypingMessage("agent-1", agent));
        int bannerId = app.getResources().getIdentifier(banner, "layout", app.getPackageName());
        item(new BannerContainerViewHolder.BannerContainerFactory(), new ChatBannerMessage(bannerId));

        ChatButtonMenu.Option[] options = new ChatButtonMenu.Option[labels.length];
        ChatMenu.Item[] items = new ChatMenu.Item[labels.length];
        // Each option's and item's index is its position in the list, e.g. 0 for the first label
        // and 1 for the second.
        for (int i = 0; i < labels.length; i++) {
            options[i] = new ChatButtonMenu.Option(i, labels[i]);
            items[i] = new ChatMenu.Item(i, labels[i]);
        }
        RecyclerView.ViewHolder buttons = item(new ChatMenuButtonsViewHolder.ChatMenuButtonsFactory(),
                new ChatButtonMenuMessage(option -> System.out.println("  selected option " + option.getLabel()), options));
        ((ViewGroup) buttons.itemView.findViewById(com.salesforce.android.chat.ui.R.id.chat_menu_button_holder)).getChildAt(0).performClick();

        RecyclerView.ViewHolder menu = item(new ChatMenuMessageViewHolder.ChatMenuMessageFactory().setState(state),
                new ChatMenuMessage("menu-1", header.isEmpty() ? null : header,
                        menuItem -> System.out.println("  selected item " + menuItem.getLabel()), items));
        ((ViewGroup) menu.itemView.findViewById(com.salesforce.android.chat.ui.R.id.chat_menu_item_container)).getChildAt(0).performClick();

        // This item is bound with a null message.
        item(new NoAgentsAvailableViewHolder.NoAgentsAvailableFactory(), null);
        RecyclerView.ViewHolder waiting = item(new TransferWaitingViewHolder.TransferWaitingFactory(),
                new ChatBotTransferWaitingMessage(() -> System.out.println("  transfer cancelled")));
        ((Button) waiting.itemView.findViewById(com.salesforce.android.chat.ui.R.id.chatbot_transfer_cancel_button)).performClick();
    }
}
