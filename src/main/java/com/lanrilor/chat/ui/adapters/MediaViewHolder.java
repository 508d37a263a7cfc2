package com.lanrilor.chat.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class to hold the icon and filename of the file
 */
final class MediaViewHolder {
    /**
     * The icon image view that will show the to-be-expanded image
     */
    public ImageView thumbnailImage;
    /**
     * This is the mini icon that shows in the message bubble to indicate whether it is an image, etc
     */
    public ImageView iconImage;
    /**
     * File name of the retrieved file
     */
    public TextView fileNameText;
}
