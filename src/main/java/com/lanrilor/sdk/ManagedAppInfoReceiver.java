package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class ManagedAppInfoReceiver extends BroadcastReceiver
{
    // Action received when there is a new configuration for a managed app.
    protected final static String MGMT_CONFIG_ACTION = 
            "com.lanrilor.android.MANAGEMENT_CONFIG_ACTION";
    
    // Extra data which will be passed with the MGMT_CONFIG_ACTION broadcast.
    protected final static String MANAGED_CONFIGURATION = "managed_configuration";
    
    // Action received when there is a change in management status of an app
    protected final static String MGMT_STATUS_ACTION = 
            "com.lanrilor.android.MANAGEMENT_STATUS_ACTION";
    
    // Extra data which will be passed with the MGMT_STATUS_ACTION broadcast
    protected final static String MANAGEMENT_STATUS_CHANGED = "management_status_change";
    
    // Action sent by the managed app to request its configuration.
    private static final String ACTION_MANAGED_APP_CONFIG_REQUEST = 
            "com.lanrilor.android.MANAGED_APP_CONFIG_REQUEST";
    
    // Action sent by the managed app to request its management status.
    private static final String ACTION_MANAGED_APP_STATUS_REQUEST = 
            "com.lanrilor.android.MANAGED_APP_STATUS_REQUEST";
    
    // Extra data sent with the request for app's configuration. 
    private final static String EXTRA_MANAGED_APP_CONFIG_PACKAGE = 
            "com.lanrilor.android.MANAGED_APP_CONFIG_PACKAGE_EXTRA";

    
    // Abstract methods that each managed app must implement. 

    /*
     * Handle the new configuration for the app. 
     */
    protected abstract void handleManagementConfiguration(Context context, String config);

    /*
     * Handle change in the app's management status. 
     */
    protected abstract void handleManagementStatusChanged(Context context, boolean isManaged);

    
    /**
     * Helper method to request configuration info for this application. 
     *
     * @param packageName: String value of the application's package name. 
     */
    public static void requestAppConfig(Context context, String packageName)
    {
        final Intent requestAppConfig = new Intent();

        final String displayName = packageName;
        // Broadcast the request for the configuration.
        requestAppConfig.setAction(ACTION_MANAGED_APP_CONFIG_REQUEST);
        requestAppConfig.putExtra(EXTRA_MANAGED_APP_CONFIG_PACKAGE, packageName);
        context.sendBroadcast(requestAppConfig);

        Log.d(displayName, "Sending request for app config.");
    }
    
    /*
     * Helper method to request management status for this application. 
     */
    public static void requestManagementStatus(Context context)
    {
        final Intent requestAppStatus = new Intent();

        final String displayName = "AW_SDK";
        // Broadcast the request for the management status.
        requestAppStatus.setAction(ACTION_MANAGED_APP_STATUS_REQUEST);
        context.sendBroadcast(requestAppStatus);

        Log.d(displayName, "Sending request for app management status.");
    }

    /*
     * Dispatches configuration and management status broadcasts to the handlers. 
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().contentEquals(MGMT_CONFIG_ACTION)){
            String config = intent.getStringExtra(MANAGED_CONFIGURATION); 
            handleManagementConfiguration(context, config);
        } else if(intent.getAction().contentEquals(MGMT_STATUS_ACTION)){
            boolean status = intent.getBooleanExtra(MANAGEMENT_STATUS_CHANGED, false);
            handleManagementStatusChanged(context, status); 
        }
    }

}
