/*
 * Fetches chat settings over the secure channel and applies them. It builds or reuses the channel
 * config and sends a SettingsSecureMessage through SecuredRequest only when the config is ready.
 * Any parsed Settings is passed to SettingsConfig. It returns true only when a Settings object
 * came back.
 */
package com.lanrilor.chat.lanrilor.settings.app;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.AwTask;
import com.lanrilor.chat.lanrilor.AwTask.AwTaskType;
import com.lanrilor.net.securechannel.SecureChannelConfig;
import com.lanrilor.net.securechannel.SecuredRequest;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

public class SettingsFetchTask implements AwTask
{
	@Override
	public boolean executeTask()
	{
		Settings settings = null;
		try
		{
			SecureChannelConfig config = SettingsSecureChannel.build();
			if (config.isReady())
			{
				SettingsSecureMessage message = new SettingsSecureMessage();
				SecuredRequest request = new SecuredRequest(config, message);
				request.send();
				// mResponse stays null for an empty or error-text reply, so the task fails; a
				// reply that parses to no known keys still yields a Settings object and counts as
				// success.
				settings = message.mResponse;

			} else
			{
				Logger.e("Error sending secure channel message.");
			}
		} catch (MalformedURLException e)
		{
			Logger.e("Error sending secure channel message : " + e.getMessage());
		}

		boolean result = false;
		if (settings != null)
		{
			SettingsConfig.getInstance().applySetting(settings);
			result = true;
		}

		return result;
	}

	@Override
	public String getMessage()
	{
		return ChatApplication.getAppContext().getString(R.string.login_please_wait);
	}

	@Override
	public AwTaskType getType()
	{
		return AwTaskType.ChatSettingsFetchTask;
	}

}
