package com.lanrilor.chat.net.endpoint;

import android.content.ContentValues;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.database.content.BaseRecord;
import com.lanrilor.chat.database.content.Contact;
import com.lanrilor.chat.database.content.ProfileImage;
import com.lanrilor.chat.lanrilor.usersearch.AWUser;
import com.lanrilor.chat.lanrilor.usersearch.ChatIdSearchMessage;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

/**
 * Reads the user's own record from the device-services user directory.
 */
public final class MDMEndpoint {
    private MDMEndpoint() {
    }

    /**
     * Looks chatId up in the directory and copies its names onto contact selfId and its image URL
     * onto that contact's profile image (notifying the profile observers when notify is set).
     * Nothing changes when the directory has no record for chatId.
     */
    public static void updateMdmInfoWithUsername(String chatId, long selfId, boolean notify) {
        ChatIdSearchMessage search = new ChatIdSearchMessage(new String[]{chatId});
        try {
            search.send();
        } catch (MalformedURLException e) {
            Logger.error("User info fetch failed", e);
            return;
        }
        if (search.mResponse == null || search.mResponse.Users == null) {
            return;
        }
        for (AWUser user : search.mResponse.Users) {
            if (chatId.equals(user.ChatId)) {
                Contact self = new Contact();
                self.firstName = user.FirstName;
                self.lastName = user.LastName;
                self.capitalizeNames();
                ContentValues values = new ContentValues();
                values.put("first_name", self.firstName);
                values.put("last_name", self.lastName);
                BaseRecord.updateById(ChatApplication.getAppContext(), Contact.contactUri, selfId, values);
                if (user.Image != null && !user.Image.isEmpty()) {
                    if (notify) {
                        ProfileImage.setAndNotifyFileTransferUrl(selfId, user.Image);
                    } else {
                        ProfileImage.setFileTransferUrl(selfId, user.Image);
                    }
                }
                return;
            }
        }
    }
}
