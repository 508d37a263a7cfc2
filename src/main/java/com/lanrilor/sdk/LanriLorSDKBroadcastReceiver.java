package com.lanrilor.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/** 
 * LanriLorSDKBroadcastReceiver receiver must be declared in AndroidManifest.xml. 
 * Messages received here are forwarded to the app's LanriLorSDKIntentService
 * (package name + ".core.LanriLorSDKIntentService").
 */
public class LanriLorSDKBroadcastReceiver extends BroadcastReceiver
{
    private String getLanriLorSDKIntentServiceClassName(Context context){
    	
    	return getDefaultIntentServiceClassName(context);
    }
    
    private static final String getDefaultIntentServiceClassName(Context context) {
        return context.getPackageName() + LanriLorSDKConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME;
    }
    
    private static final String getDefaultSupportedActionName(Context context) {
        return context.getPackageName() + LanriLorSDKConstants.DEFAULT_INTENT_ACTION_NAME;
    }
    
    /**
     * handle the action like PACKAGE_ADDED, PACKAGE_REMOVED
     * @param context
     * @param intent
     */
    @SuppressWarnings("unchecked")
    private void handlePackageAction(Context context, Intent intent){
    	String action = intent.getAction();
    	if(Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)){
    		String packageName = intent.getData().getSchemeSpecificPart();
    		boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING,false);
    		Log.v(LanriLorSDKConstants.TAG, "Inside onReceive for package action intent. Package name : "+packageName+". Action is : "+action+". isReplacing : "+isReplacing);
    		if(isAnchorAppPackage(packageName)){
    			if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
    				if(!isReplacing){//isReplacing should be false
    					sendIntentForAnchorAppUpgrade(context, isReplacing);//send anchorapp uninstalled event	    					
    				}
    				//unhide when workspace is uninstalled.
    				if(!isReplacing && intent.getData().getSchemeSpecificPart().equalsIgnoreCase(LanriLorSDKConstants.WORKSPACE_APP_NAME))
    				{
    					String agentPackageName = context.getPackageName();
    					for (ResolveInfo info : (List<ResolveInfo>) AppIconHideService.findActivitiesToUnhide(context, agentPackageName))
    					{
    						ComponentName c = new ComponentName(agentPackageName, info.activityInfo.name+"_HL");
    						context.getPackageManager().setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    					}
    				}
    			}
    			else if(isReplacing){//this is for anchorapp upgrade.. 
					new Thread(new RebindRunnable(this,context,isReplacing,action)).start();		
    			}				
			}    			
    	}
    }
    
    /**
     * check to see if it's an anchorapp package
     * @param packageName
     * @return
     */
    private boolean isAnchorAppPackage(String packageName){
    	boolean result = false;
    	for(int loopCount=0;loopCount<LanriLorSDKConstants.ANCHOR_APP_PACKAGES.length;loopCount++){
    		if(packageName.equalsIgnoreCase(LanriLorSDKConstants.ANCHOR_APP_PACKAGES[loopCount])){
    			result = true;
    			break;
    		}    		
    	}
    	return result;
    }
    
    /**
     * sending sdk the intent that anchor app is upgraded or uninstalled
     * @param context
     * @param isUpgrade
     */    
    final void sendIntentForAnchorAppUpgrade(Context context,boolean isUpgrade){
		// Start the background intent service to report the anchor app upgrade or uninstall.
    	Log.v(LanriLorSDKConstants.TAG, "Send broadcast to inform apps about the AnchorApp upgrade. isUpgrade : "+isUpgrade);
        Intent agentUpgraded = new Intent(LanriLorSDKConstants.INTENT_ANCHORAPP_UPGRADED);
        agentUpgraded.putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, LanriLorSDKConstants.SDK_ANCHOR_APP_UPGRADED);
        agentUpgraded.putExtra(LanriLorSDKConstants.SDK_IS_ANCHORAPP_UPGRADE, isUpgrade);
        LanriLorSDKBaseIntentService.runIntentInService(context, agentUpgraded, getLanriLorSDKIntentServiceClassName(context));
    }
    
    /**
     * On Receive, all the messages from the LanriLor are received and forwarded to the intent service. 
     * 
     * @param context 
     * @param intent
     */
    @Override
    public final void onReceive(Context context, Intent intent) 
    {
    	Log.v(LanriLorSDKConstants.TAG, "onReceive: " + intent.getAction());
    	
        if (!intent.getAction().equals(getDefaultSupportedActionName(context)))
        {
        	handlePackageAction(context, intent);        
        }
        
        String serviceClassName = getLanriLorSDKIntentServiceClassName(context);
        Log.v(LanriLorSDKConstants.TAG, "IntentService class: " + serviceClassName);

        LanriLorSDKBaseIntentService.runIntentInService(context, intent, serviceClassName);
                
    }
}
