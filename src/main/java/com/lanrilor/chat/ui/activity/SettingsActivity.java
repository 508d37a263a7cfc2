/*
 * Builds the settings screen in code. Read-only rows for server URL, gid and username appear only
 * when each value is non-null and non-empty, and the app version row is always shown. An
 * automatic-downloads-over-telecom checkbox is added only when the multimedia restriction equals
 * the Enabled enum position. launchSettings opens the screen, and SettingsChangeListener writes
 * checkbox changes back to AppPreferences.
 */
package com.lanrilor.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.lanrilor.chat.AppPreferences;
import com.lanrilor.chat.R;
import com.lanrilor.chat.lanrilor.settings.app.SettingsConfig;
import com.lanrilor.chat.lanrilor.settings.app.SettingsEnums;
import com.lanrilor.util.Logger;

public class SettingsActivity extends PreferenceActivity
{
    /**
     * SINGLE_TOP with REORDER_TO_FRONT brings an existing settings screen forward instead of
     * stacking a second copy.
     */
    public static void launchSettings(Context context)
    {
    	Intent settingsIntent = new Intent();
    	
    	settingsIntent.setClass(context, SettingsActivity.class);
    	settingsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
    			| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	
    	context.startActivity(settingsIntent);        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppPreferences appPreferences = AppPreferences.getInstance();
        // Every row below is added to this root, which is installed only at the end by
        // setPreferenceScreen.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        
        String serverUrl = AppPreferences.getServerUrl();
        if (serverUrl != null && serverUrl.length() > 0)            
        {
            Preference serverName = new Preference(this);
            serverName.setTitle(R.string.stg_url);
            serverName.setSummary(AppPreferences.getServerUrl());
            // Rows are informational only; setSelectable(false) stops them reacting to taps.
            serverName.setSelectable(false);
            root.addPreference(serverName);
        }
        
        String gid = AppPreferences.getGid();
        if (gid != null && gid.length() > 0)            
        {
            Preference gidItem = new Preference(this);
            gidItem.setTitle(R.string.stg_gid);
            gidItem.setSummary(AppPreferences.getGid());
            gidItem.setSelectable(false);
            root.addPreference(gidItem);
        }
        
        String username = AppPreferences.getUsername();
        if (username != null && username.length() > 0)
        {
            Preference usernameItem = new Preference(this);
            usernameItem.setTitle(R.string.username);
            usernameItem.setSummary(AppPreferences.getUsername());
            usernameItem.setSelectable(false);
            root.addPreference(usernameItem);     
        }
        
        Preference version = new Preference(this);
        version.setTitle(R.string.app_version);
        String versionName;
        try
        {
            // Flag 0 requests only basic package data, which includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Should never happen, we're asking for our own package.
            Logger.error("Unable to retrieve version.");
            // Fallback summary when the package lookup fails, so the row still shows a value.
            versionName = "1.0";
        }
                
        version.setSummary(versionName);
        version.setSelectable(false);
        root.addPreference(version);
        
        // getMultimediaRestriction returns an int, compared here against the ordinal of
        // MultimediaEnum.Enabled; any other value leaves the checkbox out.
        if (SettingsConfig.getInstance().getMultimediaRestriction() == SettingsEnums.MultimediaEnum.Enabled.ordinal())
        {  	
            final CheckBoxPreference automaticDownloadOverTelecom = new CheckBoxPreference(this);
            automaticDownloadOverTelecom.setTitle("Automatic downloads over Telecom");
            // The initial checked state comes from the same AppPreferences value that
            // SettingsChangeListener writes.
            automaticDownloadOverTelecom.setChecked(appPreferences.getAutomaticDownloadsOverTelecom());
            automaticDownloadOverTelecom.setOnPreferenceChangeListener(new SettingsChangeListener(this));
            root.addPreference(automaticDownloadOverTelecom);
        }
        
        setPreferenceScreen(root);
        
        
    }

	
}
