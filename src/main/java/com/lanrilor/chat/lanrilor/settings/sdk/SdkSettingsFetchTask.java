/*
 * Performs one settings fetch over the secure channel and applies the result. It builds a
 * SecureChannelConfig, and only when that config reports ready does it send an
 * SdkSettingsSecureMessage through a SecuredRequest and take the message's response. A non-null
 * response goes to the shared SdkSettingsConfig, which writes every setting into preferences.
 */
package com.lanrilor.chat.lanrilor.settings.sdk;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecuredRequest;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

/**
 * Fetches SDK settings from the console and applies them.
 */
public class SdkSettingsFetchTask implements AwTask {
    @Override
    public boolean executeTask() {
        // build either reuses stored channel values or bootstraps a new channel; see
        // SdkSettingsSecureChannel.
        SecureChannelConfig secureChannelConfig = SdkSettingsSecureChannel.build();
        SdkSettings additionalSettingsList = null;

        if (secureChannelConfig.isReady()) {
            try {
                SdkSettingsSecureMessage message = new SdkSettingsSecureMessage();
                SecuredRequest secureRequest = new SecuredRequest(secureChannelConfig, message);
                secureRequest.send();
                additionalSettingsList = message.getResponse();
            } catch (MalformedURLException e) {
                Logger.error("Error sending secure channel message : " + e.getMessage());
            }
        } else {
            Logger.error("Error sending secure channel message.");
        }

        // Null here covers three cases: a channel that was not ready, a MalformedURLException, and
        // a message with no response. All three return false without calling
        // applySdkProfileSetting, so the settings preferences stay as they were.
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
        return ChatApplication.getAppContext().getString(R.string.login_please_wait);
    }
}
