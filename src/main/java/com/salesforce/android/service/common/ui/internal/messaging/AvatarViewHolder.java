/*
 * A stateless contract; each implementation decides how its avatar hides and shows.
 */
package com.salesforce.android.service.common.ui.internal.messaging;

/**
 * A feed item whose agent avatar can be hidden and shown.
 */
public interface AvatarViewHolder {
    void hideAvatar();

    void showAvatar();
}
