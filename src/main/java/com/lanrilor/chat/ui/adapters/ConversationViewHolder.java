package com.lanrilor.chat.ui.adapters;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilor.chat.ui.widgets.DLPTextView;

/**
 * Holder for a Message Entry
 */
final class ConversationViewHolder {

    /**
     * Linear Layout for the whole message
     */
    LinearLayout contentLayout;
    /**
     * Linear Layout for the message bubble
     */
    public LinearLayout bubbleLayout;
    /**
     * Text view for the name of the person who sent the message
     */
    TextView nameText;
    /**
     * Avatar picture of the message
     */
    ImageView avatarImage;
    /**
     * Message text view
     */
    DLPTextView messageText;
    /**
     * The text that has the status: read, delivered, etc
     */
    TextView statusText;
    /**
     * The layout that contains both delivered and read ticks, text status, etc
     */
    LinearLayout statusLayout;
    /**
     * Text view for last delivered date
     */
    TextView timeText;
    /**
     * Frame for the attachment of the message
     */
    FrameLayout attachmentFrame;
    /**
     * Progress Bar
     */
    public ProgressBar progressBar;
    /**
     * Download Progress Bar
     */
    ProgressBar downloadProgress;
}
