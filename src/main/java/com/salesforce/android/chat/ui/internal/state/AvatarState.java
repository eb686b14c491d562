/*
 * getInitials returns null for any name that has an entry in the image map. The background depends
 * on the name alone, so one name gets one colour across calls and instances, and each call builds
 * a new drawable that can change without affecting another.
 */
package com.salesforce.android.chat.ui.internal.state;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.salesforce.android.chat.ui.internal.util.AgentNameUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The agents' avatars: an image where one was given for an agent, initials otherwise, and a
 * background colour chosen by the agent's name.
 */
public class AvatarState {
    /**
     * Palette indexed by the name's hash; adding or removing a colour changes the modulus and so
     * reassigns colours for most names.
     */
    private static final int[] BACKGROUND_COLORS = {0xFF1B5E9E, 0xFF2E7D32, 0xFF8E24AA, 0xFFC62828, 0xFF00695C};

    private final Map<String, Drawable> avatars = new HashMap<>();

    public void setAvatar(String key, Drawable avatar) {
        avatars.put(key, avatar);
    }

    public Drawable getAvatar(String key) {
        return avatars.get(key);
    }

    /**
     * Null where an avatar image stands for the agent.
     */
    public String getInitials(String agentName) {
        return avatars.containsKey(agentName) ? null : AgentNameUtils.getInitials(agentName);
    }

    /**
     * A round background, the same colour each time for the same name.
     */
    public Drawable getAgentBackground(String agentName) {
        int hash = agentName == null ? 0 : agentName.hashCode();
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // floorMod keeps the index between 0 and 4 even for a negative hash: -7 gives 3, where -7
        // % 5 would give -2.
        background.setColor(BACKGROUND_COLORS[Math.floorMod(hash, BACKGROUND_COLORS.length)]);
        return background;
    }
}
