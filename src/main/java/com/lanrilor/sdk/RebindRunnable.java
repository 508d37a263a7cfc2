/*
 * Rebinds to the service and then has the broadcast receiver send its anchor-app upgrade intent,
 * using the context and upgrade flag captured at construction.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.util.Log;

final class RebindRunnable implements Runnable
{
	final LanriLorSDKBroadcastReceiver receiver;
	final Context context;
	final boolean upgrade;
	final String action;
	
	RebindRunnable(LanriLorSDKBroadcastReceiver receiver, Context context, boolean upgrade, String action)
	{
		this.receiver = receiver;
		this.context = context;
		this.upgrade = upgrade;
		this.action = action;
	}
	
	@Override
	public final void run() 
	{
		try 
		{
			Log.v("LanriLorSDK", "Refreshing the binding now.");
			SDKManager.refreshBinding(context.getApplicationContext());
			// Runs only if refreshBinding did not throw; on failure the intent is skipped and only
			// the action is logged.
			receiver.sendIntentForAnchorAppUpgrade(context, upgrade);
		} 
		catch (LanriLorSDKException e) 
		{
			Log.e("LanriLorSDK", "Exception while refreshing the binding for action " + action);
		}
		
	}
}
