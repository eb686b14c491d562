/*
 * Checks the chat feed's view holders the way the feed uses them: item inflates a factory's
 * layout, hands the view to the factory, builds the holder and binds one message. Each test then
 * reads the bound views or drives them with clicks, touches and rebinds. Click callbacks from
 * menus, button menus and the transfer notice all append to the shared selected list, so
 * assertions can read what was reported and in which order. AvatarState instances carry the
 * avatars and backgrounds that a factory is given before build.
 */
package com.salesforce.android.chat.ui.internal.chatfeed.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.chat.core.model.ChatButtonMenu;
import com.salesforce.android.chat.core.model.ChatMenu;
import com.salesforce.android.chat.ui.R;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Robolectric supplies real resources and inflation, so layouts, colors and strings resolve to the
 * same values the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fixed moment whose time of day, 14:05, is what the joined and left texts print.
     */
    private final Date time = new Date(2026 - 1900, Calendar.DECEMBER, 15, 14, 5);
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and
     * collects labels and notices in call order.
     */
    private final List<String> selected = new ArrayList<>();

    /** As the feed does: inflate the factory's layout into a parent, set the view, build, bind. */
    private <VH extends RecyclerView.ViewHolder> VH item(ViewHolderFactory<VH> factory, Object message) {
        // Inflating with attachToRoot false gives the view layout params from a FrameLayout parent
        // without adding it to that parent, as a RecyclerView adapter does. The cast to
        // BindableViewHolder fails with ClassCastException for a holder that cannot bind.
        View view = LayoutInflater.from(app).inflate(factory.getLayoutId(), new FrameLayout(app), false);
        VH holder = factory.setView(view).build();
        ((BindableViewHolder) holder).bind(message);
        return holder;
    }

    private String text(RecyclerView.ViewHolder holder, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the layout lacks the id.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        // Resolves a color resource to its ARGB int so it can be compared with
        // getCurrentTextColor.
        return app.getResources().getColor(id);
    }

    /**
     * Builds count items with ids 0 to count − 1 and labels item0, item1 and so on. The header may
     * be null, and the first argument "menu" is the key the avatar test registers its drawable
     * under.
     */
    private ChatMenuMessage menu(String header, int count) {
        ChatMenu.Item[] items = new ChatMenu.Item[count];
        for (int i = 0; i < count; i++) {
            items[i] = new ChatMenu.Item(i, "item" + i);
        }
        // Each selection appends the chosen item's label to selected, so repeated clicks show up
        // as repeated entries.
        return new ChatMenuMessage("menu", header, item -> selected.add(item.getLabel()), items);
    }

    /**
     * The name keeps its outer spaces in the message. The text shows it trimmed, and the initials
     * take the first and last words, skipping the middle one. The background must equal what the
     * same AvatarState gives for the untrimmed name.
     */
    @Test
    public void agentJoinedShowsNameTimeInitialsAndTheAgentsBackground() {
        AvatarState state = new AvatarState();
        AgentJoinedConferenceViewHolder holder = item(new AgentJoinedConferenceViewHolder.AgentJoinedConferenceFactory().setState(state),
                new AgentJoinedConferenceMessage("  Jane van Doe ", time));
        assertEquals("Jane van Doe joined at 14:05 PM", text(holder, R.id.agent_joined_conference_textview));
        assertEquals("JD", text(holder, R.id.agent_joined_avatar_text));
        int background = ((GradientDrawable) holder.itemView.getBackground()).getColor().getDefaultColor();
        // Compares the fill colors of the two GradientDrawables rather than the drawable objects
        // themselves.
        assertEquals(((GradientDrawable) state.getAgentBackground("  Jane van Doe ")).getColor().getDefaultColor(), background);
        // a message of another type leaves the item as it was
        holder.bind(new AgentLeftConferenceMessage("Max", time));
        assertEquals("JD", text(holder, R.id.agent_joined_avatar_text));
    }

    @Test
    public void agentLeftShowsNameAndTime() {
        AgentLeftConferenceViewHolder holder = item(new AgentLeftConferenceViewHolder.AgentLeftConferenceFactory(),
                new AgentLeftConferenceMessage("Max", time));
        assertEquals("Max left at 14:05 PM", text(holder, R.id.agent_left_conference_textview));
    }

    /**
     * The picture is registered under both the second message's id a2 and its name, so the check
     * holds whichever key the holder looks up. The first message matches neither key and falls
     * back to the initials MP.
     */
    @Test
    public void agentTypingShowsInitialsOrTheAvatarImageAndHidesTheAvatar() {
        AvatarState state = new AvatarState();
        ColorDrawable picture = new ColorDrawable(0xFF00FF00);
        state.setAvatar("Pic Agent", picture);
        state.setAvatar("a2", picture);
        AgentTypingViewHolder holder = (AgentTypingViewHolder) item(new AgentTypingViewHolder.AgentTypingFactory().setState(state),
                new AgentIsTypingMessage("a1", "Max Power"));
        View image = holder.itemView.findViewById(R.id.salesforce_agent_avatar);
        TextView initials = holder.itemView.findViewById(R.id.agent_initial_avatar_textview);
        assertEquals("MP", initials.getText().toString());
        assertEquals(View.VISIBLE, initials.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        holder.bind(new AgentIsTypingMessage("a2", "Pic Agent"));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertSame(picture, ((android.widget.ImageView) image).getDrawable());
        assertEquals(View.GONE, initials.getVisibility());
        // Hiding sets the avatar container to INVISIBLE rather than GONE, so the row keeps the
        // avatar's space.
        holder.hideAvatar();
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.salesforce_agent_avatar_container).getVisibility());
        holder.showAvatar();
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.salesforce_agent_avatar_container).getVisibility());
        // without a state the views keep what they had
        AgentTypingViewHolder stateless = item(new AgentTypingViewHolder.AgentTypingFactory(), new AgentIsTypingMessage("a1", "Max"));
        // With no state, the initials view keeps the layout's own empty text.
        assertEquals("", ((TextView) stateless.itemView.findViewById(R.id.agent_initial_avatar_textview)).getText().toString());
    }

    /**
     * The container is the holder's itemView, and each bind inflates the message's banner layout
     * into it.
     */
    @Test
    public void bannerIsInflatedOnceIntoTheContainer() {
        BannerContainerViewHolder holder = item(new BannerContainerViewHolder.BannerContainerFactory(),
                new ChatBannerMessage(R.layout.chat_agent_left_conference));
        ViewGroup container = (ViewGroup) holder.itemView;
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.agent_left_conference_textview) != null);
        // Binding the same layout again must not add a second child.
        holder.bind(new ChatBannerMessage(R.layout.chat_agent_left_conference));
        assertEquals(1, container.getChildCount());
        // a recycled holder shows the new message's banner in place of the old one
        holder.bind(new ChatBannerMessage(R.layout.chat_agent_joined_conference));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.agent_joined_conference_textview) != null);
    }

    /**
     * The two options become two buttons in option order; the second one is styled and then driven
     * through touch and click below.
     */
    @Test
    public void buttonMenuGivesOneStyledButtonPerOptionAndReportsOnlyTheFirstClick() {
        ChatButtonMenuMessage message = new ChatButtonMenuMessage(option -> selected.add(option.getLabel()),
                new ChatButtonMenu.Option(0, "Yes"), new ChatButtonMenu.Option(1, "No"));
        ChatMenuButtonsViewHolder holder = item(new ChatMenuButtonsViewHolder.ChatMenuButtonsFactory(), message);
        ViewGroup buttons = holder.itemView.findViewById(R.id.chat_menu_button_holder);
        assertEquals(2, buttons.getChildCount());
        Button no = (Button) buttons.getChildAt(1);
        assertEquals("No", no.getText().toString());
        assertEquals(color(R.color.salesforce_brand_secondary), no.getCurrentTextColor());
        // A down event swaps the text to the inverted brand color, and a cancel puts the original
        // color back. MotionEvent.obtain takes down time, event time, action, x, y and meta state.
        no.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(color(R.color.salesforce_brand_secondary_inverted), no.getCurrentTextColor());
        no.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(color(R.color.salesforce_brand_secondary), no.getCurrentTextColor());
        // The second click on No adds nothing, while the first click on Yes is still reported, so
        // the once-only rule holds per button and selected ends as No then Yes.
        no.performClick();
        no.performClick();
        buttons.getChildAt(0).performClick();
        assertEquals(List.of("No", "Yes"), selected);
        // a rebind replaces the buttons
        holder.bind(new ChatButtonMenuMessage(option -> { }, new ChatButtonMenu.Option(0, "Only")));
        // The two old buttons are gone and only the single new one remains.
        assertEquals(1, buttons.getChildCount());
    }

    /**
     * Position sets the padding: of three items, the first gets extra top padding, the last gets
     * extra bottom padding, and the middle one keeps the plain padding used here as the baseline.
     */
    @Test
    public void chatMenuStylesItemsByPositionAndReportsEveryClick() {
        AvatarState state = new AvatarState();
        ColorDrawable avatar = new ColorDrawable(0xFF123456);
        state.setAvatar("menu", avatar);
        // This factory takes its state through assignState rather than setState.
        ChatMenuMessageViewHolder holder = item(new ChatMenuMessageViewHolder.ChatMenuMessageFactory().assignState(state), menu(null, 3));
        ViewGroup items = holder.itemView.findViewById(R.id.chat_menu_item_container);
        // A null header hides the header text view with GONE.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.chat_menu_header_text).getVisibility());
        assertSame(avatar, ((android.widget.ImageView) holder.itemView.findViewById(R.id.salesforce_agent_avatar)).getDrawable());
        int normal = items.getChildAt(1).getPaddingTop();
        assertTrue(items.getChildAt(0).getPaddingTop() > normal);
        assertEquals(normal, items.getChildAt(1).getPaddingBottom());
        assertTrue(items.getChildAt(2).getPaddingBottom() > normal);
        // Unlike the button menu, this menu reports every click, so two clicks on item1 record it
        // twice.
        items.getChildAt(1).performClick();
        items.getChildAt(1).performClick();
        assertEquals(List.of("item1", "item1"), selected);
        // under a header the first item keeps the plain style; a lone item without one is Solo
        holder.bind(menu("Header", 2));
        assertEquals("Header", text(holder, R.id.chat_menu_header_text));
        assertEquals(2, items.getChildCount());
        assertEquals(normal, items.getChildAt(0).getPaddingTop());
        holder.bind(menu(null, 1));
        assertTrue(items.getChildAt(0).getPaddingTop() > normal && items.getChildAt(0).getPaddingBottom() > normal);
    }

    /**
     * Covers hover colors, the disabled look after a rebind, and how hiding the avatar also
     * toggles the footer space.
     */
    @Test
    public void chatMenuHoverDisabledStateAndAvatar() {
        ChatMenuMessage message = menu("Header", 1);
        ChatMenuMessageViewHolder holder = item(new ChatMenuMessageViewHolder.ChatMenuMessageFactory(), message);
        Button button = (Button) ((ViewGroup) holder.itemView.findViewById(R.id.chat_menu_item_container)).getChildAt(0);
        assertEquals(color(R.color.salesforce_brand_secondary), button.getCurrentTextColor());
        // Hover enter is a generic motion event, not a touch, and it switches the text to the
        // inverted contrast color.
        button.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 1, 1, 0));
        assertEquals(color(R.color.salesforce_contrast_inverted), button.getCurrentTextColor());
        // The enabled flag lives on the message, so it takes effect only when the message is bound
        // again.
        message.setEnabled(false);
        holder.bind(message);
        // The button is looked up again because a bind rebuilds the item views; the previous test
        // shows the item count following each bound message.
        Button disabled = (Button) ((ViewGroup) holder.itemView.findViewById(R.id.chat_menu_item_container)).getChildAt(0);
        assertFalse(disabled.isEnabled());
        assertNotEquals(color(R.color.salesforce_brand_secondary), disabled.getCurrentTextColor());
        // The top byte of an ARGB int is its alpha, and a value of 179 out of 255 means the
        // disabled text is drawn partly transparent.
        assertEquals(179, disabled.getCurrentTextColor() >>> 24);
        holder.hideAvatar();
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.salesforce_agent_avatar_container).getVisibility());
        // Hiding the avatar also removes the footer space with GONE, and showing the avatar brings
        // the space back.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.chat_menu_footer_space).getVisibility());
        holder.showAvatar();
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.chat_menu_footer_space).getVisibility());
    }

    @Test
    public void noAgentsAvailableIsAFixedNotice() {
        // The factory accepts any object as the message. Its itemView is itself the TextView, and
        // the test only requires that its text is not empty.
        NoAgentsAvailableViewHolder holder = item(new NoAgentsAvailableViewHolder.NoAgentsAvailableFactory(), new Object());
        // The key is checked on a fresh factory, so it does not depend on setView or build.
        assertEquals(10, new NoAgentsAvailableViewHolder.NoAgentsAvailableFactory().getKey());
        assertFalse(((TextView) holder.itemView).getText().toString().isEmpty());
    }

    @Test
    public void transferWaitingShowsTheNoticeAndCancels() {
        TransferWaitingViewHolder holder = item(new TransferWaitingViewHolder.TransferWaitingFactory(),
                new ChatBotTransferWaitingMessage(() -> selected.add("cancelled")));
        // The notice shows the connecting text from the string resource.
        assertEquals(app.getString(R.string.chatbot_transferring_connecting_message), text(holder, R.id.salesforce_notice_text));
        // Clicking cancel runs the runnable carried by the message, which records "cancelled".
        holder.itemView.findViewById(R.id.chatbot_transfer_cancel_button).performClick();
        assertEquals(List.of("cancelled"), selected);
    }

    /**
     * JUnit passes this test only if some statement in its body throws NullPointerException. Here
     * item binds a null message, and after that build is called a second time on the same factory.
     */
    @Test(expected = NullPointerException.class)
    public void buildWithoutSetViewFails() {
        AgentLeftConferenceViewHolder.AgentLeftConferenceFactory factory = new AgentLeftConferenceViewHolder.AgentLeftConferenceFactory();
        item(factory, null);
        factory.build();
    }
}
