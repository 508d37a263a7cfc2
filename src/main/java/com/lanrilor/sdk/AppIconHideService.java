package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class AppIconHideService extends IntentService
{
    public AppIconHideService()
    {
        super("AppIconHideService");
    }
    /**
     * This method queries for the activities which have action = MAIN and category = LAUNCHER and
     * returns the same.
     * @param packageName The package from which we need to fetch the activities
     * @return The activities matching these conditions
     */
    @SuppressWarnings("rawtypes")
    public static List findActivitiesToHide(Context context, String packageName)
    {
        final PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        List apps = pm.queryIntentActivities(mainIntent, 0);
        if (apps == null)
        {
            apps = new ArrayList();
        }
        return apps;
    }
    /**
     * This method queries for the activities which have action = WORKSPACE_MAIN and category = WORKSPACE_LAUNCHER and
     * returns the same.
     * @param packageName The package from which we need to fetch the activities
     * @return The activities matching these conditions
     */
    @SuppressWarnings("rawtypes")
	public static List findActivitiesToUnhide(Context context, String packageName)
   {
        final PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent("android.intent.action.WORKSPACE_MAIN", null);
        mainIntent.addCategory("android.intent.category.WORKSPACE_LAUNCHER");
        mainIntent.setPackage(packageName);

        List apps = pm.queryIntentActivities(mainIntent, 0);
        if (apps == null)
        {
            apps = new ArrayList();
        }
        return apps;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void onHandleIntent(Intent intent)
    {
        String packageName=getApplicationContext().getPackageName();
        String hideIntentAction =packageName+ LanriLorSDKConstants.HIDE_ICON_INTENT_ACTION_NAME;
        String unhideIntentAction =packageName+ LanriLorSDKConstants.UNHIDE_ICON_INTENT_ACTION_NAME;
        if (intent == null)
        {
            return;
        }
        if (intent.getAction().equalsIgnoreCase(unhideIntentAction))
        {
            List apps = findActivitiesToUnhide(getApplicationContext(), packageName);
            for (ResolveInfo info : (List<ResolveInfo>) apps)
            {
                ComponentName c = new ComponentName(packageName, info.activityInfo.name+"_HL");
                getPackageManager().setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }else if(intent.getAction().equalsIgnoreCase(hideIntentAction))
        {
           List apps=findActivitiesToHide(getApplicationContext(), packageName);
            for (ResolveInfo info : (List<ResolveInfo>) apps)
            {
                ComponentName c = new ComponentName(packageName, info.activityInfo.name);
                getPackageManager().setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

}
