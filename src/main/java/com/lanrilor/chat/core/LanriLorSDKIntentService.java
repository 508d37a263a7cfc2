/*
 * Reacts to LanriLor SDK callbacks. An anchor app status with workspace exit mode 0 brings up
 * LoginActivity, and so does a clear-data command, after the cache directory is passed to
 * AppDataCleaner. An anchor app notification rebuilds the SDK binding. The profile-ready and
 * application-profile callbacks are empty, and every login transition goes through
 * showLoginScreen.
 */
package com.lanrilor.chat.core;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.ui.activity.LoginActivity;
import com.lanrilor.chat.util.AppDataCleaner;
import com.lanrilor.sdk.LanriLorSDKBaseIntentService;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.util.Logger;

/**
 * Handles callbacks from the LanriLor SDK such as anchor app status, upgrades and clear data commands.
 * 
 */
public class LanriLorSDKIntentService extends LanriLorSDKBaseIntentService {

    @Override
    protected void handleProfileReady(Context context, String settings, String status,
            boolean isDeviceRooted) {
    }
    
    
    private void showLoginScreen() {
    	Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK is needed because the activity is started from a service context rather than an
		// activity; SINGLE_TOP keeps a LoginActivity that is already on top from being stacked
		// again.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    }

	
	@Override
	protected void onAnchorAppStatusReceived(Context context,
			AnchorAppStatus status) {
		Logger.info(String.format("AnchorAppStatus Received : %s ", status.getWorkspaceExitMode()));
		if(status.getWorkspaceExitMode() == 0) {
			Logger.debug("Application locked. Showing Login screen.");
			showLoginScreen();
		}
		
	}



	@Override
	protected void onApplicationProfileReceived(Context context, String profileName,
			ApplicationProfile profile) {
	}


    @Override
    protected void onClearAppDataCommandReceived(Context context) {
        Logger.info("Clear data command received from SDK.");
        AppDataCleaner.clearAppData(getCacheDir());
        showLoginScreen();
    }

	@Override
    protected void onAnchorAppUpgrade(Context context ,boolean isAnchorAppUpgrade){

        Logger.info("AnchorApp upgrade notification received to refresh the binding. isUpgrade : "+isAnchorAppUpgrade);
        // The SDK manager is reset on every notification, while registration and secure app info
        // sync happen only for an actual upgrade.
        ChatApplication.resetSdkManager();

        if(isAnchorAppUpgrade){
            ChatApplication.registerSecureApp(false);
            ChatApplication.syncSecureAppInfo();

        }
    }
    
}
