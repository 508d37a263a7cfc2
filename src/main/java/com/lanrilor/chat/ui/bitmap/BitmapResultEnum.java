package com.lanrilor.chat.ui.bitmap;

/**
 * Use to verify the status of a bitmap that needs to be retrieved. This is the first step in downloading
 */
public enum BitmapResultEnum {

    /**
     * Default value : when the file has not been downloaded, but is supposed to be downloaded
     */
    IS_NOT_DOWNLOADED,

    /**
     * Used when this value is returned, the media cannot not be displayed as an image
     */
    IS_NOT_AN_IMAGE,

    /**
     * Value for when the downloading process is not done, and is in progress
     */
    IS_IN_PROGRESS,

    /**
     * Value for when for any reason, the image cannot be retrieved. Should display icon
     */
    IS_IRRETRIEVABLE
}
