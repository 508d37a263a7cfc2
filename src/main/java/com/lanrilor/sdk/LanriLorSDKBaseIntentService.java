package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrilor.sdk.logger.AWLog;
import com.lanrilor.sdk.logger.TimedLogHandler;
import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;

/** 
 * Abstract class to process messages from the LanriLor agent. 
 * The methods implemented in this class are called in the context 
 * of the service and not from the main thread. 
 *
 */
public abstract class LanriLorSDKBaseIntentService extends IntentService
{
    /**
     * Constructor
     */
    protected LanriLorSDKBaseIntentService() 
    {
        super(LanriLorSDKConstants.TAG);       
    }
    
    /**
     * Handle the application profile intent. 
     * 
     * @param context
     * @param profileId
     * @param profile
     */
    protected abstract void onApplicationProfileReceived(Context context, String profileId, ApplicationProfile profile);
    
    
    /**
     * Handle Clear App Data  the application
     * 
     * @param context
     */
    protected abstract void onClearAppDataCommandReceived(Context context);
    
    /**
     * Handle the anchor app status change. 
     * 
     * @param context
     * @param status
     */
    protected abstract void onAnchorAppStatusReceived(Context context, AnchorAppStatus status);
    

    /**
     * Handle anchor app upgrade events. 
     * 
     * @param context
     * @param isUpgrade  true if the anchorapp upgrade is in progress. 
     */
    protected abstract void onAnchorAppUpgrade(Context context, boolean isUpgrade);
       
    /**
     * Call back when a new profile is received
     * 
     * 
     * @param context
     * @param profileGroupType
     * @param profileGroupUuid
     * @param isInstalled
     */
    protected void handleProfileReady(Context context, String profileGroupType, String profileGroupUuid, boolean isInstalled) 
    {
        return;
    }
        
    
    /*
     * On handling the intent on the background intent service thread.
     * 
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) 
    {
        try 
        {
            Context appContext = getApplicationContext();
            
            final String messageType = intent.getStringExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE);

            Log.d(LanriLorSDKConstants.TAG, "messageType: " + messageType);

            if (messageType != null) 
            {
                if (messageType.equals(LanriLorSDKConstants.SDK_APPLICATION_PROFILE)) {
                    String profileId = intent.getStringExtra(LanriLorSDKConstants.SDK_PROFILE_ID);
                    if (profileId != null && profileId.length() > 0) {
                        onApplicationProfileReceived(appContext, profileId, SDKManager.init(getApplicationContext()).getApplicationProfile());
                    }
                } else if(messageType.equals(LanriLorSDKConstants.SDK_CLEAR_APP_DATA)) {
                    if (intent.getBooleanExtra(LanriLorSDKConstants.SDK_NEED_CLEAR_APPDATA, false))
                        onClearAppDataCommandReceived(appContext);                                          
                } else if (messageType.equals(LanriLorSDKConstants.SDK_ANCHOR_APP_STATUS)){
                    onAnchorAppStatusReceived(appContext, SDKManager.init(getApplicationContext()).getAnchorAppStatus());
                }
                else if (messageType.equals(LanriLorSDKConstants.SDK_ANCHOR_APP_UPGRADED)){
                    onAnchorAppUpgrade( appContext, intent.getBooleanExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, false));   
                }
                else if(messageType.equals(LanriLorSDKConstants.SDK_REQUEST_APP_LOGS))
                {
                    onAnchorAppLogRequest(appContext, intent.getIntExtra("log_period", 0), intent.getIntExtra("log_level", 0));
                }
                else if(messageType.equals(LanriLorSDKConstants.SDK_PROFILE_BROADCAST))
                {
                    String profileGroupType = intent.getStringExtra(LanriLorSDKConstants.PG_TYPE_EXTRA);
                    String profileGroupUuid = intent.getStringExtra(LanriLorSDKConstants.PG_UUID_EXTRA);
                    boolean isInstalled = intent.getBooleanExtra(LanriLorSDKConstants.PG_INSTALLED_EXTRA, false);
                    handleProfileReady(appContext, profileGroupType, profileGroupUuid, isInstalled);
                }
                else 
                {
                    Log.e(LanriLorSDKConstants.TAG, "Invalid Message" + messageType);
                }
            } 
        }
        catch (LanriLorSDKException e) 
        {
            Log.e(LanriLorSDKConstants.TAG, "LanriLorSDK Invalid Intent");
        }    
    }
    
    /**
     * Helper method to start the service. 
     * 
     * @param context
     * @param intent
     * @param serviceClassName
     */
    static void runIntentInService(Context context, Intent intent, String serviceClassName) 
    {
        intent.setClassName(context, serviceClassName);
        context.startService(intent);
    }
    
    private void onAnchorAppLogRequest(Context context, int logPeriod, int logLevel)
    {
       try 
       {
         SDKManager manager = SDKManager.init(getApplicationContext());       
         Log.d(LanriLorSDKConstants.TAG, "Uploading Application Logs");
         manager.sendAppDataForDiagnosticLog();
         if(logPeriod == 0)
             manager.uploadApplicationLogs();
         else
         {
            AWLog.setTimedLogging(true);
            TimedLogHandler.getTimedLogHandler(context, logPeriod, logLevel);
         }
       } 
       catch (LanriLorSDKException e) 
       {
           e.printStackTrace();
       }
    }
}
