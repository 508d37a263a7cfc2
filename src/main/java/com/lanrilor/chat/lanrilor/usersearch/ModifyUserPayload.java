/*
 * Gson request body that carries the image data as the field DisplayImage.
 */
package com.lanrilor.chat.lanrilor.usersearch;

public class ModifyUserPayload {
    public ModifyUserPayload(String imgData) {
        DisplayImage = imgData;
    }

    public String DisplayImage;
}
