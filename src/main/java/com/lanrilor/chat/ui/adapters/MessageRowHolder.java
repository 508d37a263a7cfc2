package com.lanrilor.chat.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class containing references to stateful components of chat bubble views.
 */
final class MessageRowHolder {
    public ImageView avatar;
    public ImageView deliveryIcon;
    public ImageView statusIcon;
    public TextView senderName;
    public TextView messageText;
    public TextView timeText;
    public ImageView attachmentIcon;

    /**
     * The byte argument of the other constructor is unused; it only gives the package a
     * constructor besides this private one.
     */
    private MessageRowHolder() {}

    MessageRowHolder(byte ignored) {
        this();
    }
}
