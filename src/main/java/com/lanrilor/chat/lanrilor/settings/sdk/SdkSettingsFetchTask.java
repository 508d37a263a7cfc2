package com.lanrilor.chat.lanrilor.settings.sdk;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.net.securechannel.h;
import com.lanrilor.net.securechannel.l;
import com.lanrilor.util.c;

import java.net.MalformedURLException;

/**
 * Fetches SDK settings from the console and applies them.
 */
public class SdkSettingsFetchTask implements AwTask {
    /**
     * Returns true only when a settings response came back. In that case the settings are applied
     * before returning.
     */
    @Override
    public boolean executeTask() {
        h secureChannelConfig = SdkSettingsSecureChannel.build();
        SdkSettings additionalSettingsList = null;

        if (secureChannelConfig.a()) {
            try {
                SdkSettingsSecureMessage message = new SdkSettingsSecureMessage();
                l secureRequest = new l(secureChannelConfig, message);
                secureRequest.send();
                // The response is read only after send has finished.
                additionalSettingsList = message.getResponse();
            } catch (MalformedURLException e) {
                c.e("Error sending secure channel message : " + e.getMessage());
            }
        } else {
            c.e("Error sending secure channel message.");
        }

        // With no response, the settings stored earlier stay untouched.
        if (additionalSettingsList != null) {
            SdkSettingsConfig.getInstance().applySdkProfileSetting(additionalSettingsList);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public AwTaskType getType() {
        return AwTaskType.ChatSDKSettingsFetchTask;
    }

    @Override
    public String getMessage() {
        // Reuses the login wait text.
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }
}
